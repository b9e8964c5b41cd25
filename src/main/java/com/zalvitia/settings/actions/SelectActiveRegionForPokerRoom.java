/*
 * Action sent by the settings window's region picker, carrying the room shown and the region
 * chosen for it.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

public record SelectActiveRegionForPokerRoom(PokerRoom pokerRoom, PokerRoomRegion selectedRegion) implements Action {}
