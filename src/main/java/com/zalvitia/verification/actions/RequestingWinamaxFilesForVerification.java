/*
 * Action carrying the archive link and password for a Winamax verification.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

public record RequestingWinamaxFilesForVerification(String datLink, String password) implements Action {}
