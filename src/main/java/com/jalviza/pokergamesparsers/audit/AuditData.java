package com.jalviza.pokergamesparsers.audit;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import org.immutables.value.Value;

/**
 * Only fullName is optional; every other attribute must be set before the generated
 * ImmutableAuditData builder will build.
 */
@Value.Immutable
public abstract class AuditData {
    /**
     * fullName is never set here, so the result always has an empty getFullName(); use the builder
     * to include it. A null argument throws NullPointerException.
     */
    public static AuditData create(
        UUID ownerId,
        String nickname,
        PokerRoom pokerRoom,
        PokerRoomRegion pokerRoomRegion,
        BigDecimal buyIn,
        int gameCount,
        BigDecimal netWon,
        Currency currency,
        Instant gameDate) {
        return ImmutableAuditData.builder()
            .ownerId(ownerId)
            .nickname(nickname)
            .pokerRoom(pokerRoom)
            .pokerRoomRegion(pokerRoomRegion)
            .buyIn(buyIn)
            .gameCount(gameCount)
            .netWon(netWon)
            .currency(currency)
            .gameDate(gameDate)
            .build();
    }

    /**
     * UUID of the user/tenant that owns this audit data
     */
    public abstract UUID getOwnerId();

    /**
     * Player nickname in the poker room
     */
    public abstract String getNickname();

    /**
     * The poker room where the games were played
     */
    public abstract PokerRoom getPokerRoom();

    /**
     * The region of the poker room
     */
    public abstract PokerRoomRegion getPokerRoomRegion();

    /**
     * Tournament buy-in amount
     */
    public abstract BigDecimal getBuyIn();

    /**
     * Number of games/entries played
     */
    public abstract int getGameCount();

    /**
     * Net amount won (positive) or lost (negative)
     */
    public abstract BigDecimal getNetWon();

    /**
     * Currency of the monetary amounts
     */
    public abstract Currency getCurrency();

    /**
     * Date when the games were played
     */
    public abstract Instant getGameDate();

    /**
     * Optional player full name (if available in the audit file)
     */
    public abstract java.util.Optional<String> getFullName();

}
