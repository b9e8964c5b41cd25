/*
 * Reads and writes info box display settings in the user-root Java Preferences node, one key per
 * setting, and passes per-room region settings to the injected PokerRoomRegionPreferences. Each
 * setting follows one pattern: a getter that supplies a default when the key is absent, a save
 * that writes and then flushes, and a clear that removes the key and flushes. After a clear, the
 * matching getter returns its default again. Flush failures surface to the caller as unchecked
 * RuntimeException.
 */
package com.zalvitia.settings.data;

import com.zalvitia.util.PokerRoomRegionPreferences;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Singleton
public class InfoBoxSettingsProvider {
    /**
     * All keys live directly in the user root node, so key names must stay unique across
     * everything else stored there.
     */
    private final Preferences prefs = Preferences.userRoot();
    /**
     * Region reads, saves and clearing go to this object rather than to the keys below.
     */
    @Inject
    private PokerRoomRegionPreferences regionPrefs;

    private static final String INFO_BOX_TYPE_KEY = "infoBoxType";
    private static final String GG_POKER_REGION_TYPE_KEY = "ggPokerRegionType";

    private static final String POKER_STARS_REGION_TYPE_KEY = "pokerStarsRegionType";

    private static final String IPOKER_REGION_TYPE_KEY = "iPokerRegionType";

    private static final String PARTY_POKER_REGION_TYPE_KEY = "partyPokerRegionType";

    private static final String SHOW_NET_WON_KEY = "showNetWon";
    private static final String SHOW_SPIN_EV_KEY = "showSpinEV";
    private static final String SHOW_RAKE_BACK_KEY = "showRakeBack";
    private static final String SHOW_RAKE_KEY = "showRake";
    private static final String SHOW_POOL_EV_KEY = "showPoolEV";
    private static final String SHOW_POOL_EV_PLUS_RB_KEY = "showPoolEVPlusRB";
    private static final String SHOW_SPIN_EV_PLUS_RB_KEY = "showSpinEVPlusRB";
    private static final String SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY = "showPoolEVPlusRBPerHour";
    private static final String SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY = "showSpinEVPlusRBPerHour";
    private static final String SHOW_DAYS_PLAYED_KEY = "showDaysPlayed";

    private static final String USE_SPIN_HUB_IO_TIME_KEY = "useSpinHubIOTime";

    /**
     * Preferences returns the default when the key is absent or its stored text is not a boolean.
     */
    private boolean getBooleanPreference(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Flushing right after each put writes every save to the backing store at once; the checked
     * BackingStoreException is wrapped so callers need not declare it.
     */
    private void saveBooleanPreference(String key, boolean value) {
        prefs.putBoolean(key, value);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removing the key, rather than storing a value, lets the getter fall back to its default.
     */
    private void clearPreference(String key) {
        prefs.remove(key);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When nothing is stored this reads VERTICAL; the stored text is uppercased and must name an
     * InfoBoxType constant, otherwise valueOf throws IllegalArgumentException.
     */
    public InfoBoxType getInfoBoxType() {
        String infoBoxTypeString = prefs.get(INFO_BOX_TYPE_KEY, "VERTICAL");
        return InfoBoxType.valueOf(infoBoxTypeString.toUpperCase());
    }

    /**
     * Stores getType(), which getInfoBoxType later reads back through valueOf.
     */
    public void saveInfoBoxType(InfoBoxType infoBoxType) {
        prefs.put(INFO_BOX_TYPE_KEY, infoBoxType.getType());
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    public void clearInfoBoxType() {
        clearPreference(INFO_BOX_TYPE_KEY);
    }

    /**
     * Falls back to ".com" when unset and lowercases the stored text before the lookup.
     */
    public GGPokerRegionType getGGPokerRegionType() {
        String ggPokerRegionTypeString = prefs.get(GG_POKER_REGION_TYPE_KEY, ".com");
        return GGPokerRegionType.getValue(ggPokerRegionTypeString.toLowerCase());
    }


    public PokerRoomRegion getPokerRoomRegion(PokerRoom pokerRoom) {
        return regionPrefs.getPokerRoomRegion(pokerRoom);
    }
    public void savePokerRoomRegionType(PokerRoom pokerRoom, PokerRoomRegion region) {
        regionPrefs.savePokerRoomRegionType(pokerRoom, region);
    }
    public void clearRegions(){
        regionPrefs.clearRegions();
    }


    /**
     * Stores getType(), the same form that getGGPokerRegionType reads back.
     */
    public void saveGGPokerRegionType(GGPokerRegionType ggPokerRegionType) {
        prefs.put(GG_POKER_REGION_TYPE_KEY, ggPokerRegionType.getType());
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    public void clearGGPokerRegionType() {
        clearPreference(GG_POKER_REGION_TYPE_KEY);
    }
    /**
     * Each show flag below defaults to true when it was never saved or has been cleared.
     */
    public boolean getShowNetWon() {
        return getBooleanPreference(SHOW_NET_WON_KEY, true);
    }

    public void saveShowNetWon(boolean value) {
        saveBooleanPreference(SHOW_NET_WON_KEY, value);
    }

    public void clearShowNetWon() {
        clearPreference(SHOW_NET_WON_KEY);
    }

    public boolean getShowSpinEV() {
        return getBooleanPreference(SHOW_SPIN_EV_KEY, true);
    }

    public void saveShowSpinEV(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_KEY, value);
    }

    public void clearShowSpinEV() {
        clearPreference(SHOW_SPIN_EV_KEY);
    }

    public boolean getShowRakeBack() {
        return getBooleanPreference(SHOW_RAKE_BACK_KEY, true);
    }

    public void saveShowRakeBack(boolean value) {
        saveBooleanPreference(SHOW_RAKE_BACK_KEY, value);
    }

    public void clearShowRakeBack() {
        clearPreference(SHOW_RAKE_BACK_KEY);
    }

    public boolean getShowRake() {
        return getBooleanPreference(SHOW_RAKE_KEY, true);
    }

    public void saveShowRake(boolean value) {
        saveBooleanPreference(SHOW_RAKE_KEY, value);
    }

    public void clearShowRake() {
        clearPreference(SHOW_RAKE_KEY);
    }

    public boolean getShowPoolEV() {
        return getBooleanPreference(SHOW_POOL_EV_KEY, true);
    }

    public void saveShowPoolEV(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_KEY, value);
    }

    public void clearShowPoolEV() {
        clearPreference(SHOW_POOL_EV_KEY);
    }

    public boolean getShowPoolEVPlusRB() {
        return getBooleanPreference(SHOW_POOL_EV_PLUS_RB_KEY, true);
    }

    public void saveShowPoolEVPlusRB(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_PLUS_RB_KEY, value);
    }

    /**
     * The per-hour flags have only save and get here; no clear method removes their keys.
     */
    public void saveShowPoolEVPlusRBPerHour(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY, value);
    }

    public boolean getShowPoolEVPlusRBPerHour() {
        return getBooleanPreference(SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY, true);
    }

    /**
     * Removes only the base key; the per-hour key keeps any value saved for it.
     */
    public void clearShowPoolEVPlusRB() {
        clearPreference(SHOW_POOL_EV_PLUS_RB_KEY);
    }

    public boolean getShowSpinEVPlusRB() {
        return getBooleanPreference(SHOW_SPIN_EV_PLUS_RB_KEY, true);
    }

    public void saveShowSpinEVPlusRB(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_PLUS_RB_KEY, value);
    }

    public void saveShowSpinEVPlusRBPerHour(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY, value);
    }

    public boolean getShowSpinEVPlusRBPerHour() {
        return getBooleanPreference(SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY, true);
    }

    public void clearShowSpinEVPlusRB() {
        clearPreference(SHOW_SPIN_EV_PLUS_RB_KEY);
    }

    public boolean getShowDaysPlayed() {
        return getBooleanPreference(SHOW_DAYS_PLAYED_KEY, true);
    }

    public void saveShowDaysPlayed(boolean value) {
        saveBooleanPreference(SHOW_DAYS_PLAYED_KEY, value);
    }

    public void clearShowDaysPlayed() {
        clearPreference(SHOW_DAYS_PLAYED_KEY);
    }
    /**
     * Defaults to true as well, so clearing it turns the option back on.
     */
    public boolean getUseSpinHubIoTime() {
        return getBooleanPreference(USE_SPIN_HUB_IO_TIME_KEY, true);
    }

    public void saveUseSpinHubIoTime(boolean value) {
        saveBooleanPreference(USE_SPIN_HUB_IO_TIME_KEY, value);
    }

    public void clearUseSpinHubIoTime() {
        clearPreference(USE_SPIN_HUB_IO_TIME_KEY);
    }
}
