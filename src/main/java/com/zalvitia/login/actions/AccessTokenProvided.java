/*
 * Login action holding the entered token; the reducer stores it and sets VALIDATE_ACCESS_TOKEN.
 */
package com.zalvitia.login.actions;

public class AccessTokenProvided implements LoginAction {

    private final String token;

    public AccessTokenProvided(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
