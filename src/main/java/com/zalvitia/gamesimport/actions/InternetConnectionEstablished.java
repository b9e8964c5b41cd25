/*
 * Action reporting a connectivity result as a boolean, which may be false.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record InternetConnectionEstablished(boolean connected) implements Action {}
