/*
 * Holds a tournament summary with a required tournament id, buy-in, currency and cash winnings,
 * optional rake, prize pool, finish position, player count and room, plus a list of entries.
 * copy() gives an immutable instance, and updateTournamentWithSummary merges these values into a
 * matching tournament.
 */
package com.jalviza.pokergamesparsers.data.tournament;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * Poker tournament summary with basic tournament info.
 */
@Value.Immutable
public abstract class PokerSummary {

  /**
   * Returns this object itself when it is already an ImmutablePokerSummary; otherwise a new
   * instance is built from the accessors.
   */
  public ImmutablePokerSummary copy() {
    return ImmutablePokerSummary.copyOf(this);
  }

  public abstract  PokerTournamentId getTournamentId();

  public abstract BigDecimal getBuyIn();

  public abstract Optional<BigDecimal> getRake();

  public abstract Optional<BigDecimal> getPrizePool();

  public abstract Currency getCurrency();

  public abstract Optional<Integer> getHeroFinishPosition();

  public abstract  BigDecimal getCashWinnings();

  public abstract Optional<Integer> getNumberOfPlayers();

  public abstract Optional<PokerRoom> getPokerRoom();

  // Empty unless entries are given explicitly
  @Value.Default
  public List<AcrSummaryEntry> getAcrSummaryEntries() {
    return List.of();
  }

  /**
   * A summary whose id differs from the tournament's throws instead of overwriting another
   * tournament's data.
   */
  public PokerTournament updateTournamentWithSummary(PokerTournament tournament) {
    if (!getTournamentId().equals(tournament.getTournamentId())) {
      throw new RuntimeException("Wrong summary is used to update tournament");
    }
    // A present finish position is turned into text, so 3 becomes "3"; when it is absent, the
    // tournament's current value is kept.
    return tournament.copy()
        .withBuyIn(getBuyIn())
        .withRake(getRake())
        .withPrizePool(getPrizePool())
        .withCurrency(getCurrency())
        .withHeroFinishPosition(getHeroFinishPosition().map(p -> p.toString()).orElse(tournament.getHeroFinishPosition()))
        .withCashWinnings(getCashWinnings());
  }
}
