/*
 * Signal action without fields; its type alone is the message.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record SummariesImportFinished() implements Action {}
