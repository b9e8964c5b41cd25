/*
 * Action carrying plain file-system Paths, unlike the added counterpart's HandHistoriesSource
 * values; the list is kept by reference.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

import java.nio.file.Path;
import java.util.List;

public class HandHistoryPathsRemoved implements Action {
    private final List<Path> paths;

    public HandHistoryPathsRemoved(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
