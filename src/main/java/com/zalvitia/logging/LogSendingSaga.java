/*
 * Reacts to login actions: a sign-in stores the user id in LoggingService and starts a log upload
 * in the background, and a log-out clears the id again.
 */
package com.zalvitia.logging;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Saga;
import com.zalvitia.login.actions.LogOutAction;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.main.ApplicationState;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import jakarta.inject.Inject;

import java.util.Optional;

/**
 * Keeps the signed-in user for the log upload and sends the logs once the user has signed in.
 */
public class LogSendingSaga implements Saga {

    private final LoggingService loggingService;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public LogSendingSaga(LoggingService loggingService) {
        this.loggingService = loggingService;
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (action instanceof UserLoggedIn userLoggedIn) {
            // The id is set before subscribing, so sendActiveLogs on the io thread finds it
            // instead of skipping the upload.
            loggingService.setStableUserId(Optional.of(userLoggedIn.getUserId()));
            disposables.add(Completable.fromAction(loggingService::sendActiveLogs)
                    .subscribeOn(Schedulers.io())
                    .subscribe());
        } else if (action instanceof LogOutAction) {
            // Later sends then log that no user is logged in and return.
            loggingService.setStableUserId(Optional.empty());
        }
    }

    @Override
    public void close() {
        // Disposes the upload subscriptions started here that are still running.
        disposables.dispose();
    }
}
