/*
 * Action without fields signalling that a verification failed.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record VerificationFailed() implements Action {}
