/*
 * Action carrying the link and password that start a PokerStars verification.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record RequestingPokerStarsFilesForVerification(String link, String password) implements Action {}
