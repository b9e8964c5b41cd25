/*
 * Finds a date and time anywhere in a line by trying a year-first numeric form, then an English
 * month-name form, and attaches a zone from the token after the time. zone() maps known
 * abbreviations to region or fixed zones, resolves others through Java's short IDs, and sends
 * anything unresolved or missing to UTC. Any failure, such as an impossible day, yields empty
 * instead of an exception.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lenient date parser, the last resort of {@link GameDateParser} and the date of summaries.
 * Reads "2024/01/15 10:20:30", "2024-01-15 10:20:30", "2024/01/15 10:20:30 CET" and
 * "Monday January 15 10:20:30 CET 2024"; a date printed without a zone (GGPoker) is taken as UTC.
 */
public class YugaParser implements GameDateParser.DateParser {
    /**
     * Group 7 is an optional zone token after a space: letters, optionally followed by an offset
     * such as "GMT+1". Years must begin with 20.
     */
    private static final Pattern YEAR_FIRST_PATTERN = Pattern.compile(
            "(20\\d{2})[/.-](\\d{1,2})[/.-](\\d{1,2})[\\sT](\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\s([A-Za-z][A-Za-z_/]*(?:[+-]\\d{1,2}(?::\\d{2})?)?))?");
    private static final Pattern MONTH_NAME_PATTERN = Pattern.compile(
            "([A-Za-z]{3,9})\\s(\\d{1,2})\\s(\\d{1,2}):(\\d{2}):(\\d{2})\\s([A-Z]{2,6})\\s(20\\d{2})");

    @Override
    public Optional<ZonedDateTime> parse(String line) {
        try {
            Matcher matcher = YEAR_FIRST_PATTERN.matcher(line);
            if (matcher.find()) {
                // LocalDateTime.of rejects out-of-range fields such as month 13, and the catch
                // turns that into empty.
                LocalDateTime dateTime = LocalDateTime.of(
                        Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)),
                        Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)), Integer.parseInt(matcher.group(6)));
                return Optional.of(ZonedDateTime.of(dateTime, zone(matcher.group(7))));
            }
            matcher = MONTH_NAME_PATTERN.matcher(line);
            if (matcher.find()) {
                // Rebuilds the text in a fixed order, e.g. "Monday January 15 10:20:30 CET 2024"
                // becomes "Jan 15 2024 10:20:30". The weekday is skipped because the match starts
                // at the word followed by the day number.
                String text = matcher.group(1).substring(0, 3) + " " + matcher.group(2) + " " + matcher.group(7) + " "
                        + matcher.group(3) + ":" + matcher.group(4) + ":" + matcher.group(5);
                // MMM with Locale.ENGLISH reads "Jan"; a name whose first three letters are not an
                // English month abbreviation throws, and the catch returns empty.
                LocalDateTime dateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("MMM d yyyy H:mm:ss", Locale.ENGLISH));
                return Optional.of(ZonedDateTime.of(dateTime, zone(matcher.group(6))));
            }
            return Optional.empty();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    private ZoneId zone(String token) {
        // A missing token, as in GGPoker dates, means UTC.
        if (token == null) {
            return ZoneOffset.UTC;
        }
        return switch (token) {
            // Mapping to the New York region makes daylight saving follow the date instead of one
            // fixed offset.
            case "ET", "EDT", "EST" -> ZoneId.of("America/New_York");
            case "UTC", "GMT" -> ZoneOffset.UTC;
            // Summer abbreviations map to their base region zones, which apply the summer offset
            // themselves when the date falls in that period.
            case "CEST" -> ZoneId.of("CET");
            case "EEST" -> ZoneId.of("EET");
            case "WEST" -> ZoneId.of("WET");
            default -> {
                try {
                    // "PST" resolves through the short-ID map and a plain ID such as "CET"
                    // resolves directly, while an unknown token such as "XYZ" throws and falls
                    // back to UTC.
                    yield ZoneId.of(token, ZoneId.SHORT_IDS);
                } catch (Exception e) {
                    yield ZoneOffset.UTC;
                }
            }
        };
    }
}
