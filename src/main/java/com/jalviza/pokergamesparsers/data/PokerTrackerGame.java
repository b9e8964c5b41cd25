/*
 * Holds everything parsed from one tournament hand as an immutable value that Jackson reads and
 * writes through the generated ImmutablePokerTrackerGame. Required attributes use plain types,
 * while Optional ones may be absent, such as the prize pool or the hero's finish position when a
 * hand does not print them. With forceJacksonPropertyNames = false, JSON names come from Jackson's
 * own getter naming, e.g. gameId for getGameId.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * One parsed hand with the metadata of its tournament.
 */
@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutablePokerTrackerGame.class)
@JsonDeserialize(as = ImmutablePokerTrackerGame.class)
public abstract class PokerTrackerGame {

    /**
     * Immutables' copyOf returns this same instance when it is already an
     * ImmutablePokerTrackerGame and otherwise copies each attribute into a new one. The result
     * offers the generated with... methods for deriving changed copies.
     */
    public ImmutablePokerTrackerGame copy() {
        return ImmutablePokerTrackerGame.copyOf(this);
    }

    public abstract String getGameId();

    public abstract Instant getGameDate();

    /**
     * An Instant carries no zone, so this optional value is where a zone can be kept; it is absent
     * when none was set.
     */
    public abstract Optional<ZonedDateTime> getZonedDateTime();

    public abstract String getGameUsername();

    public abstract String getGameTag();

    public abstract String getDatabaseName();

    public abstract GameType getGameType();

    public abstract Player.Position getHeroPosition();

    public abstract int getInitialEffStackInBB();

    /**
     * Full buy-in including rake, -1 when the hand does not show it.
     */
    public abstract BigDecimal getGameBuyIn();

    public abstract Currency getCurrency();

    public abstract Game getGame();

    public abstract String getGameSequence();

    public abstract String getHandId();

    public abstract Optional<Integer> getWinnings();

    public abstract Optional<Double> getAllinAdjustedWinnings();

    public abstract Optional<PokerTournamentId> getTournamentId();

    public abstract Optional<BigDecimal> getRakeAmount();

    public abstract PokerRoom getPokerRoom();

    public abstract PokerRoomRegion getPokerRoomRegion();

    public abstract Optional<BigDecimal> getPrizePool();

    public abstract Optional<Integer> getShowdownChips();

    public abstract Optional<Integer> getNoShowdownChips();

    public abstract Optional<Integer> getHeroTournamentFinishPosition();

    public abstract Optional<Integer> getNumberOfPlayers();

    public abstract Optional<BigDecimal> getCashWinnings();

    public abstract Optional<Boolean> getStarred();
}
