/*
 * Turns the lines of one poker tournament summary into a PokerSummary, or into a PokerTournament
 * through the deprecated path. Each constructor fills gameText once, and every parse method then
 * reads that same list. Text that carries the AmericasCardroom or WinningPokerNetwork JSON markers
 * is read with local regexes. Any other text goes through the element parsers and
 * SpinEvCalculationService. In the JSON case the buy-in and rake come from the optional values
 * passed to the constructor, not from the text. createPokerTournamentSummary wraps the throwing
 * variant and turns any failure into a logged empty result.
 */
package com.jalviza.pokergamesparsers;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.AcrSummaryEntry;
import com.jalviza.pokergamesparsers.data.tournament.ImmutableAcrSummaryEntry;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;
import com.jalviza.pokergamesparsers.elementsparser.GameBuyInParser;
import com.jalviza.pokergamesparsers.elementsparser.GameCurrencyParser;
import com.jalviza.pokergamesparsers.elementsparser.GameRakeParser;
import com.jalviza.pokergamesparsers.elementsparser.HeroFinishPositionParser;
import com.jalviza.pokergamesparsers.elementsparser.NumberOfPlayersParser;
import com.jalviza.pokergamesparsers.elementsparser.PokerRoomParser;
import com.jalviza.pokergamesparsers.elementsparser.RegisteredPlayersParser;
import com.jalviza.pokergamesparsers.elementsparser.TournamentIdParser;
import com.jalviza.pokergamesparsers.elementsparser.TournamentPrizePoolParser;
import com.jalviza.pokergamesparsers.elementsparser.YugaParser;
import com.jalviza.spinev.SpinEvCalculationService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.chrono.ChronoZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryParser {
    private static final Logger LOG = LoggerFactory.getLogger(SummaryParser.class);
    /**
     * Only the source string is used, as a String.format template: %s is replaced by the quoted
     * field name, and group 1 captures the text between the value's quotes.
     */
    private static final Pattern JSON_STRING_FIELD = Pattern.compile("\"%s\"\\s*:\\s*\"([^\"]*)\"");
    /**
     * Template like the one above. It matches only unsigned decimals, so a value such as -5 or 1e3
     * is not found and the lookup returns empty.
     */
    private static final Pattern JSON_NUMBER_FIELD = Pattern.compile("\"%s\"\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)");
    /**
     * Requires the four keys in exactly this order inside one brace pair, with unsigned numbers.
     * Objects laid out any other way are silently skipped.
     */
    private static final Pattern ACR_FINISH_ENTRY = Pattern.compile(
            "\\{\\s*\"player_name\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"finish_position\"\\s*:\\s*(\\d+)\\s*,\\s*\"prize\"\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)\\s*,\\s*\"ticket_value\"\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)\\s*}"
    );
    private List<String> gameText;
    /**
     * Empty unless a constructor supplies it. On JSON-format text, createAcrSummary then throws,
     * so the text cannot be parsed without this value.
     */
    private Optional<BigDecimal> acrBuyIn = Optional.empty();
    private Optional<BigDecimal> acrRake = Optional.empty();
    /**
     * These collaborators are package-private and non-final, so code in the same package can
     * replace them after construction.
     */
    TournamentIdParser tournamentIdParser = new TournamentIdParser();
    GameBuyInParser gameBuyInParser = new GameBuyInParser();
    GameRakeParser gameRakeParser = new GameRakeParser();
    TournamentPrizePoolParser tournamentPrizePoolParser = new TournamentPrizePoolParser();
    HeroFinishPositionParser heroFinishPositionParser = new HeroFinishPositionParser();
    NumberOfPlayersParser numberOfPlayersParser = new NumberOfPlayersParser();
    PokerRoomParser roomParser = new PokerRoomParser();
    YugaParser gameDateParser = new YugaParser();
    RegisteredPlayersParser registeredPlayersParser = new RegisteredPlayersParser();
    SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();

    public SummaryParser(InputStream in) {
        this.gameText = FileParser.readFromFile(in);
    }

    @VisibleForTesting
    public SummaryParser(Reader gameText) {
        BufferedReader bufferedReader = new BufferedReader(gameText);

        // lines() already drops line terminators. Each line also loses every comma, so a figure
        // such as 1,500 reaches the parsers as 1500.
        this.gameText = bufferedReader.lines()
                .map(s -> s.replaceAll("\\r\\n|\\r|\\n", ""))
                .map(s -> s.replace(",", ""))
                .collect(Collectors.toList());
    }

    @VisibleForTesting
    public SummaryParser(List<String> gameText) {
        this.gameText = gameText;
    }

    @VisibleForTesting
    public SummaryParser(List<String> gameText, Optional<BigDecimal> acrBuyIn) {
        this.gameText = gameText;
        this.acrBuyIn = acrBuyIn;
    }

    @VisibleForTesting
    public SummaryParser(List<String> gameText, Optional<BigDecimal> acrBuyIn, Optional<BigDecimal> acrRake) {
        this.gameText = gameText;
        this.acrBuyIn = acrBuyIn;
        this.acrRake = acrRake;
    }

    @Deprecated
    public Optional<PokerTournament> createPokerTournament() {
        try {
            PokerTournamentId tournamentId = tournamentIdParser.parse(gameText);
            // parseHard's result is wrapped with BigDecimal.valueOf, and rake is converted through
            // doubleValue, so both pass through double precision.
            BigDecimal buyIn = BigDecimal.valueOf(gameBuyInParser.parseHard(gameText));
            BigDecimal rake = BigDecimal.valueOf(gameRakeParser.parse(gameText).doubleValue());
            BigDecimal tournamentPrizePool = tournamentPrizePoolParser.parse(gameText);
            Currency currency = new GameCurrencyParser().parse(gameText);
            Optional<Integer> heroFinish = heroFinishPositionParser.parse(gameText);

            // Start and end dates come from the clock, not the text: the end is 23 seconds after a
            // second Instant.now() call. Winnings are fixed at 0.
            return Optional.of(ImmutablePokerTournament.builder()
                    .tournamentId(tournamentId)
                    .buyIn(buyIn)
                    .rake(rake)
                    .games(List.of())
                    .startDate(Instant.now())
                    .endDate(Instant.now().plusSeconds(23))
                    .prizePool(tournamentPrizePool)
                    .gameTag("")
                    .databaseName("")
                    .currency(currency)
                    .gameType(GameType.SPIN_N_GO)
                    .heroFinishPosition(heroFinish.map(String::valueOf).orElse(""))
                    .winnings(0)
                    .build());
        } catch (Exception e) {
            // Only the first 100 characters of the list's toString form are logged, which keeps
            // the log short for large files.
            String text = gameText.toString();
            LOG.error("Creating PokerTournament\n" +  text.substring(0, Math.min(100, text.length())), e);
            return Optional.empty();
        }
    }

    public Optional<PokerSummary> createPokerTournamentSummaryDangerous() {
        // The format check must come first, because the element parsers below expect the
        // plain-text layout.
        if (isAcrSummary()) {
            return createAcrSummary();
        }

        // A missing finish position aborts parsing, as does any failure thrown by a parser below.
        Integer heroFinish = heroFinishPositionParser.parse(gameText)
                .orElseThrow(() -> new RuntimeException("Game finish position not found"));

        Integer numberOfPlayers = numberOfPlayersParser.parse(gameText);
        Optional<Integer> numberOfRegisteredPlayers = registeredPlayersParser.parse(gameText);

        // Falls back to the seated player count when no registration count is found. For example,
        // 3 seated with 6 registered gives 6 and fails the check below.
        int registeredPlayers = numberOfPlayers;

        if (numberOfRegisteredPlayers.isPresent()) {
            registeredPlayers = numberOfRegisteredPlayers.get();
        }

        if (heroFinish > 3 || numberOfPlayers > 3 || registeredPlayers > 3) {
            throw new RuntimeException("Game has more than three players");
        }

        PokerTournamentId tournamentId = tournamentIdParser.parse(gameText);
        BigDecimal buyIn = BigDecimal.valueOf(gameBuyInParser.parseHard(gameText));
        // compareTo is used rather than equals, so 0.0 and 0 are both treated as a missing buy-in.
        if (buyIn.compareTo(BigDecimal.ZERO) == 0) {
            throw new RuntimeException("No Buy-In were found");
        }
        BigDecimal rake = BigDecimal.valueOf(gameRakeParser.parse(gameText).doubleValue());
        BigDecimal tournamentPrizePool = tournamentPrizePoolParser.parse(gameText);
        PokerRoom room = roomParser.parse(gameText);
        Currency currency = new GameCurrencyParser().parse(gameText);
        Instant date = parseTournamentsDate(gameText);
        // The winnings depend on the parsed date and room, so both must be resolved before this
        // call.
        BigDecimal cashWinnings = spinEvCalculationService.calculateCashWinnings(
                buyIn,
                date,
                Optional.of(tournamentPrizePool),
                room,
                heroFinish
        );

        return Optional.of(ImmutablePokerSummary.builder()
                .tournamentId(tournamentId)
                .buyIn(buyIn)
                .rake(rake)
                .prizePool(tournamentPrizePool)
                .currency(currency)
                .heroFinishPosition(heroFinish)
                .cashWinnings(cashWinnings)
                .numberOfPlayers(numberOfPlayers)
                .pokerRoom(Optional.of(room).filter(r -> r != PokerRoom.UNKNOWN))
                .build());
    }

    public Optional<PokerSummary> createPokerTournamentSummary() {
        try {
            return createPokerTournamentSummaryDangerous();
        } catch (Exception e) {
            String text = gameText.toString();
            // SLF4J fills {} with the snippet and, because e is the extra last argument, logs it
            // as the exception with its stack trace.
            LOG.error("Creating Summary failed\n {}", text.substring(0, Math.min(100, text.length())), e);
            return Optional.empty();
        }
    }

    public Instant parseTournamentsDate(List<String> gameText) {
        // The format check reads the field gameText, not the parameter. A missing or empty
        // start_date_utc falls back to the current time, while a malformed one makes Instant.parse
        // throw.
        if (isAcrSummary()) {
            return getJsonString("start_date_utc")
                    .map(Instant::parse)
                    .orElse(Instant.now());
        }

        return gameText.stream()
                .filter(s -> s.contains("Tournament started"))
                .map(s -> s.substring(19))   // Cutting "Tournament started " including the space
                .map(s -> gameDateParser.parse(s))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst()
                .map(ChronoZonedDateTime::toInstant)
                .orElse(Instant.now());
    }

    /**
     * The markers must appear exactly as written, with no space after the colon. The list is
     * scanned again on every call.
     */
    private boolean isAcrSummary() {
        return gameText.stream().anyMatch(line ->
                line.contains("\"site_name\":\"AmericasCardroom\"")
                        || line.contains("\"network_name\":\"WinningPokerNetwork\""));
    }

    private Optional<PokerSummary> createAcrSummary() {
        // rake, prize pool and currency have defaults, but the buy-in, player count and tournament
        // number are required and throw when absent.
        BigDecimal buyIn = acrBuyIn.orElseThrow(() -> new RuntimeException("No Buy-In were found"));
        BigDecimal rake = acrRake.orElse(BigDecimal.ZERO);
        BigDecimal prizePool = getJsonNumber("prize_pool").orElse(BigDecimal.ZERO);
        int numberOfPlayers = getJsonNumber("player_count")
                .map(BigDecimal::intValue)
                .orElseThrow(() -> new RuntimeException("Game has no player count"));
        // For example, "tournament_number":"T#4521" yields the id created from 4521.
        PokerTournamentId tournamentId = getJsonString("tournament_number")
                .map(value -> value.replace("T#", ""))
                .map(PokerTournamentId::create)
                .orElseThrow(() -> new RuntimeException("Tournament id not found"));
        Currency currency = getJsonString("currency")
                .map(this::parseAcrCurrency)
                .orElse(Currency.NONE);
        List<AcrSummaryEntry> acrSummaryEntries = parseAcrSummaryEntries();

        ImmutablePokerSummary.Builder builder = ImmutablePokerSummary.builder()
                .tournamentId(tournamentId)
                .buyIn(buyIn)
                .rake(rake)
                .prizePool(prizePool)
                .currency(currency)
                .cashWinnings(BigDecimal.ZERO)
                .numberOfPlayers(numberOfPlayers)
                .pokerRoom(PokerRoom.ACR)
                .addAllAcrSummaryEntries(acrSummaryEntries);

        return Optional.of(builder.build());
    }

    private List<AcrSummaryEntry> parseAcrSummaryEntries() {
        // Lines are joined with no separator, so an entry object broken across lines can still
        // match. The result is an empty list when nothing matches.
        String text = String.join("", gameText);
        Matcher matcher = ACR_FINISH_ENTRY.matcher(text);
        List<AcrSummaryEntry> entries = new ArrayList<>();

        while (matcher.find()) {
            entries.add(ImmutableAcrSummaryEntry.builder()
                    .playerName(matcher.group(1))
                    .finishPosition(Integer.parseInt(matcher.group(2)))
                    .prize(new BigDecimal(matcher.group(3)))
                    .ticketValue(new BigDecimal(matcher.group(4)))
                    .build());
        }

        return entries;
    }

    private Optional<String> getJsonString(String field) {
        // Pattern.quote keeps regex characters in the field name literal.
        Pattern pattern = Pattern.compile(String.format(JSON_STRING_FIELD.pattern(), Pattern.quote(field)));

        // Each line is searched on its own and the first match wins, so a later duplicate key is
        // ignored. The value ends at the first quote, so an escaped quote truncates it.
        return gameText.stream()
                .map(pattern::matcher)
                .filter(Matcher::find)
                .map(matcher -> matcher.group(1))
                .findFirst();
    }

    private Optional<BigDecimal> getJsonNumber(String field) {
        Pattern pattern = Pattern.compile(String.format(JSON_NUMBER_FIELD.pattern(), Pattern.quote(field)));

        // Example: a line containing "prize_pool": 10.50 yields 10.50 with its scale kept, since
        // the text goes straight into the BigDecimal constructor.
        return gameText.stream()
                .map(pattern::matcher)
                .filter(Matcher::find)
                .map(matcher -> new BigDecimal(matcher.group(1)))
                .findFirst();
    }

    private Currency parseAcrCurrency(String value) {
        return switch (value) {
            // TTS maps to USD as well. Any other code, including lower-case usd, gives NONE.
            case "USD", "TTS" -> Currency.USD;
            default -> Currency.NONE;
        };
    }
}
