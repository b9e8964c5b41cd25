/*
 * Immutable player value whose implementation, ImmutablePlayer, is generated by the Immutables
 * library and used for JSON in both directions. The change methods each return a modified copy and
 * leave the original as it was.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.domain.Hand;

import java.math.BigDecimal;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * A seated player of one hand.
 */
@Value.Immutable
@JsonSerialize(as = ImmutablePlayer.class)
@JsonDeserialize(as = ImmutablePlayer.class)
public abstract class Player {

    /**
     * In pre-flop acting order.
     */
    public enum Position {
        DEALER, SB, BB
    }

    /**
     * Sets no hand, so getHand is empty, and leaves isDealer at its default of false.
     */
    public static Player create(BigDecimal initialStack, Position position, String playerId, boolean isHero) {
        return ImmutablePlayer.builder()
                .initialStack(initialStack)
                .labelPosition(position)
                .playerId(PlayerId.of(playerId))
                .isHero(isHero)
                .build();
    }

    public ImmutablePlayer copy() {
        return ImmutablePlayer.copyOf(this);
    }

    public abstract BigDecimal getInitialStack();

    public abstract Position getLabelPosition();

    public abstract PlayerId getPlayerId();

    public abstract boolean isHero();

    public abstract Optional<Hand> getHand();

    /**
     * The value used when neither the builder nor the JSON sets one.
     */
    @Value.Default
    public boolean isDealer() {
        return false;
    }

    /**
     * Copies the player, then turns the hero flag off in the copy; the receiver is unchanged.
     */
    public Player makeVillain() {
        return copy().withIsHero(false);
    }

    public Player setIsDealerProperty(boolean isDealer) {
        return copy().withIsDealer(isDealer);
    }

    public Player setPlayerId(String playerId) {
        return copy().withPlayerId(PlayerId.of(playerId));
    }

    /**
     * Left out of JSON, because it is derived from the label position.
     */
    @JsonIgnore
    public boolean isSmallBlind() {
        return getLabelPosition() == Position.SB;
    }

    @JsonIgnore
    public boolean isBigBlind() {
        return getLabelPosition() == Position.BB;
    }

    @JsonIgnore
    public String getPositionName() {
        // DEALER is shown as "BTN"; SB and BB keep their enum names.
        return getLabelPosition() == Position.DEALER ? "BTN" : getLabelPosition().name();
    }
}
