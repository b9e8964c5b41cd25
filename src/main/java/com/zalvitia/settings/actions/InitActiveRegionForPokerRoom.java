/*
 * Action pairing a poker room with the region to set as its active one.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

public record InitActiveRegionForPokerRoom(PokerRoom pokerRoom, PokerRoomRegion region) implements Action {}
