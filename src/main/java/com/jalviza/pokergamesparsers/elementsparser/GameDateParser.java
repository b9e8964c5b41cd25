/*
 * Turns hand-history lines into a ZonedDateTime. parse(List) passes each line through
 * ContainsDate, which keeps only lines that look date-bearing and may trim them. It then tries
 * each DateParser in list order on that text, and the first success wins. Each DateParser finds
 * its own regex inside the text, converts the match with a DateTimeFormatter and returns empty on
 * any exception, so the chain simply moves on. The patterns are shared static constants. The list
 * form throws NoSuchElementException when no line yields a date.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameDateParser {

    public static ZoneId timeZone = ZoneId.of("Europe/Vilnius");

    /**
     * Order decides which reading wins when more than one pattern finds a match in the same text.
     */
    private final List<DateParser> parsers = List.of(
            new UnibetDateParser(),
            new YearAtTheStartShortParser(),
            new YearAtTheEndParser(),
            new YearAtTheEndShortParser(),
            new BetclicDateParser(),
            new YugaParser()
    );

    /**
     * The greedy ".*" makes the match end at the last " - " in the line, so everything up to that
     * point is cut off.
     */
    public static final Pattern DATE_START_PATTERN = Pattern.compile(".*\\s-\\s");
    public static final Pattern DATE_END_PATTERN = Pattern.compile("\\s?\\[");
    /**
     * Any "20" followed by two digits counts, wherever it appears, so a line whose ID contains
     * such digits also passes.
     */
    public static final Pattern YEAR_START_PATTERN = Pattern.compile("20\\d{2}");

    /**
     * The weekday needs six or more letters, which fits full names, and the month token is three
     * to eight characters: "Monday, March 01, 12:00:00 UTC 2021" matches.
     */
    public static final Pattern FORMAT_WITH_YEAR_AT_THE_END = Pattern.compile("[a-zA-Z]{6,},?\\s[a-zA-Z0-9]{3,8}\\s\\d{2},?\\s[0-9]{2}:[0-9]{2}:[0-9]{2}\\s[A-Z]{2,6}\\s20\\d{2}");
    /**
     * Same shape as above, but with a three- to five-letter weekday, for abbreviated forms such as
     * "Sat Jan 02 10:20:30 EDT 2021".
     */
    public static final Pattern FORMAT_WITH_YEAR_AT_THE_END_SHORT_MONTH = Pattern.compile("[a-zA-Z]{3,5},?\\s[a-zA-Z0-9]{3,8}\\s\\d{2},?\\s[0-9]{2}:[0-9]{2}:[0-9]{2}\\s[A-Z]{2,6}\\s20\\d{2}");
    /**
     * Each separator is one optional character of any kind, and the hour may have one digit; a
     * trailing zone token of 2 to 8 characters is optional here but required by the formatter
     * below.
     */
    public static final Pattern FORMAT_WITH_YEAR_AT_THE_START = Pattern.compile("[0-9]{2,4}.?[0-9]{2,4}.?[0-9]{2,4}\\s[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}(?:\\s[a-zA-Z0-9]{2,8})?");

    public static final Pattern BETCLIC_FORMAT = Pattern.compile("Date\\s&\\sTime:\\s");
    /**
     * A zone abbreviation with an optional signed offset, then time, then a slash-separated date,
     * for example "UTC+2 10:20:30 2021/03/04".
     */
    public static final Pattern UNIBET_FORMAT = Pattern.compile("(?:[A-Z]{2,6}(?:[+-][0-9]{1,2}(?::[0-9]{2})?)?)\\s[0-9]{2}:[0-9]{2}:[0-9]{2}\\s20\\d{2}/[0-9]{2}/[0-9]{2}");


    public ZonedDateTime parse(List<String> gameText) {
        return gameText.stream()
                .map(ContainsDate::parse)
                .filter(Optional::isPresent)
                .map(l -> parse(l.get()))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst()
                .get();
    }

    public Optional<ZonedDateTime> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }


    public interface DateParser {
        Optional<ZonedDateTime> parse(String line);

    }


    public static class ContainsDate {

        /**
         * Three tests, applied in order. A line with both " - " and a 20xx year is trimmed. A line
         * with only a year is passed whole. Any other line passes whole only if it has the "Date &
         * Time: " label. Example: "Game #1 - Level 2 - 2021/03/04 5:06:07 ET [x]" becomes
         * "2021/03/04 5:06:07 ET".
         */
        public static Optional<String> parse(String line) {
            Matcher matcher = DATE_START_PATTERN.matcher(line);
            boolean dateStartMatches = matcher.find();

            Matcher matcherYearStart = YEAR_START_PATTERN.matcher(line);
            // Only the presence of a year is checked, not whether it sits after the dash.
            boolean yearStartMatches = matcherYearStart.find();

            // Starts with ... -
            if (dateStartMatches && yearStartMatches) {
                String dateLine = line.substring(matcher.end());

                Matcher endMatcher = DATE_END_PATTERN.matcher(dateLine);
                boolean endMatches = endMatcher.find();

                // ends with [
                if (endMatches) {
                    dateLine = dateLine.substring(0, endMatcher.start());
                }
                return Optional.of(dateLine);
            } else {
                // This runs only when the dash or the year was missing, so it singles out lines
                // that have a year but no " - ".
                Matcher shortDate = YEAR_START_PATTERN.matcher(line);
                boolean shortDateMatches = shortDate.find();
                if (shortDateMatches) {


                    // Line contains a year; passed on without cleaning
                    return Optional.of(line);
                }
            }
            Matcher betclicMatcher = BETCLIC_FORMAT.matcher(line);
            boolean betclicMatches = betclicMatcher.find();
            if (betclicMatches) {
                return Optional.of(line);
            }
            return Optional.empty();
        }
    }

    public static class YearAtTheEndParser implements DateParser {
        @Override
        public Optional<ZonedDateTime> parse(String line) {
            try {
                Matcher matcher = FORMAT_WITH_YEAR_AT_THE_END.matcher(line);
                boolean matches = matcher.find();
                if (matches) {
                    // end(0) is the end of the whole match, so exactly the matched date text is
                    // handed to the formatter.
                    String dateLine = line.substring(matcher.start(), matcher.end(0));
                    String datePattern = "EEEE, MMMM dd, HH:mm:ss z yyyy";
                    //todo: set timezone
                    ZonedDateTime date = ZonedDateTime.parse(dateLine, DateTimeFormatter.ofPattern(datePattern, Locale.ENGLISH));
                    return Optional.of(date);
                } else {
                    return Optional.empty();
                }
            } catch (Exception e) {
                return Optional.empty();
                //TODO: log exception
            }
        }
    }

    public static class YearAtTheEndShortParser implements DateParser {
        @Override
        public Optional<ZonedDateTime> parse(String line) {
            try {
                Matcher matcher = FORMAT_WITH_YEAR_AT_THE_END_SHORT_MONTH.matcher(line);
                boolean matches = matcher.find();
                if (matches) {
                    // The abbreviation is swapped for a region ID before parsing, so both daylight
                    // and standard time resolve through the same region's rules.
                    String dateLine = line.substring(matcher.start(), matcher.end(0))
                            .replace("EDT", "America/New_York")
                            .replace("EST", "America/New_York");
                    String datePattern = "EEE MMM dd HH:mm:ss z yyyy";

                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern, Locale.ENGLISH);
                    ZonedDateTime date = ZonedDateTime.parse(dateLine, formatter);


                    return Optional.of(date);
                } else {
                    return Optional.empty();
                }
            } catch (Exception e) {
                return Optional.empty();
                //TODO: log exception
            }
        }
    }

    public static class BetclicDateParser implements DateParser {
        @Override
        public Optional<ZonedDateTime> parse(String line) {
            try {
                Matcher matcher = BETCLIC_FORMAT.matcher(line);
                boolean matches = matcher.find();
                if (matches) {
                    // The text after the label is expected as "yyyy-MM-dd HH:mm:ss" followed by
                    // the zone inside literal parentheses.
                    String dateLine = line.substring(matcher.end()).trim();
                    String datePattern = "yyyy-MM-dd HH:mm:ss '('z')'";

                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);
                    ZonedDateTime date = ZonedDateTime.parse(dateLine, formatter);

                    return Optional.of(date);
               } else {
                   return Optional.empty();
               }
           } catch (Exception e) {
               return Optional.empty();
               //TODO: log exception
           }
       }
    }

    public static class UnibetDateParser implements DateParser {
        @Override
        public Optional<ZonedDateTime> parse(String line) {
            try {
                Matcher matcher = UNIBET_FORMAT.matcher(line);
                if (!matcher.find()) {
                    return Optional.empty();
                }

                String dateLine = line.substring(matcher.start(), matcher.end());
                // The match splits into zone, time and date: "UTC+2 10:20:30 2021/03/04" gives
                // 2021-03-04T10:20:30 at +02:00.
                String[] parts = dateLine.split("\\s+", 3);
                if (parts.length != 3) {
                    return Optional.empty();
                }

                String zoneToken = parts[0];
                String dateTimeToken = parts[1] + " " + parts[2];
                String datePattern = "HH:mm:ss yyyy/MM/dd";

                LocalDateTime localDateTime = LocalDateTime.parse(dateTimeToken, DateTimeFormatter.ofPattern(datePattern));
                ZoneId zoneId = parseUnibetZoneId(zoneToken);

                ZonedDateTime date = ZonedDateTime.of(localDateTime, zoneId);

                return Optional.of(date);
            } catch (DateTimeParseException e) {
               return Optional.empty();
           } catch (Exception e) {
               return Optional.empty();
               //TODO: log exception
           }
        }

        private ZoneId parseUnibetZoneId(String zoneToken) {
            // Offsets are rewritten into ZoneOffset form: "GMT+5" becomes "+05:00", "UTC-3:30"
            // becomes "-03:30" and "UTC+0530" becomes "+05:30". Hours beyond the allowed offset
            // range throw, and the caller turns that into empty.
            Matcher matcher = Pattern.compile("^(?:UTC|GMT)([+-])(\\d{1,2})(?::?(\\d{2}))?$").matcher(zoneToken);
            if (matcher.matches()) {
                String sign = matcher.group(1);
                String hours = String.format("%02d", Integer.parseInt(matcher.group(2)));
                String minutes = matcher.group(3) == null ? "00" : matcher.group(3);
                return ZoneOffset.of(sign + hours + ":" + minutes);
            }

            // Other tokens go through the SHORT_IDS alias map, so "EST" resolves to "-05:00"; an
            // unknown token throws and ends up as empty.
            return ZoneId.of(zoneToken, ZoneId.SHORT_IDS);
        }
    }

    public static class YearAtTheStartShortParser implements DateParser {
        @Override
        public Optional<ZonedDateTime> parse(String line) {
            try {
                Matcher matcher = FORMAT_WITH_YEAR_AT_THE_START.matcher(line);
                boolean matches = matcher.find();
                if (matches) {
                    String dateLine = line.substring(matcher.start(), matcher.end(0));
                    // The formatter needs slashes, a four-digit year first and a zone, so text
                    // matched by the looser regex with another separator or without a zone fails
                    // here and yields empty.
                    String datePattern = "yyyy/MM/dd H:mm:ss z";
                    //todo: set timezone
                    ZonedDateTime date = ZonedDateTime.parse(dateLine, DateTimeFormatter.ofPattern(datePattern));
                    return Optional.of(date);
                } else {
                    return Optional.empty();
                }
            } catch (Exception e) {
                return Optional.empty();
                //TODO: log exception
            }
        }
    }

}
