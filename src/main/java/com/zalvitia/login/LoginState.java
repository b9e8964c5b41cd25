/*
 * Immutable login state generated by Immutables; its defaults are status RETRY_LOGIN, empty email
 * and token and no user id, which is exactly what empty() builds.
 */
package com.zalvitia.login;

import java.util.Optional;
import java.util.UUID;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Serial.Structural
@Value.Immutable
public abstract class LoginState {

    public ImmutableLoginState copy() {
        return ImmutableLoginState.copyOf(this);
    }

    public static LoginState empty() {
        return ImmutableLoginState.builder().build();
    }

    /**
     * Builds a LOGGED_IN state with a fresh random user id on each call.
     */
    public static LoginState loggedIn() {
        return ImmutableLoginState.builder()
                .status(LoginStatus.LOGGED_IN)
                .stableUserId(UUID.randomUUID())
                .build();
    }

    // at start the login saga sees RETRY_LOGIN and checks the stored credentials
    @Value.Default public LoginStatus getStatus() {
        return LoginStatus.RETRY_LOGIN;
    }

    @Value.Default public String getEmail() {
        return "";
    }

    @Value.Default public String getToken() {
        return "";
    }

    public abstract Optional<UUID> getStableUserId();

    public boolean isUserLoggedIn() {
        return getStatus() == LoginStatus.LOGGED_IN && getStableUserId().isPresent();
    }

    /**
     * Unlike isUserLoggedIn this checks only the status, so a LOGGED_IN state without a user id
     * opens no window.
     */
    public boolean shouldOpenLogInWindow() {
        return getStatus() != LoginStatus.LOGGED_IN;
    }
}
