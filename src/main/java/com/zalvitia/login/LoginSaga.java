/*
 * Turns login-related actions into server calls and publishes each resulting action through the
 * dispatcher. update handles the logged-in and retry cases, then pushes the state into a subject,
 * but only for LoginAction instances. The constructor's pipeline debounces those states and maps
 * each to a blocking call chosen by login status. CHECK_CREDENTIALS tests the stored credentials
 * against the current-user endpoint, VALIDATE_EMAIL asks for an emailed access token, and
 * VALIDATE_ACCESS_TOKEN stores the typed token and then tests it. close disposes the pipeline.
 */
package com.zalvitia.login;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.infrastructure.http.BadCredentials;
import com.zalvitia.login.actions.AccessTokenRequested;
import com.zalvitia.login.actions.InitiateLogin;
import com.zalvitia.login.actions.InvalidAccessTokenProvided;
import com.zalvitia.login.actions.InvalidEmailProvided;
import com.zalvitia.login.actions.LoginAction;
import com.zalvitia.login.actions.LoginFailed;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.login.actions.UserNotAuthenticated;
import com.zalvitia.login.credentials.Credentials;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.net.ConnectException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(LoginSaga.class);

    private final PublishSubject<ApplicationState> stateSubject = PublishSubject.create();
    private Disposable loginDisposable;
    private LoginService loginService;
    private Dispatcher dispatcher;
    private CredentialsProvider credentialsProvider;

    @Inject
    public LoginSaga(Dispatcher dispatcher, LoginService loginService, CredentialsProvider credentialsProvider) {
        this.dispatcher = dispatcher;
        this.loginService = loginService;
        // Only the last state in a five-second quiet window is processed: states pushed at 0s and
        // 3s give one run at 8s, using the 3s state. switchMap replaces the inner stream of an
        // earlier state once a newer one arrives. debounce emits on RxJava's computation
        // scheduler, so the blocking HTTP calls and dispatcher.publish run there, not on the
        // thread that calls update.
        this.loginDisposable = stateSubject.debounce(5, TimeUnit.SECONDS)
                .switchMap(state -> {
                    final LoginState loginState = state.getLoginState();

                    if (loginState.getStatus() == LoginStatus.CHECK_CREDENTIALS) {
                        return Observable.just(loginState.getEmail())
                                .map(e -> {

                                    try {
                                        UUID userUUID = loginService.fetchCurrentUser();
                                        // This line runs only after fetchCurrentUser has
                                        // succeeded. If nothing is stored, get() throws
                                        // NoSuchElementException, which the generic catch below
                                        // turns into LoginFailed.
                                        Credentials credentials = credentialsProvider.getCredentials().get();
                                        return new UserLoggedIn(userUUID, credentials.getUsername(), credentials.getToken());
                                    } catch (BadCredentials badCredentials) {
                                        // A rejected stored token is removed so the next check
                                        // does not send it again.
                                        credentialsProvider.clean();
                                        return new UserNotAuthenticated();
                                    } catch (ConnectException ex) {
                                        // no connection most probably
                                        return new UserNotAuthenticated();
                                    } catch (Exception ex) {
                                        LOG.info("Unexpected error", ex);
                                        return new LoginFailed();
                                    }
                                })
                                .timeout(10, TimeUnit.SECONDS)
                                .onErrorReturn(ex -> {
                                    // Errors reaching this point, such as the TimeoutException
                                    // after ten seconds without a result, become LoginFailed
                                    // inside the inner stream, so the outer subscription is not
                                    // terminated.
                                    LOG.info("Unexpected error", ex);
                                    return new LoginFailed();
                                });

                    } else if (loginState.getStatus() == LoginStatus.VALIDATE_EMAIL) {

                        return Observable.just(loginState.getEmail())
                                .map(e -> {
                                    try {

                                        // Any exception from the token request, including the
                                        // IOException that requestAccessToken wraps, is reported
                                        // as InvalidEmailProvided.
                                        loginService.requestAccessToken(loginState.getEmail());
                                        return new AccessTokenRequested(loginState.getEmail());

                                    } catch (Exception ex) {
                                        LOG.info("Access token request failed", ex);
                                        return new InvalidEmailProvided();
                                    }
                                });
                    } else if (loginState.getStatus() == LoginStatus.VALIDATE_ACCESS_TOKEN) {
                        // The token is stripped of surrounding whitespace before it is saved, and
                        // the same stripped value goes into UserLoggedIn. Saving happens while the
                        // state is mapped, before fetchCurrentUser runs.
                        credentialsProvider.save(Credentials.create(loginState.getEmail(), loginState.getToken().strip()));

                        return Observable.just(true)
                                .map(e -> {
                                    try {

                                        UUID userUUID = loginService.fetchCurrentUser();
                                        return new UserLoggedIn(userUUID, loginState.getEmail(), loginState.getToken().strip());
                                    } catch (BadCredentials ex) {

                                        return new InvalidAccessTokenProvided();
                                    } catch (Exception ex) {
                                        LOG.info("Unexpected error", ex);
                                        return new LoginFailed();
                                    }
                                })
                                .timeout(10, TimeUnit.SECONDS)
                                .onErrorReturn(ex -> {
                                    LOG.info("Unexpected error", ex);
                                    return new LoginFailed();
                                });
                    }

                    // REQUEST_EMAIL only wipes the stored credentials. It and every status not
                    // handled above fall through to an empty stream, so nothing is published.
                    if (loginState.getStatus() == LoginStatus.REQUEST_EMAIL) {
                        credentialsProvider.clean();
                    }

                    return Observable.empty();
                })
                .subscribe(event -> this.dispatcher.publish(event),
                        t -> dispatcher.publish(new LoginFailed()));
    }

    @Override
    public void update(Action action, ApplicationState oldState) {
        LoginState loginState = oldState.getLoginState();

        // DataInitiation is published for UserLoggedIn before the logged-in check below, so it
        // goes out whatever the login state holds.
        if (action instanceof UserLoggedIn) {
            dispatcher.publish(new DataInitiation());
        }

        if (loginState.isUserLoggedIn()) {
            return;
        }

        // While the status stays RETRY_LOGIN, each action that reaches update republishes
        // InitiateLogin.
        boolean shouldRetryLogin = loginState.getStatus().equals(LoginStatus.RETRY_LOGIN);
        if (shouldRetryLogin) {
            LOG.info("Retrying to login");
            dispatcher.publish(new InitiateLogin());
        }

        // Only LoginAction instances feed the pipeline, so unrelated actions do not restart the
        // five-second debounce.
        if (action instanceof LoginAction) {
            LOG.debug("Executing LoginSaga with loginState: {}", loginState);
            stateSubject.onNext(oldState);
        }
    }

    @Override
    public void close() {
        // After disposal the subject has no subscriber, and states pushed by update are dropped.
        loginDisposable.dispose();
    }
}
