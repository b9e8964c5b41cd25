/*
 * Action carrying a list of HandHistoriesSource entries; the list is kept by reference, so later
 * changes the caller makes to it show through getPaths.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.handhistory.locations.HandHistoriesSource;

import java.util.List;

public class HandHistoryPathsAdded implements Action {
    private final List<HandHistoriesSource> paths;

    public HandHistoryPathsAdded(List<HandHistoriesSource> paths) {
        this.paths = paths;
    }

    public List<HandHistoriesSource> getPaths() {
        return paths;
    }
}
