/*
 * Action signalling a finished verification, carrying a message.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record VerificationFinished(String message) implements Action {}
