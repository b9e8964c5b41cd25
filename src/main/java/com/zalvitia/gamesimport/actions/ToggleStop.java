/*
 * Action record without fields; handlers act on its type alone.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record ToggleStop() implements Action {}
