/*
 * Action record without components; handlers react to its type alone.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record CheckFoldersRequest() implements Action {}
