/*
 * Immutable user settings: info-box layout, a region choice per poker room, and which result
 * columns to show, each with a default. copy turns any instance into the generated immutable type,
 * so its with-methods can return changed copies. regionFor and withRegion translate between a
 * PokerRoom and the region setting stored for it.
 */
package com.zalvitia.settings;

import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.settings.data.IPokerRegionType;
import com.zalvitia.settings.data.InfoBoxType;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.Serializable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class SettingsState implements Serializable {

    public ImmutableSettingsState copy() {
        return ImmutableSettingsState.copyOf(this);
    }

    /**
     * Building with no values set yields every default declared below.
     */
    public static SettingsState init() {
        return ImmutableSettingsState.builder().build();
    }

    @Value.Default
    public InfoBoxType getInfoBoxType() {
        return InfoBoxType.VERTICAL;
    }

    @Value.Default
    public GGPokerRegionType getGGPokerRegionType() {
        return GGPokerRegionType.DEFAULT;
    }

    /**
     * POKER_STARS, IPOKER and PARTY_POKER all share the IPokerRegionType enum; only GG_POKER has
     * its own type.
     */
    @Value.Default
    public IPokerRegionType getPokerStarsRegionType() {
        return IPokerRegionType.DEFAULT;
    }

    @Value.Default
    public IPokerRegionType getIPokerRegionType() {
        return IPokerRegionType.DEFAULT;
    }

    @Value.Default
    public IPokerRegionType getPartyPokerRegionType() {
        return IPokerRegionType.DEFAULT;
    }

    @Value.Default
    public boolean getShowNetWon() {
        return true;
    }

    @Value.Default
    public boolean getShowSpinEV() {
        return true;
    }

    @Value.Default
    public boolean getShowSpinEVPlusRB() {
        return true;
    }

    @Value.Default
    public boolean getShowSpinEVPlusRBPerHour() {
        return true;
    }

    @Value.Default
    public boolean getShowPoolEV() {
        return true;
    }

    @Value.Default
    public boolean getShowPoolEVPlusRB() {
        return true;
    }

    @Value.Default
    public boolean getShowPoolEVPlusRBPerHour() {
        return true;
    }

    @Value.Default
    public boolean getShowRake() {
        return true;
    }

    @Value.Default
    public boolean getShowRakeBack() {
        return true;
    }

    @Value.Default
    public boolean getShowDaysPlayed() {
        return true;
    }

    /**
     * Unlike the display flags above, this flag starts false.
     */
    @Value.Default
    public boolean getCalculatingPoolEvs() {
        return false;
    }

    /**
     * The four configurable rooms read their stored region type and convert it through
     * getFromRoom. Any other room falls back to its own default region.
     */
    public PokerRoomRegion regionFor(PokerRoom pokerRoom) {
        return switch (pokerRoom) {
            case GG_POKER -> PokerRoomRegion.getFromRoom(getGGPokerRegionType().getType());
            case POKER_STARS -> PokerRoomRegion.getFromRoom(getPokerStarsRegionType().getType());
            case IPOKER -> PokerRoomRegion.getFromRoom(getIPokerRegionType().getType());
            case PARTY_POKER -> PokerRoomRegion.getFromRoom(getPartyPokerRegionType().getType());
            default -> pokerRoom.getDefaultRegion();
        };
    }

    /**
     * Inverse of regionFor for the four configurable rooms: the region is converted to that room's
     * region-type enum and written into a copy. Any other room returns this unchanged, so nothing
     * is stored for it.
     */
    public SettingsState withRegion(PokerRoom pokerRoom, PokerRoomRegion region) {
        return switch (pokerRoom) {
            case GG_POKER -> copy().withGGPokerRegionType(GGPokerRegionType.getValue(region.getPokerRoomRegion()));
            case POKER_STARS -> copy().withPokerStarsRegionType(IPokerRegionType.getValue(region.getPokerRoomRegion()));
            case IPOKER -> copy().withIPokerRegionType(IPokerRegionType.getValue(region.getPokerRoomRegion()));
            case PARTY_POKER -> copy().withPartyPokerRegionType(IPokerRegionType.getValue(region.getPokerRoomRegion()));
            default -> this;
        };
    }
}
