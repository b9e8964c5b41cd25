/*
 * Login action with the entered email; the reducer stores it and sets VALIDATE_EMAIL.
 */
package com.zalvitia.login.actions;

public class EmailProvided implements LoginAction {

    private final String email;

    public EmailProvided(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
