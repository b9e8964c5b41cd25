/*
 * Action carrying the user id, email and token of a successful login; the application reducer
 * stores all three in the login state, and the log saga uses the id to send logs.
 */
package com.zalvitia.login.actions;

import com.zalvitia.flow.Action;

import java.util.UUID;

public class UserLoggedIn implements Action {

    private final UUID userId;
    private final String email;
    private final String token;

    public UserLoggedIn(UUID userId, String email, String token) {
        this.userId = userId;
        this.email = email;
        this.token = token;
    }

    public UUID getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
