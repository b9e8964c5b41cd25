/*
 * Walks LoginSaga through a sign-in against the shared backend. The user gives an e-mail, the
 * backend prints a token, a wrong token is refused and the printed one accepted. The stored
 * credentials must sign the user in again after a restart, and logging out must clear them. Each
 * step publishes an action and then awaits the LoginStatus the saga should reach.
 */
package com.zalvitia.login;

import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.login.actions.AccessTokenProvided;
import com.zalvitia.login.actions.EmailProvided;
import com.zalvitia.login.actions.InvalidAccessTokenProvided;
import com.zalvitia.login.actions.LogOutAction;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.summary.StoreHarness;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginSagaTest {

    @Test
    void signInRefusesAWrongTokenTakesThePrintedOneAndIsCheckedAgainAtTheNextStart(@TempDir Path home) throws Exception {
        StandIns backend = StandIns.backend();
        try (StoreHarness harness = new StoreHarness(home, List.of(LoginSaga.class))) {
            // Clears credentials possibly kept by earlier tests in the shared preferences, so the
            // start finds none.
            harness.get(CredentialsProvider.class).clean();
            // at start the stored credentials are checked: there are none
            harness.await(s -> s.getLoginState().getStatus() == LoginStatus.REQUEST_EMAIL);

            harness.publish(new EmailProvided("sign-in@mail.example"));
            harness.await(s -> s.getLoginState().getStatus() == LoginStatus.REQUEST_ACCESS_TOKEN);
            // The backend prints the token to its console, where the test reads it.
            String token = backend.awaitLine("Access token for sign-in@mail.example: ").replaceAll(".*: ", "");

            // awaitAction only looks at actions after this index, so an InvalidAccessTokenProvided
            // seen earlier cannot satisfy it.
            int seen = harness.seenActions.size();
            // The test expects this token to be refused.
            harness.publish(new AccessTokenProvided("00000000"));
            harness.awaitAction(InvalidAccessTokenProvided.class, seen);
            harness.await(s -> s.getLoginState().getStatus() == LoginStatus.INVALID_ACCESS_TOKEN);

            harness.publish(new AccessTokenProvided(token));
            ApplicationState state = harness.await(s -> s.getLoginState().isUserLoggedIn());
            // The id the backend returns for the stored credentials must match the one the saga
            // put in the state.
            UUID userId = harness.get(LoginService.class).fetchCurrentUser();
            assertEquals(userId, state.getLoginState().getStableUserId().get());

            // After restart, the sign-in can only come from the credentials stored under the same
            // home.
            harness.restart();
            assertEquals(userId, harness.await(s -> s.getLoginState().isUserLoggedIn()).getLoginState().getStableUserId().get());

            harness.publish(new LogOutAction());
            harness.await(s -> s.getLoginState().getStatus() == LoginStatus.REQUEST_EMAIL);
            // Waits a fixed 6 s after the status changes before checking that the stored
            // credentials were removed.
            Thread.sleep(6000);
            assertTrue(harness.get(CredentialsProvider.class).getCredentials().isEmpty());
        }
    }
}
