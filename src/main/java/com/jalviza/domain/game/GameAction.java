package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One event of a hand's sequence: a player action (who acted follows from the turn order) or board cards.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Type names are the simple class names. Stored hands carry them in "type", so renaming a
        // class stops old JSON from reading.
        @JsonSubTypes.Type(Fold.class),
        @JsonSubTypes.Type(Check.class),
        @JsonSubTypes.Type(Call.class),
        @JsonSubTypes.Type(Bet.class),
        @JsonSubTypes.Type(Raise.class),
        @JsonSubTypes.Type(AllIn.class),
        @JsonSubTypes.Type(OpenFlop.class),
        @JsonSubTypes.Type(OpenCard.class)
})
@JsonIgnoreProperties(ignoreUnknown = true)
public interface GameAction {

    /**
     * @return "F", "X", "C", "B", "R", "ALLIN" for player actions, the cards for board cards
     */
    @JsonIgnore
    String getSymbol();
}
