package com.jalviza.pokergamesparsers.audit;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PokerStarsHtmlAuditParser implements AuditParser {

    private static final Logger LOG = LoggerFactory.getLogger(PokerStarsHtmlAuditParser.class);

    // Zone used for grouping game dates by month
    private static final ZoneId ZONE_ID = ZoneId.of("Europe/Vilnius");

    // Header pattern for HTML table - supports both English and Italian
    private static final Pattern HEADER_PATTERN = Pattern.compile(
            "(?:(?:Playing History Audit)|(?:Audit resoconto di gioco per))\\s*'([^']+)'",
            Pattern.CASE_INSENSITIVE);

    // Buy-in pattern for extracting limit from game info
    // Groups: buy-in, rake and an optional total amount prefixed with '$'
    private static final Pattern BUY_IN_PATTERN = Pattern.compile(
            "Buy-In: ([\\d.,]+)/([\\d.,]+)(?: \\$([\\d.,]+))?");

    // Date formatters for PokerStars (handle both US and European formats)
    // Try US format first (yyyy/M/d), then European format (d/M/yyyy), then with leading zeros (dd/MM/yyyy)
    private static final List<DateTimeFormatter> AUDIT_DATE_FORMATTERS = List.of(
            DateTimeFormatter.ofPattern("yyyy/M/d h:mm a", Locale.ENGLISH),      // US format: 2025/10/1 12:32 AM (M/d without leading zeros)
            DateTimeFormatter.ofPattern("d/M/yyyy h:mm a", Locale.ENGLISH),      // European format: 8/9/2025 12:32 AM (d/M without leading zeros)
            DateTimeFormatter.ofPattern("dd/MM/yyyy h:mm a", Locale.ENGLISH)     // European format with leading zeros: 08/09/2025 12:32 AM
    );

    @Override
    public List<AuditData> parseAuditFile(InputStream inputStream, UUID ownerId,
                                          PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion) {
        try {
            // Bytes are decoded as UTF-8 with an empty base URI. Read failures surface as an
            // unchecked exception.
            Document doc = Jsoup.parse(inputStream, "UTF-8", "");
            return parseHtmlDocument(doc, ownerId, pokerRoom, pokerRoomRegion);
        } catch (IOException e) {
            LOG.error("Error parsing PokerStars audit HTML file", e);
            throw new RuntimeException("Failed to parse PokerStars audit HTML file", e);
        }
    }

    /**
     * Structure to hold header information from HTML audit files
     */
    private record AuditHeaderInfo(String nickname) {
    }

    /**
     * Main method that processes the HTML document and generates results
     */
    private List<AuditData> parseHtmlDocument(Document doc, UUID ownerId,
                                               PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion) {
        List<AuditData> results = new ArrayList<>();

        // Extract header information
        AuditHeaderInfo headerInfo = extractHeaderInfo(doc);
        // With no header, table or data rows the result is an empty list, not an exception.
        if (headerInfo == null) {
            LOG.warn("Could not extract header information from HTML document");
            return results;
        }

        // Find the main data table
        Elements tables = doc.select("table");
        if (tables.isEmpty()) {
            LOG.warn("No tables found in HTML document");
            return results;
        }

        // Only the first table in the document is read.
        Element dataTable = tables.first();

        // First pass: collect all game data with date+limit pairing
        // Key: month + limit + currency, Value: aggregated data
        Map<String, DateLimitAggregator> dateLimitMap = new HashMap<>();

        Elements rows = dataTable.select("tr");
        if (rows.size() <= 1) {
            LOG.warn("No data rows found in table");
            return results;
        }

        // Row 0 is taken as the header. Any later row with th cells or no td cells is skipped as
        // well.
        for (int i = 1; i < rows.size(); i++) { // Skip header row
            Element row = rows.get(i);
            Elements cells = row.select("td");

            // Skip header rows (also skip rows with <th> elements)
            if (cells.isEmpty() || row.select("th").size() > 0) {
                LOG.debug("Skipping header/empty row {}", i);
                continue;
            }

            if (cells.size() >= 7) {
                try {
                    parseTransactionRowWithDateLimitAggregation(cells, dateLimitMap, ownerId,
                            pokerRoom, pokerRoomRegion, headerInfo.nickname());
                } catch (Exception e) {
                    // A failing row is logged and dropped so the rest of the file is still
                    // processed.
                    LOG.debug("Error parsing row {}: {}", i, e.getMessage());
                }
            } else {
                LOG.debug("Row {} has insufficient columns: {} (expected at least 7)", i, cells.size());
            }
        }

        // Second pass: generate AuditData records from aggregated data
        for (DateLimitAggregator aggregator : dateLimitMap.values()) {
            // Groups without a positive game count produce no record. HashMap iteration gives the
            // results in no particular order.
            if (aggregator.gameCount > 0) {
                AuditData auditData = AuditData.create(
                        ownerId,
                        aggregator.nickname,
                        pokerRoom,
                        pokerRoomRegion,
                        aggregator.limit,
                        aggregator.gameCount,
                        aggregator.getNetWon(), // Use net won (winnings - buyins) instead of total winnings
                        aggregator.currency,
                        aggregator.gameDate);

                results.add(auditData);
                LOG.debug("Created aggregated AuditData: gameDate={}, limit={}, gameCount={}, totalWinnings={}, netWon={}",
                        aggregator.gameDate, aggregator.limit, aggregator.gameCount, aggregator.totalWinnings, aggregator.getNetWon());
            }
        }

        return results;
    }

    /**
     * Extracts header information from the HTML document
     * Looks for the audit header pattern in the document's bold elements
     */
    private AuditHeaderInfo extractHeaderInfo(Document doc) {
        // Look for header text in <b> tags
        String headerText = "";

        Elements boldElements = doc.select("b");
        // Only the first bold text containing "audit" is checked. If that one fails
        // HEADER_PATTERN, the whole file yields no results even when a later bold element would
        // match.
        for (Element bold : boldElements) {
            String text = bold.text();
            // Check for English or Italian audit headers
            if (text.toLowerCase().contains("audit")) {
                headerText = text;
                break;
            }
        }

        // Parse header using pattern
        Matcher matcher = HEADER_PATTERN.matcher(headerText);
        if (matcher.find()) {
            // The nickname is the text between single quotes after the header phrase, and every
            // group in this file uses it.
            String nickname = matcher.group(1);
            return new AuditHeaderInfo(nickname);
        }

        LOG.warn("Header pattern did not match. Pattern: {}, Text: {}",
                HEADER_PATTERN.pattern(), headerText);
        return null;
    }


    /**
     * Parses a single transaction row for date+limit pairing aggregation
     */
    private void parseTransactionRowWithDateLimitAggregation(Elements cells,
                                                              Map<String, DateLimitAggregator> dateLimitMap,
                                                              UUID ownerId,
                                                              PokerRoom pokerRoom,
                                                              PokerRoomRegion pokerRoomRegion,
                                                              String nickname) {
        // Transaction rows have: Date, Transaction, Tournament, Game, Table, Currency, Amount, (USD Amount), ...
        if (cells.size() < 7) {
            LOG.debug("Row has insufficient columns: {} (expected at least 7)", cells.size());
            return;
        }

        // Wide rows (14+ columns) have currency at index 5 and amount at index 6
        int currencyIndex = cells.size() >= 14 ? 5 : 4;
        int amountIndex = cells.size() >= 14 ? 6 : 5;

        if (cells.size() <= amountIndex) {
            LOG.debug("Row has insufficient columns for currency/amount: {}", cells.size());
            return;
        }

        String dateTimeStr = cells.get(0).text().trim();
        String action = cells.get(1).text().trim();
        String tournamentInfo = cells.get(2).text().trim();
        String gameInfo = cells.get(3).text().trim();
        String currencyStr = cells.get(currencyIndex).text().trim();
        String amountStr = cells.get(amountIndex).text().trim();

        LOG.debug("Parsing row: Date={}, Action={}, Tournament={}, Amount={}, Currency={}",
                dateTimeStr, action, tournamentInfo, amountStr, currencyStr);

        // Handle multilingual action normalization
        String cleanAction = action.replaceAll("<[^>]*>", "").trim();
        // Actions are matched by exact lowercase text in English or Italian; any other action,
        // such as a cash transfer, ends here before the date is parsed.
        if (!isTournamentRegistration(cleanAction) &&
            !isTournamentWon(cleanAction) &&
            !isTournamentUnregistration(cleanAction)) {
            LOG.debug("Skipping non-tournament action: {}", cleanAction);
            return;
        }

        // Convert game date to month start
        Instant parsedDate = parseGameDate(dateTimeStr);
        // Only the month start is kept, so every game in the same local calendar month in ZONE_ID
        // shares one gameDate.
        Instant gameDate = parsedDate != null ? getMonthStartFromInstant(parsedDate) : null;
        if (gameDate == null) {
            LOG.warn("Could not parse game date for transaction: {}", dateTimeStr);
            return;
        }

        // Only Spin & Go and Sit & Go tournaments are counted
        if (!isSitOrSpinAndGo(gameInfo)) {
            LOG.debug("Skipping non-Spin/Sit & Go tournament: {}", gameInfo);
            return;
        }

        // Extract limit from game info (e.g., "Spin & Go; Buy-In: 0.10/0.01" -> limit = 0.11)
        BuyInInfo buyInInfo = extractBuyInInfo(gameInfo);
        // With no "Buy-In:" text the game still counts, under a limit of zero.
        BigDecimal limit = buyInInfo != null ? buyInInfo.limit : BigDecimal.ZERO;
        Currency currency = parseCurrency(currencyStr);
        BigDecimal amount = parseAmount(amountStr);

        // An amount that is missing or cannot be parsed counts as zero, so a registration row
        // still adds a game.
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        // Create date+limit key for aggregation
        String dateLimitKey = gameDate.toString() + "_" + limit.toString() + "_" + currency.toString();

        DateLimitAggregator aggregator = dateLimitMap.computeIfAbsent(
                dateLimitKey,
                k -> new DateLimitAggregator(nickname, limit, currency, gameDate));

        // Process transaction based on (normalized) action type
        if (isTournamentRegistration(cleanAction)) {
            // Registrations, re-entries, wins and unregistrations all share this group, so counts
            // and winnings line up only for rows with the same month, limit and currency.
            aggregator.gameCount++;
        } else if (isTournamentWon(cleanAction)) {
            aggregator.totalWinnings = aggregator.totalWinnings.add(amount);
        } else if (isTournamentUnregistration(cleanAction)) {
            // De-registration decreases game count
            aggregator.gameCount--;
        }
    }

    /**
     * Parses game date from PokerStars format
     */
    private Instant parseGameDate(String dateTimeStr) {
        // Formatters are tried in list order and the first successful parse wins. The year-first
        // pattern goes first so a string like 2025/10/1 is never read day-first; an ambiguous
        // 8/9/2025 is read as day 8, month 9.
        for (DateTimeFormatter formatter : AUDIT_DATE_FORMATTERS) {
            try {
                // Parse as LocalDateTime first, interpreted in the zone the months are grouped by
                LocalDateTime localDateTime = LocalDateTime.parse(dateTimeStr, formatter);
                // Audit times are read as local time in ZONE_ID. For a time that falls in a
                // daylight-saving gap, atZone moves it forward.
                ZonedDateTime zonedDateTime = localDateTime.atZone(ZONE_ID);
                return zonedDateTime.toInstant();
            } catch (Exception e) {
                // Continue to next formatter
            }
        }
        LOG.error("Failed to parse game date: '{}'. Expected formats: {}", dateTimeStr, AUDIT_DATE_FORMATTERS.stream().map(Object::toString).toList());
        return null;
    }

    /**
     * Extracts buy-in information from game info string
     */
    private BuyInInfo extractBuyInInfo(String gameInfo) {
        Matcher matcher = BUY_IN_PATTERN.matcher(gameInfo);
        if (matcher.find()) {
            try {
                BigDecimal buyIn = parseDecimalNumber(matcher.group(1));
                BigDecimal rake = parseDecimalNumber(matcher.group(2));
                // A '$' total, when present, is used as the limit instead of buy-in plus rake.
                BigDecimal limit = matcher.group(3) != null ?
                        parseDecimalNumber(matcher.group(3)) :
                        buyIn.add(rake); // If no limit specified, use buyIn + rake (e.g., 0.10 + 0.01 = 0.11)

                if (buyIn == null || rake == null || limit == null) {
                    return null;
                }
                return new BuyInInfo(buyIn, rake, limit);
            } catch (NumberFormatException e) {
                LOG.debug("Error parsing buy-in info from: {}", gameInfo);
                return null;
            }
        }
        return null;
    }

    /**
     * Checks if game info represents Spin & Go or Sit & Go tournaments
     */
    private boolean isSitOrSpinAndGo(String gameInfo) {
        if (gameInfo == null || gameInfo.isBlank()) return false;
        // The match is case-sensitive. "Sit&Go" and "Spin and Go" are rewritten to the forms
        // checked below.
        String normalized = gameInfo.replace("Sit&Go", "Sit & Go");
        normalized = normalized.replace("Spin and Go", "Spin & Go");
        return normalized.contains("Spin & Go") || normalized.contains("Sit & Go");
    }

    /**
     * Parses amount string, removing currency symbols and handling negative amounts
     */
    private BigDecimal parseAmount(String amountStr) {
        if (amountStr == null || amountStr.isEmpty()) {
            return null;
        }

        try {
            // Remove HTML tags
            String cleaned = amountStr.replaceAll("<[^>]*>", "");

            // Remove currency symbols and spaces but preserve parentheses and minus signs
            cleaned = cleaned.replaceAll("[^\\d.,\\-()]", "");

            // Handle empty result after cleaning
            if (cleaned.isEmpty()) {
                return null;
            }

            // Check for negative amounts in parentheses or minus sign
            boolean negative = (cleaned.contains("(") && cleaned.contains(")")) || cleaned.startsWith("-");

            // Remove parentheses and normalize minus signs
            cleaned = cleaned.replaceAll("[()\\-]", "");

            BigDecimal amount = parseDecimalNumber(cleaned);

            // Handle null return from parseDecimalNumber
            if (amount == null) {
                return null;
            }

            BigDecimal result = negative ? amount.negate() : amount;

            LOG.debug("Parsed amount '{}' -> {}", amountStr, result);
            return result;
        } catch (NumberFormatException e) {
            LOG.debug("Error parsing amount: {}", amountStr);
            return null;
        }
    }

    /**
     * Parses currency string to Currency enum
     */
    private Currency parseCurrency(String currencyStr) {
        if (currencyStr == null) return Currency.USD;

        String upper = currencyStr.toUpperCase();
        // Anything not recognised as EUR or CAD, including an empty cell, counts as USD.
        if (upper.contains("EUR") || upper.contains("€")) {
            return Currency.EUR;
        } else if (upper.contains("CAD")) {
            return Currency.CAD;
        }
        return Currency.USD; // Default to USD
    }

    /**
     * Checks if action represents tournament registration (multilingual)
     */
    private boolean isTournamentRegistration(String action) {
        String normalized = action.toLowerCase().trim();
        return normalized.equals("tournament registration") || // English
               normalized.equals("registrazione torneo") || // Italian
                normalized.equals("re-entry al torneo"); // Italian re-entry
    }

    /**
     * Checks if action represents tournament win (multilingual)
     */
    private boolean isTournamentWon(String action) {
        String normalized = action.toLowerCase().trim();
        return normalized.equals("tournament won") || // English
               normalized.equals("torneo vinto"); // Italian
    }

    private boolean isTournamentUnregistration(String action) {
        String normalized = action.toLowerCase().trim();
        return normalized.equals("tournament unregistration") || // English
                normalized.equals("de-registrazione torneo"); // Italian
    }

    /**
     * Parses decimal numbers handling both US (1,234.56) and European (1.234,56) formats
     */
    private BigDecimal parseDecimalNumber(String value) {
        if (value == null) {
            return null;
        }

        String normalized = value.trim();
        normalized = normalized.replaceAll("[^\\d.,]", "");

        if (normalized.isEmpty()) {
            return null;
        }

        // Whichever separator comes last is taken as the decimal point when both appear:
        // "1.234,56" and "1,234.56" both give 1234.56.
        int lastComma = normalized.lastIndexOf(',');
        int lastDot = normalized.lastIndexOf('.');

        if (lastComma >= 0 && lastDot >= 0) {
            if (lastComma > lastDot) {
                // European format: dots are thousands separators, comma is decimal
                normalized = normalized.replace(".", "");
                normalized = normalized.replace(',', '.');
            } else {
                // US format: commas are thousands separators, dot is decimal
                normalized = normalized.replace(",", "");
            }
        } else if (lastComma >= 0) {
            // Decide if the final comma represents decimals or thousands group
            int digitsAfterComma = normalized.length() - lastComma - 1;
            // A lone comma counts as a decimal point only with exactly two digits after it:
            // "12,50" gives 12.50, but "1,234" gives 1234. A dot-only string goes to BigDecimal
            // unchanged.
            if (digitsAfterComma == 2) {
                normalized = normalized.replace(',', '.');
            } else {
                normalized = normalized.replace(",", "");
            }
        }

        // Can throw NumberFormatException on leftovers such as "1.2.3"; callers catch it.
        return new BigDecimal(normalized);
    }

    /**
     * Buy-in information extracted from game string
     */
    private static class BuyInInfo {
        final BigDecimal buyIn;
        final BigDecimal rake;
        final BigDecimal limit;

        BuyInInfo(BigDecimal buyIn, BigDecimal rake, BigDecimal limit) {
            this.buyIn = buyIn;
            this.rake = rake;
            this.limit = limit;
        }
    }

    /**
     * Aggregator for date+limit pairing strategy
     */
    private static class DateLimitAggregator {
        final String nickname;
        final BigDecimal limit;
        final Currency currency;
        final Instant gameDate;
        int gameCount;
        BigDecimal totalWinnings;

        DateLimitAggregator(String nickname, BigDecimal limit, Currency currency, Instant gameDate) {
            this.nickname = nickname;
            this.limit = limit;
            this.currency = currency;
            this.gameDate = gameDate;
            this.gameCount = 0;
            this.totalWinnings = BigDecimal.ZERO;
        }

        BigDecimal getNetWon() {
            // Net result for the group is winnings minus the cost of every counted entry; e.g. 3
            // registrations at limit 0.11 with 0.50 won gives 0.50 - 0.33 = 0.17. With no buy-in
            // found the limit is zero and the net equals the winnings.
            return totalWinnings.subtract(limit.multiply(BigDecimal.valueOf(gameCount)));
        }
    }

    /**
     * Maps a date to the start of its month using ZoneId.
     * Converts Instant to ZonedDateTime for proper date handling.
     */
    private Instant getMonthStartFromInstant(Instant instant) {
        // Convert Instant to ZonedDateTime to get the date in the correct timezone
        return instant.atZone(ZONE_ID)
                .toLocalDate()
                .with(TemporalAdjusters.firstDayOfMonth())
                .atStartOfDay()
                .atZone(ZONE_ID)
                .toInstant();
    }
}
