/*
 * Describes each supported poker room with a display name, the regions it can run in and the
 * region used when none is given. Each default region is one of that room's available regions,
 * except for UNKNOWN, which has no regions. getFromRoom turns a loosely written room name into a
 * constant and never returns null for a non-null name.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jalviza.pokergamesparsers.data.deserializer.PokerRoomDeserializer;

import java.util.List;

/**
 * JSON values are read through PokerRoomDeserializer, not through Jackson's default matching on
 * constant names.
 */
@JsonDeserialize(using = PokerRoomDeserializer.class)
public enum PokerRoom {
    GG_POKER("GGpoker", List.of(PokerRoomRegion.DEFAULT, PokerRoomRegion.CA), PokerRoomRegion.DEFAULT),
    WINAMAX("Winamax", List.of(PokerRoomRegion.DEFAULT), PokerRoomRegion.DEFAULT),
    PARTY_POKER("PartyPoker", List.of(PokerRoomRegion.DEFAULT), PokerRoomRegion.DEFAULT),
    POKER_STARS("PokerStars", List.of(PokerRoomRegion.DEFAULT, PokerRoomRegion.IT), PokerRoomRegion.DEFAULT),
    IPOKER("IPoker", List.of(PokerRoomRegion.DEFAULT, PokerRoomRegion.IT, PokerRoomRegion.FR), PokerRoomRegion.DEFAULT),
    BETCLIC("Betclic", List.of(PokerRoomRegion.FR), PokerRoomRegion.FR),
    UNIBET("Unibet", List.of(PokerRoomRegion.FR), PokerRoomRegion.FR),
    ACR("ACR", List.of(PokerRoomRegion.EU), PokerRoomRegion.EU),
    /**
     * Fallback returned by getFromRoom for any name it does not recognise.
     */
    UNKNOWN("-", List.of(), PokerRoomRegion.UNKNOWN);

    private String pokerRoom;
    /**
     * Built with List.of, so callers of getAvailableRegions get an unmodifiable list.
     */
    private final List<PokerRoomRegion> availableRegions;
    private final PokerRoomRegion defaultRegion;

    PokerRoom(String pokerRoom, List<PokerRoomRegion> regions, PokerRoomRegion defaultRegion) {
        this.pokerRoom = pokerRoom;
        this.availableRegions = regions;
        this.defaultRegion = defaultRegion;
    }

    public String getPokerRoom() {
        return pokerRoom;
    }

    public List<PokerRoomRegion> getAvailableRegions() {
        return availableRegions;
    }

    public PokerRoomRegion getDefaultRegion() {
        return defaultRegion;
    }

    /**
     * Matching ignores case and underscores, so "POKER_STARS", "PokerStars" and "pokerstars" all
     * give POKER_STARS, while "Party Poker" keeps its space and gives UNKNOWN. A null name throws
     * NullPointerException.
     */
    public static PokerRoom getFromRoom(String pokerRoom) {
        return switch (pokerRoom.toLowerCase().replace("_", "")) {
            case "ggpoker" -> GG_POKER;
            case "winamax" -> WINAMAX;
            case "partypoker" -> PARTY_POKER;
            case "pokerstars" -> POKER_STARS;
            case "ipoker" -> IPOKER;
            case "betclic" -> BETCLIC;
            case "unibet" -> UNIBET;
            case "acr" -> ACR;
            default -> UNKNOWN;
        };
    }
}
