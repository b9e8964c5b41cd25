/*
 * Wraps a tournament identifier string in an immutable value that Jackson serializes through the
 * generated ImmutablePokerTournamentId; create is the shorthand for the builder, which rejects a
 * null id by default.
 */
package com.jalviza.pokergamesparsers.data.tournament;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

/**
 * Identifier of a tournament as the room prints it.
 */
@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutablePokerTournamentId.class)
@JsonDeserialize(as = ImmutablePokerTournamentId.class)
public abstract class PokerTournamentId {

    public static PokerTournamentId create(String id) {
        return ImmutablePokerTournamentId.builder().id(id).build();
    }

    public abstract String getId();
}
