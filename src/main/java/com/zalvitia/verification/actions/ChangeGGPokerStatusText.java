/*
 * Action carrying the new GGPoker status text to show.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record ChangeGGPokerStatusText(String newText) implements Action {}
