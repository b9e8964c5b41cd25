/*
 * Login action; the reducer replaces the login state with an empty one in REQUEST_EMAIL.
 */
package com.zalvitia.login.actions;

public record ResetLogin() implements LoginAction {
}
