/*
 * Action holding one HandHistoriesSource, written as a plain class with a getter, so equality is
 * by identity rather than by value.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.handhistory.locations.HandHistoriesSource;

public class HandHistoriesSourceChange implements Action {
    private final HandHistoriesSource source;

    public HandHistoriesSourceChange(HandHistoriesSource source) {
        this.source = source;
    }

    public HandHistoriesSource getSource() {
        return source;
    }
}
