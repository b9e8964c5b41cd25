/*
 * Pairs a poker room with its region as an immutable value built through the generated
 * ImmutableLocalizedPokerRoom, whose builder by default rejects null for either part.
 */
package com.jalviza.pokergamesparsers.data;

import org.immutables.value.Value;

/**
 * A poker room together with its region.
 */
@Value.Immutable
public abstract class LocalizedPokerRoom {

    public static LocalizedPokerRoom create(PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion) {
        return ImmutableLocalizedPokerRoom.builder()
                .pokerRoom(pokerRoom)
                .pokerRoomRegion(pokerRoomRegion)
                .build();
    }

    public abstract PokerRoom getPokerRoom();

    public abstract PokerRoomRegion getPokerRoomRegion();
}
