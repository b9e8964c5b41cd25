/*
 * Action carrying a link and a password as plain strings.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record RequestingUnibetFilesForVerification(String link, String password) implements Action {}
