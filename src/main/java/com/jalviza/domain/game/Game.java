/*
 * Immutable record of one hand, read from and written to JSON through the annotated constructor
 * and getters. It splits the actions into pre-flop and post-flop sequences at the first OpenFlop
 * event. The hero helpers find the first player flagged as hero, and derive that player's hand and
 * name from it.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalviza.domain.Hand;
import com.jalviza.pokergamesparsers.data.GameType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * One hand: big blind, seated players and the sequence of actions and board cards.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class Game {

    private final BigDecimal bigBlindSize;

    private final BigDecimal anteSize;

    private final List<Player> players;

    private final List<GameAction> actions;

    @JsonCreator
    private Game(@JsonProperty("bigBlindSize") BigDecimal bigBlindSize,
                 @JsonProperty("anteSize") BigDecimal anteSize,
                 @JsonProperty("players") List<Player> players,
                 @JsonProperty("actions") List<GameAction> actions) {
        this.bigBlindSize = bigBlindSize;
        this.anteSize = anteSize;
        this.players = List.copyOf(players);
        this.actions = List.copyOf(actions);
    }

    public static Game create(BigDecimal bigBlindSize, List<Player> players, GameSequence gameSequence) {
        // Hands built here carry no ante, so getAnteSize returns null for them.
        return new Game(bigBlindSize, null, players, gameSequence.getActions());
    }

    @JsonProperty
    public BigDecimal getBigBlindSize() {
        return bigBlindSize;
    }

    /**
     * @return the ante, or null when the hand has none
     */
    @JsonProperty
    public BigDecimal getAnteSize() {
        return anteSize;
    }

    @JsonProperty
    public List<Player> getPlayers() {
        return players;
    }

    @JsonProperty
    public List<GameAction> getActions() {
        return actions;
    }

    /**
     * Picks the first player flagged as hero; empty when no player is.
     */
    public Optional<Player> findHero() {
        return players.stream().filter(Player::isHero).findFirst();
    }

    public Optional<Hand> getHeroHand() {
        return findHero().flatMap(Player::getHand);
    }

    public String getHeroName() {
        // Gives an empty string, not an empty Optional, when no hero is seated.
        return findHero().map(p -> p.getPlayerId().getId()).orElse("");
    }

    public GameType getGameType() {
        return GameType.fromPlayers(players.size());
    }

    public GameSequence getPreFlopSequence() {
        // All actions before the first flop event; the whole list when the hand never reached the
        // flop.
        return GameSequence.create(actions.stream().takeWhile(a -> !(a instanceof OpenFlop)).toList());
    }

    public Optional<OpenFlop> getFlop() {
        return actions.stream().filter(OpenFlop.class::isInstance).map(OpenFlop.class::cast).findFirst();
    }

    public Optional<GameSequence> getPostFlopSequence() {
        // Everything after the first flop event, turn and river cards included; empty when no flop
        // was dealt. indexOf finds the same first OpenFlop, because it is the first element equal
        // to itself.
        return getFlop().map(flop -> GameSequence.create(actions.subList(actions.indexOf(flop) + 1, actions.size())));
    }

    @Override
    public boolean equals(Object o) {
        // Blind sizes compare by value, so 10 and 10.00 match; hashCode strips trailing zeros so
        // that such equal games hash alike, and it leaves the ante out.
        return o instanceof Game game
                && game.bigBlindSize.compareTo(bigBlindSize) == 0
                && Objects.equals(game.anteSize, anteSize)
                && game.players.equals(players)
                && game.actions.equals(actions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bigBlindSize.stripTrailingZeros(), players, actions);
    }

    @Override
    public String toString() {
        return "Game{bigBlindSize=" + bigBlindSize + ", players=" + players + ", actions=" + actions + "}";
    }
}
