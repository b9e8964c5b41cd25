/*
 * Immutable, serializable summary of a group of games: room, player, buy-in, currency, game count,
 * chip and money results, and EV figures. Child summaries in getLeaves make it a tree.
 */
package com.zalvitia.summary.data;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class GamesSummary implements Serializable {

    public ImmutableGamesSummary copy() {
        return ImmutableGamesSummary.copyOf(this);
    }

    public abstract PokerRoom getPokerRoom();

    public abstract String getHeroName();

    public abstract BigDecimal getBuyIn();

    public abstract BigDecimal getRake();

    public abstract Currency getCurrency();

    public abstract String getFullBuyIn();

    public abstract Optional<Integer> getStartingChips();

    public abstract int getGameCount();

    public abstract double getCEv();

    public abstract BigDecimal getSpinEv();

    public abstract BigDecimal getPoolEv();

    public abstract BigDecimal getEvDeal();

    public abstract int getWinnings();

    /**
     * When present, ResultItemLeaf shows this text in place of the player.
     */
    public abstract Optional<String> getMultiplier();

    public abstract BigDecimal getCashWinnings();

    /**
     * Child summaries, each a GamesSummary itself, so summaries can nest to any depth.
     */
    public abstract List<GamesSummary> getLeaves();
}
