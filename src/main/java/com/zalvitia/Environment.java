/*
 * Builds the application store from an initial state and connects it to the rest of the program
 * through three subscriptions. Actions from the dispatcher are applied to the store, each store
 * emission goes to the root saga on one background thread, and each emission is rendered into the
 * main window and the store connector on the JavaFX thread. close tears these down together with
 * the store, window and connector.
 */
package com.zalvitia;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.KillHandler;
import com.zalvitia.flow.Reducer;
import com.zalvitia.flow.Store;
import com.zalvitia.login.LoginState;
import com.zalvitia.main.ApplicationReducer;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.ImmutableApplicationState;
import com.zalvitia.main.RootSaga;
import com.zalvitia.main.gui.MainWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;
import io.reactivex.schedulers.Schedulers;

import jakarta.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Environment implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(Environment.class);

    private final MainWindow window;
    private final Store store;
    /**
     * Holds all three subscriptions so close can dispose them together.
     */
    private final CompositeDisposable composite = new CompositeDisposable();
    private final StoreConnector storeConnector;

    @Inject
    public Environment(MainWindow window, RootSaga rootSaga, Dispatcher dispatcher, StoreConnector storeConnector) {
        ApplicationState initialState = prepareInitialState();
        this.store = new Store(initialState, Environment.createRootUpdater());
        this.window = window;
        this.storeConnector = storeConnector;

        // retry resubscribes when an upstream emits an error, so one failure does not end the
        // connection, and errors that reach a subscriber go to KillHandler. Schedulers.single
        // keeps saga updates on one thread in emission order.
        this.composite.addAll(
                dispatcher.observe().retry().subscribe(this.store::apply, KillHandler::handleException),
                store.observe()
                        .observeOn(Schedulers.single())
                        .retry()
                        .subscribe(e -> rootSaga.update(e.getAction(), e.getState()), KillHandler::handleException),
                store.observe()
                        .subscribeOn(JavaFxScheduler.platform())
                        .observeOn(JavaFxScheduler.platform())
                        .retry()
                        .subscribe(e -> {
                            // Each update is guarded on its own, so a throw in window.update
                            // neither skips storeConnector nor reaches the error handler, which
                            // would end this subscription.
                            try {
                                this.window.update(e.getState());
                            } catch (Throwable t) {
                                LOG.error("[UI] window.update crashed", t);
                            }
                            try {
                                this.storeConnector.update(e.getState());
                            } catch (Throwable t) {
                                LOG.error("[UI] storeConnector.update crashed", t);
                            }
                        }, KillHandler::handleException)
        );
    }

    /**
     * With WRITE_STATE=TRUE, a saved state is used when Store.readState finds one; otherwise, or
     * when the flag is off, the empty default state is used.
     */
    public static ApplicationState prepareInitialState() {
        boolean createWithWriteState = App.shouldWriteState();
        if (createWithWriteState) {
            return (ApplicationState) Store.readState()
                    .orElse(Environment.createInitialState());
        } else {
            return Environment.createInitialState();
        }
    }

    public static ApplicationState createInitialState() {
        return ImmutableApplicationState.builder().build();
    }

    /**
     * Same defaults as createInitialState, except that the user starts logged in.
     */
    public static ApplicationState createLoggedInInitialState() {
        return ImmutableApplicationState.builder()
                .loginState(LoginState.loggedIn())
                .build();
    }

    public MainWindow getWindow() {
        return window;
    }

    public Store getStore() {
        return store;
    }

    public static Reducer<ApplicationState, Action> createRootUpdater() {
        return new ApplicationReducer();
    }


    @Override
    public void close() throws Exception {
        // The store and window are closed before the subscriptions are disposed, and the connector
        // is closed last.
        store.close();
        window.close();
        this.composite.dispose();
        storeConnector.close();
    }
}
