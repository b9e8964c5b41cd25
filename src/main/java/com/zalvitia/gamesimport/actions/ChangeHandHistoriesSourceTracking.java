/*
 * Immutable action whose only payload is a single HandHistoriesSource.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.handhistory.locations.HandHistoriesSource;

public record ChangeHandHistoriesSourceTracking(HandHistoriesSource source) implements Action {}
