package com.jalviza.pokergamesparsers.data.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.IOException;

/**
 * Reads a poker room from its enum name ("GG_POKER") or its room name ("GGpoker").
 */
public class PokerRoomDeserializer extends JsonDeserializer<PokerRoom> {

    @Override
    public PokerRoom deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // For an object or array token, getValueAsString gives null, and that null is passed to
        // getFromRoom as it is.
        return PokerRoom.getFromRoom(p.getValueAsString());
    }
}
