/*
 * Login action without data; the reducer sets the login status to CHECK_CREDENTIALS.
 */
package com.zalvitia.login.actions;

public record InitiateLogin() implements LoginAction {
}
