/*
 * Action carrying a count as an int; no range is enforced here.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

public record LoadNumberOfActivePrototypes(int numberOfActivePrototypes) implements Action {}
