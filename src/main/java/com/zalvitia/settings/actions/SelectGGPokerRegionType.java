/*
 * Action carrying a selected GGPoker region type.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.settings.data.GGPokerRegionType;

public record SelectGGPokerRegionType(GGPokerRegionType regionType) implements Action {}
