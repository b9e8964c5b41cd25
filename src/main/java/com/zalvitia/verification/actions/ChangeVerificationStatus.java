/*
 * Action carrying a new verification progress value.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record ChangeVerificationStatus(double newProgress) implements Action {}
