/*
 * Wraps a player's string id as a value. Jackson reads it through of and writes it through getId
 * as the bare string, and equality, hash and toString all use that string.
 */
package com.jalviza.domain.game;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public final class PlayerId {

    private final String id;

    private PlayerId(String id) {
        this.id = id;
    }

    @JsonCreator
    public static PlayerId of(String id) {
        return new PlayerId(id);
    }

    @JsonValue
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerId playerId && playerId.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
