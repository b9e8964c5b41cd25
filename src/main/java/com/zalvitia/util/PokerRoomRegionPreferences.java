/*
 * Stores and reads a region choice for each poker room in the user-level Java Preferences store,
 * with one string key for each of four rooms. A read maps the stored string back to a
 * PokerRoomRegion. Saves and clears flush at once, so the change reaches the backing store before
 * the method returns. getAllPokerRoomRegions builds its map by calling the single-room read for
 * every room except UNKNOWN.
 */
package com.zalvitia.util;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import jakarta.inject.Singleton;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Singleton
public class PokerRoomRegionPreferences {

    private final Preferences prefs = Preferences.userRoot();

    private static final String GG_POKER_REGION_TYPE_KEY = "ggPokerRegionType";
    private static final String POKER_STARS_REGION_TYPE_KEY = "pokerStarsRegionType";
    private static final String IPOKER_REGION_TYPE_KEY = "iPokerRegionType";
    private static final String PARTY_POKER_REGION_TYPE_KEY = "partyPokerRegionType";

    /**
     * Returns the saved value for the provided poker room
     * If no value has been saved prior, returns '.com'
     *
     * @return The region type for the provided poker room
     */
    public PokerRoomRegion getPokerRoomRegion(PokerRoom pokerRoom) {
        // Rooms without their own key fall through the switch with this value, so they report
        // their default region. The four keyed rooms instead fall back to ".com" when nothing has
        // been stored.
        String storedRegion = pokerRoom.getDefaultRegion().getPokerRoomRegion();

        switch (pokerRoom) {
            case GG_POKER -> storedRegion = prefs.get(GG_POKER_REGION_TYPE_KEY, ".com");
            case POKER_STARS -> storedRegion = prefs.get(POKER_STARS_REGION_TYPE_KEY, ".com");
            case IPOKER -> storedRegion = prefs.get(IPOKER_REGION_TYPE_KEY, ".com");
            case PARTY_POKER -> storedRegion = prefs.get(PARTY_POKER_REGION_TYPE_KEY, ".com");
            default -> {
            }
        }
        return PokerRoomRegion.getFromRoom(storedRegion);
    }

    public Map<PokerRoom, PokerRoomRegion> getAllPokerRoomRegions() {
        // EnumMap keeps its entries in the enum's declaration order.
        Map<PokerRoom, PokerRoomRegion> result = new EnumMap<>(PokerRoom.class);
        Arrays.stream(PokerRoom.values())
                .filter(r -> r != PokerRoom.UNKNOWN)
                .forEach(r -> result.put(r, getPokerRoomRegion(r)));
        return result;
    }

    /**
     * Saves the state of poker room region to the preferences
     */
    public void savePokerRoomRegionType(PokerRoom pokerRoom, PokerRoomRegion region) {
        // Rooms outside the four cases store nothing, but the flush below still runs.
        switch (pokerRoom) {
            case GG_POKER -> prefs.put(GG_POKER_REGION_TYPE_KEY, region.getPokerRoomRegion());
            case POKER_STARS -> prefs.put(POKER_STARS_REGION_TYPE_KEY, region.getPokerRoomRegion());
            case IPOKER -> prefs.put(IPOKER_REGION_TYPE_KEY, region.getPokerRoomRegion());
            case PARTY_POKER -> prefs.put(PARTY_POKER_REGION_TYPE_KEY, region.getPokerRoomRegion());
            default -> {
            }
        }
        flush();
    }

    public void clearRegions() {
        // Removing a key that is absent does no harm, so this works whether or not a region was
        // ever saved. Afterwards, reads return ".com" for these four rooms.
        prefs.remove(GG_POKER_REGION_TYPE_KEY);
        prefs.remove(POKER_STARS_REGION_TYPE_KEY);
        prefs.remove(IPOKER_REGION_TYPE_KEY);
        prefs.remove(PARTY_POKER_REGION_TYPE_KEY);
        flush();
    }

    private void flush(){
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            // BackingStoreException is checked, so it is wrapped and callers of save and clear
            // need no throws clause. A failed flush shows up as an unchecked error.
            throw new RuntimeException(e);
        }
    }
}
