/*
 * Login action; the reducer empties the login state and the log saga clears the user id.
 */
package com.zalvitia.login.actions;

public record LogOutAction() implements LoginAction {
}
