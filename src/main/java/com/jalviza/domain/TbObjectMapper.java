package com.jalviza.domain;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * The JSON mapper of the program: hands stored in the database and everything sent to and from the backend.
 */
public class TbObjectMapper extends ObjectMapper {

    public TbObjectMapper() {
        // Jdk8Module handles Optional fields such as a player's hand.
        registerModule(new Jdk8Module());
        registerModule(new JavaTimeModule());
        disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Dates read from JSON keep their own offset instead of moving to the context time zone.
        disable(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE);
        // Dates are written as ISO text, not numbers.
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    }
}
