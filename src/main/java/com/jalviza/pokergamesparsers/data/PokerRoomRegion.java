/*
 * Lists the domain suffixes a poker room can run under, each with its suffix text; getFromRoom
 * parses a suffix back into a constant.
 */
package com.jalviza.pokergamesparsers.data;

public enum PokerRoomRegion {
    DEFAULT(".com"),
    UNKNOWN(""),
    CA(".ca"),
    IT(".it"),
    EU(".eu"),
    FR(".fr");

    private String pokerRoomRegion;

    PokerRoomRegion(String pokerRoomRegion) {
        this.pokerRoomRegion = pokerRoomRegion;
    }

    public String getPokerRoomRegion() {
        return pokerRoomRegion;
    }

    /**
     * Case, underscores and dots are ignored, so ".FR" and "fr" both give FR. Any other text gives
     * UNKNOWN.
     */
    public static PokerRoomRegion getFromRoom(String pokerRoom) {
        return switch (pokerRoom.toLowerCase().replace("_", "").replace(".", "")) {
            case "com" -> PokerRoomRegion.DEFAULT;
            case "ca" -> PokerRoomRegion.CA;
            case "fr" -> PokerRoomRegion.FR;
            case "it" -> PokerRoomRegion.IT;
            case "eu" -> PokerRoomRegion.EU;
            default -> PokerRoomRegion.UNKNOWN;
        };
    }
}
