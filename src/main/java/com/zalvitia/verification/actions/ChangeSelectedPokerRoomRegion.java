/*
 * Action carrying one PokerRoomRegion value, set at construction and read back through its getter,
 * with no null check.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

public class ChangeSelectedPokerRoomRegion implements Action {

    private final PokerRoomRegion pokerRoomRegion;

    public ChangeSelectedPokerRoomRegion(PokerRoomRegion pokerRoomRegion) {
        this.pokerRoomRegion = pokerRoomRegion;
    }

    public PokerRoomRegion getPokerRoomRegion() {
        return pokerRoomRegion;
    }
}
