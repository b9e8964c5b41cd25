/*
 * Action carrying the link and password that start an iPoker verification.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record RequestingIPokerFilesForVerification(String link, String password) implements Action {}
