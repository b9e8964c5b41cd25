/*
 * Holds the jOOQ converters that the table classes attach to their fields, turning database column
 * values into domain types and back. Each converter is built with Converter.ofNullable, so null
 * passes through unchanged in both directions. Instants, zones, zoned times and enums become
 * numbers or strings, and buy-ins and whole games become JSON text through one shared mapper.
 */
package com.zalvitia.tournaments.records;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jalviza.domain.TbObjectMapper;
import com.jalviza.domain.game.Game;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.jooq.Converter;

/**
 * Column converters of the SQLite tables. Instants are stored as epoch seconds (queries divide "startDate" by 86400).
 */
public final class Converters {

    /**
     * One mapper instance is shared by every JSON converter of this class.
     */
    private static final TbObjectMapper MAPPER = new TbObjectMapper();

    /**
     * getEpochSecond drops the sub-second part, so an instant read back has whole seconds only.
     */
    public static final Converter<Long, Instant> INSTANT =
            Converter.ofNullable(Long.class, Instant.class, Instant::ofEpochSecond, Instant::getEpochSecond);

    /**
     * Stored as the zone id text, and an id that ZoneId.of cannot parse fails the read with a
     * DateTimeException.
     */
    public static final Converter<String, ZoneId> ZONE_ID =
            Converter.ofNullable(String.class, ZoneId.class, ZoneId::of, ZoneId::getId);

    /**
     * Round-trips through the ISO text that ZonedDateTime.toString writes and parse reads, keeping
     * both offset and zone.
     */
    public static final Converter<String, ZonedDateTime> ZONED_DATE_TIME =
            Converter.ofNullable(String.class, ZonedDateTime.class, ZonedDateTime::parse, ZonedDateTime::toString);

    public static final Converter<String, FullBuyIn> FULL_BUY_IN = json(FullBuyIn.class);

    public static final Converter<String, Game> GAME = json(Game.class);

    private Converters() {
    }

    public static <E extends Enum<E>> Converter<String, E> enumConverter(Class<E> type) {
        // Stores the constant name, and reading a name the enum does not have throws
        // IllegalArgumentException.
        return Converter.ofNullable(String.class, type, s -> Enum.valueOf(type, s), Enum::name);
    }

    /**
     * The converter lambdas are plain functions that cannot throw checked exceptions, so Jackson's
     * JsonProcessingException is wrapped in UncheckedIOException on both read and write.
     */
    private static <T> Converter<String, T> json(Class<T> type) {
        return Converter.ofNullable(String.class, type, s -> {
            try {
                return MAPPER.readValue(s, type);
            } catch (JsonProcessingException e) {
                throw new UncheckedIOException(e);
            }
        }, v -> {
            try {
                return MAPPER.writeValueAsString(v);
            } catch (JsonProcessingException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
