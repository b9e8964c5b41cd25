/*
 * Turns the text of one poker hand history into a Game and, from that, into a PokerTrackerGame
 * record with hero results, buy-in, rake and all-in adjusted EV. Each constructor first collects
 * every seated player name and rewrites the text so those names become numbered placeholders. It
 * may then renumber seat 3 into a free seat 1 or 2. All later parsing runs on that rewritten text,
 * and real names are put back only on the finished players. createGame repairs the pre-flop
 * actions of sitting-out and blind-all-in players before parsing the action sequence, while
 * createPokerTrackerGame calls the light builder, which rejects unsupported hands by throwing and
 * turns any exception into an empty result, then adds the EV figure.
 */
package com.jalviza.pokergamesparsers;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.divat.AllInEquity;
import com.jalviza.domain.game.Fold;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.fsm.GameFsm;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.ImmutablePokerTrackerGame;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.RawPokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;
import com.jalviza.pokergamesparsers.elementsparser.BigBlindParser;
import com.jalviza.pokergamesparsers.elementsparser.GameBuyInParser;
import com.jalviza.pokergamesparsers.elementsparser.GameCurrencyParser;
import com.jalviza.pokergamesparsers.elementsparser.GameDateParser;
import com.jalviza.pokergamesparsers.elementsparser.GameIdParser;
import com.jalviza.pokergamesparsers.elementsparser.GameRakeParser;
import com.jalviza.pokergamesparsers.elementsparser.GameWinningsParser;
import com.jalviza.pokergamesparsers.elementsparser.HandPrizePoolParser;
import com.jalviza.pokergamesparsers.elementsparser.HeroFinishPositionParser;
import com.jalviza.pokergamesparsers.elementsparser.HeroHandParser;
import com.jalviza.pokergamesparsers.elementsparser.HeroNameParser;
import com.jalviza.pokergamesparsers.elementsparser.NumberOfPlayersParser;
import com.jalviza.pokergamesparsers.elementsparser.PlayerActionParser;
import com.jalviza.pokergamesparsers.elementsparser.PlayersParser;
import com.jalviza.pokergamesparsers.elementsparser.PokerRoomParser;
import com.jalviza.pokergamesparsers.elementsparser.TableSizeParser;
import com.jalviza.pokergamesparsers.elementsparser.TournamentIdParser;
import com.jalviza.pokergamesparsers.gamesequence.FlopParser;
import com.jalviza.pokergamesparsers.gamesequence.GameSequenceParser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one hand: the constructor computes the player map and the rewritten text
 * once, and createGame, which the tracker builder also calls, only reads them.
 */
public class GameParser {

    private static final Logger LOG = LoggerFactory.getLogger(GameParser.class);

    /**
     * Each element parser reads one fact from the rewritten hand text, such as the id, blinds,
     * buy-in or rake; they are package-private fields created per instance.
     */
    GameIdParser gameIdParser = new GameIdParser();

    TournamentIdParser tournamentIdParser = new TournamentIdParser();

    GameBuyInParser gameBuyInParser = new GameBuyInParser();

    GameRakeParser gameRakeParser = new GameRakeParser();

    HandPrizePoolParser prizePoolParser = new HandPrizePoolParser();

    HeroFinishPositionParser heroFinishPositionParser = new HeroFinishPositionParser();

    NumberOfPlayersParser numberOfPlayersParser = new NumberOfPlayersParser();

    GameCurrencyParser gameCurrencyParser = new GameCurrencyParser();

    GameDateParser gameDateParser = new GameDateParser();

    BigBlindParser bigBlindParser = new BigBlindParser();

    PlayersParser playersParser = new PlayersParser();

    PokerRoomParser pokerRoomParser = new PokerRoomParser();

    GameWinningsParser gameWinningsParser = new GameWinningsParser();

    /**
     * Used only by findCalculatedEv to compute the all-in adjusted EV from a game state machine.
     */
    AllInEquity allInEquity = new AllInEquity();

    /**
     * Parses the whole corrected text into a GameSequence in createGame, and single lines in
     * fillPreFlopActionsForSilentPlayers to pick out pre-flop action lines.
     */
    GameSequenceParser gameSequenceParser = new GameSequenceParser();

    TableSizeParser tableSizeParser = new TableSizeParser();

    /**
     * Hand text after names are replaced by placeholders and seats are compressed; every parser in
     * this class reads this, not the raw input.
     */
    private final List<String> gameText;

    private final String databaseName;

    private final String gameTag;

    private final String handId;

    /**
     * Holds the hero's placeholder key, not the real nickname; empty when no hero was given or
     * found, or when the given name is not a seated player.
     */
    private final Optional<String> rawInputHeroNickName;

    /**
     * Per-room region choice; rooms missing from the map, or an empty Optional, fall back to the
     * room's default region.
     */
    private final Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences;

    /**
     * Maps each placeholder, such as mycustompuregtopLayer0, to the real PlayerId; keys are
     * numbered by the order in which names first appear in seat lines.
     */
    private final Map<String, PlayerId> playersMap;

    /**
     * playersMap must be built before the text is rewritten, because the rewrite depends on it; no
     * hero is set, so PlayersParser receives an empty hero.
     */
    public GameParser(List<String> gameText, String databaseName, String gameTag, String handId) {
        this.playersMap = findPlayersNicknames(gameText);
        this.gameText = makeGameTextReadyForParsing(gameText, playersMap);
        this.databaseName = databaseName;
        this.gameTag = gameTag;
        this.handId = handId;
        this.rawInputHeroNickName = Optional.empty();
        this.pokerRoomRegionPreferences = Optional.empty();
    }

    /**
     * The hero name arrives in real form and is translated to its placeholder key by matching
     * PlayerId values; a name not found among the seats leaves the hero empty.
     */
    public GameParser(List<String> gameText, String databaseName, String gameTag, String handId, Optional<String> rawInputHeroNickName) {
        this.playersMap = findPlayersNicknames(gameText);
        this.gameText = makeGameTextReadyForParsing(gameText, playersMap);
        this.databaseName = databaseName;
        this.gameTag = gameTag;
        this.handId = handId;
        if (rawInputHeroNickName.isPresent()){
            String nickname = rawInputHeroNickName.get();
            rawInputHeroNickName = playersMap.entrySet()
                    .stream()
                    .filter(e -> e.getValue().getId().equals(nickname))
                    .map(Map.Entry::getKey).findFirst();
        }
        this.rawInputHeroNickName = rawInputHeroNickName;
        this.pokerRoomRegionPreferences = Optional.empty();
    }

    /**
     * When no hero is passed, HeroNameParser reads it from the raw text, and the real name found
     * is matched to its placeholder the same way as a given one.
     */
    public GameParser(List<String> gameText,
                      String databaseName,
                      String gameTag,
                      String handId,
                      Optional<String> rawInputHeroNickName,
                      Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences) {
        this.playersMap = findPlayersNicknames(gameText);
        this.gameText = makeGameTextReadyForParsing(gameText, playersMap);
        this.databaseName = databaseName;
        this.gameTag = gameTag;
        this.handId = handId;
        if (rawInputHeroNickName.isEmpty()){
            // Reads the original gameText parameter, not this.gameText, because the rewritten text
            // no longer holds real names.
            rawInputHeroNickName = new HeroNameParser().parse(gameText);
        }
        if (rawInputHeroNickName.isPresent()){
            String nickname = rawInputHeroNickName.get();
            rawInputHeroNickName = playersMap.entrySet()
                    .stream()
                    .filter(e -> e.getValue().getId().equals(nickname))
                    .map(Map.Entry::getKey).findFirst();
        }
        this.rawInputHeroNickName = rawInputHeroNickName;
        this.pokerRoomRegionPreferences= pokerRoomRegionPreferences;
    }

    /**
     * Field initialisers run before any constructor body, wherever they sit in the class, so these
     * patterns are ready when the constructors call findPlayersNicknames.
     */
    private final Pattern playerDeclarationPatternStart = Pattern.compile("^Seat\\s?[0-9]:\\s?");

    /**
     * Matches the stack part that ends a seat line, e.g. " (1500)" or " (1500 in chips) is sitting
     * out", optionally followed by a bracketed tag; the player name is what lies between this and
     * the seat prefix.
     */
    private final Pattern playerDeclarationPatternEnd = Pattern.compile(
            "\\s\\(\\s?\\d+(?:\\.\\d+)?(\\sin\\schips)?\\s?\\)(?:\\sis\\ssitting\\sout\\.?)?(?:\\s\\[.+])?\\s?$"
    );

    private final Pattern sittingOutPattern = Pattern.compile("\\sis\\ssitting\\sout");
    private final Pattern playerReturnedPattern = Pattern.compile("\\shas\\sreturned");

    /**
     * Three slash-separated numbers in parentheses mark a blind level with ante; such hands are
     * rejected by the tracker builder.
     */
    private final Pattern antePattern = Pattern.compile("\\([0-9]+/[0-9]+/[0-9]+\\)");

    private final Pattern satelitePattern = Pattern.compile("W\\.SERIES");

    /**
     * Recognises a bracketed Unibet_ tag at the end of a seated name; when it is present, the tag
     * without its brackets becomes the player name.
     */
    private final Pattern unibetPlayerSuffixPattern = Pattern.compile("\\[Unibet_[^\\]]+]$");

    /**
     * Splits on newline only, so any carriage return stays at the end of each line. Defaults are
     * database "tbpt", an empty tag and hand id "None".
     */
    public GameParser(String gameText) {
        this(Arrays.asList(gameText.split("\n")), "tbpt", "", "None");
    }

    @VisibleForTesting
    public GameParser(InputStream in) {
        this(FileParser.readFromFile(in), "tbpt", "", "None");
    }

    @VisibleForTesting
    public GameParser(InputStream in, Optional<String> heroNickname) {
        this(FileParser.readFromFile(in), "tbpt", "", "None", heroNickname);
    }

    @VisibleForTesting
    public GameParser(List<String> gameText){
        this(gameText, "tbpt", "", "None");
    }

    public GameParser(List<String> gameText, Optional<String> heroNickname){
        this(gameText, "tbpt", "", "None", heroNickname);
    }

    public GameParser(List<String> gameText, Optional<String> heroNickname, Optional<Map<PokerRoom, PokerRoomRegion>> pokerRoomRegionPreferences){
        this(gameText, "tbpt", "", "None", heroNickname, pokerRoomRegionPreferences);
    }

    /**
     * Source becomes the database name, tag becomes the game tag and id becomes the hand id; no
     * hero or region preference is set.
     */
    public GameParser(RawPokerTrackerGame rawPokerTrackerGame) {
        this(Arrays.asList(rawPokerTrackerGame.gameText().split("\n")),
                rawPokerTrackerGame.source(),
                rawPokerTrackerGame.tag(),
                rawPokerTrackerGame.id()
        );
    }

    /**
     * Builds the domain game and throws when no game id or no players are found, or for a Winamax
     * satellite. The big blind Optional is unwrapped directly, so a hand without a readable big
     * blind fails with NoSuchElementException.
     */
    public Game createGame() {
        Optional<String> gameID = gameIdParser.parse(gameText);

        if (gameID.isEmpty()) {
            throw new RuntimeException("Game can not be created - no hands");
        }

        BigDecimal bbSize = bigBlindParser.parse(gameText).get();

        // Players are created under their placeholder names from playersMap, matching the
        // rewritten text that the corrections and the sequence parser read.
        List<Player> rawPlayers = playersParser.createPlayers(gameID.get(), gameText, playersMap.keySet(), rawInputHeroNickName);

        if (rawPlayers.isEmpty()) {
            throw new RuntimeException("Game can not be created - no players");
        }

        PokerRoom pokerRoom = pokerRoomParser.parse(gameText);

        if (pokerRoom.equals(PokerRoom.WINAMAX) && hasTextWithSatelite(gameText)){
            throw new RuntimeException("Game cannot be created - satelite game");
        }

        // Seat and action lines are repaired before sequence parsing, so sitting-out and
        // blind-all-in players get a synthetic pre-flop action when they had none.
        List<String> corrected = correctedGameTextForSittingOutPlayers(gameText, rawPlayers, pokerRoom, bbSize);

        GameSequence gameSequence = gameSequenceParser.parse(corrected);

        // Placeholders are swapped back to real names only here, after every text-based step has
        // run; a player id that is not a key of playersMap makes this throw.
        List<Player> playerWithTrueNicknames = rawPlayers.stream()
                .map(p -> p.setPlayerId(playersMap.get(p.getPlayerId().getId()).getId()))
                .collect(Collectors.toList());

        return Game.create(bbSize, playerWithTrueNicknames, gameSequence);
    }

    /**
     * Any exception from the checks or parsers is logged with the whole hand text and turned into
     * an empty result, so callers see rejected hands as Optional.empty().
     */
    public Optional<PokerTrackerGame> createPokerTrackerGameLight() {
        try{
            return createPokerTrackerGameLightDangerous();
        } catch (Exception e) {
            LOG.error("Creating PokerTrackerGame - " + gameText.toString(), e);
            return Optional.empty();
        }
    }

    /**
     * Throws instead of returning empty for each rejected hand: tables above three seats, ante
     * hands, hands without a hero, starting stacks that fit no known total, and Betclic hands that
     * do not average exactly 500 chips.
     */
    public Optional<PokerTrackerGame> createPokerTrackerGameLightDangerous() {
        Optional<Integer> tableSize = tableSizeParser.parse(gameText);

        if (tableSize.isPresent() && tableSize.get() > 3){
            throw new RuntimeException("Game has more than three players");
        }

        PokerTournamentId tournamentId = tournamentIdParser.parse(gameText);

        PokerRoom pokerRoom = pokerRoomParser.parse(gameText);

        // Unwrapped directly; createGame would also reject a missing id, but this line fails first
        // with NoSuchElementException.
        String gameID = gameIdParser.parse(gameText).get();

        ZonedDateTime zonedDateTime = gameDateParser.parse(gameText);
        // The instant is taken before the zone change, so gameDate is the same moment either way;
        // only zonedDateTime is moved to GameDateParser.timeZone when the text gave UTC.
        Instant utcInstant = zonedDateTime.toInstant();

        zonedDateTime = zonedDateTime.getOffset().equals(ZoneOffset.UTC)
                ? zonedDateTime.withZoneSameInstant(GameDateParser.timeZone)
                : zonedDateTime;

        if (this.hasTextWithAnte(gameText)){
           throw new RuntimeException("Game can not be created - there is a game with ante");
        }

        Game game = this.createGame();

        if (game.findHero().isEmpty()) {
            throw new RuntimeException("Game can not be created - no hero");
        }

        // When the text has no table size, the number of parsed players is used as the seat count
        // for the chip check.
        boolean isInitialChipsSumValid = this.validateGameInitialChips(game, pokerRoom, tableSize.orElse(game.getPlayers().size()));

        if (!isInitialChipsSumValid) {
            throw new RuntimeException("Game has corrupted amount of initial chips");
        }

        Player hero = game.findHero().get();

        Player.Position heroPosition = hero.getLabelPosition();

        String heroUsername = hero.getPlayerId().getId();

        GameType gameType = game.getGameType();

        GameFsm fsm = GameFsm.create(game);

        // The effective stack is truncated to whole big blinds, e.g. 12.8 becomes 12.
        int effStack = fsm.getBigBlindCount().intValue();

        String simplifiedGameSequence = fsm.createSimplifiedGameSequence()
                .createSimplifiedString();

        // Looks the real hero name back up to its placeholder, because the finish position and
        // cash prize parsers read the rewritten text.
        String temporalHeroNickname = playersMap.entrySet().stream()
                .filter(id -> id.getValue().getId().equals(heroUsername))
                .map(Map.Entry::getKey).findFirst().get();

        Optional<Integer> heroFinishPosition = heroFinishPositionParser.parse(gameText, temporalHeroNickname);

        Optional<Integer> totalNumberOfPlayers = numberOfPlayersParser.parseFromHand(gameText);

        // Betclic stacks are averaged over the number of players in the hand, or over the seated
        // players when that is unknown, and must divide exactly: 1500 over 3 gives 500 and passes,
        // 1470 gives 490 and is rejected, and 1000 over 3 makes RoundingMode.UNNECESSARY throw
        // ArithmeticException, which rejects the hand as well.
        if (pokerRoom == PokerRoom.BETCLIC) {
            BigDecimal sumChips = game.getPlayers().stream()
                    .map(Player::getInitialStack)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            int divisor = totalNumberOfPlayers.orElse(game.getPlayers().size());
            BigDecimal initialChips = sumChips.divide(BigDecimal.valueOf(divisor), 0,
                    RoundingMode.UNNECESSARY);

            boolean sharing = initialChips.compareTo(BigDecimal.valueOf(500)) == 0;
            if (!sharing) {
                throw new RuntimeException("Skip 490 chips games Betclic for now");
            }
        }

        BigDecimal buyIn = BigDecimal.valueOf(gameBuyInParser.parse(gameText));

        // Betclic rake is taken as 7% of the buy-in, e.g. a buy-in of 10 gives 0.700; other rooms
        // read the rake from the text.
        BigDecimal rake = pokerRoom.equals(PokerRoom.BETCLIC) ? buyIn.multiply(BigDecimal.valueOf(0.07)) : BigDecimal.valueOf(gameRakeParser.parse(gameText).doubleValue());

        Optional<BigDecimal> prizePool = prizePoolParser.parse(gameText);

        Currency currency = gameCurrencyParser.parse(gameText);

        int winnings = getWinnings(fsm);

        // When the state machine flags an incorrect split and credits the hero with a positive
        // result, the collected amounts in the text are compared with each opponent's. If an
        // opponent collected more, or both ended above their starting stacks and the opponent's
        // gain is larger, the hero's chip result is lowered by one and the loop stops.
        if (fsm.hasIncorrectSplit() && winnings > 0) {
            String heroPlayerName = playersMap.entrySet().stream()
                    .filter(e -> e.getValue().getId().equals(hero.getPlayerId().getId()))
                    .findAny().get().getKey();
            int parsedWinnings = gameWinningsParser.findPlayerWinnings(gameText, heroPlayerName);

            List<String> otherPlayerNames = playersMap.keySet().stream().filter(e -> !e.equals(heroPlayerName)).toList();

            for (String otherPlayer : otherPlayerNames) {
                int otherPlayerWinnings = gameWinningsParser.findPlayerWinnings(gameText, otherPlayer);
                if (parsedWinnings < otherPlayerWinnings) {
                    winnings--;
                    break;
                }
                PlayerId opponent = playersMap.get(otherPlayer);
                int opponentInitialStack = game.getPlayers().stream().filter(e -> e.getPlayerId().getId().equals(opponent.getId()))
                        .findFirst().get().getInitialStack().intValue();
                int heroInitialStack = hero.getInitialStack().intValue();
                // Example: the hero starts with 300 and collects 600, a gain of 300, while an
                // opponent starts with 100 and collects 500, a gain of 400; 600 is not below 500,
                // but 300 < 400, so winnings drop by one.
                if (heroInitialStack < parsedWinnings &&
                        opponentInitialStack < otherPlayerWinnings &&
                        parsedWinnings -heroInitialStack < otherPlayerWinnings - opponentInitialStack
                ) {
                    winnings--;
                    break;
                }
            }
        }

        // Cash prize for the hero, read by placeholder name from the rewritten text.
        Optional<BigDecimal> cashWinnings = prizePoolParser.parseForPlayer(gameText, temporalHeroNickname);

        PokerRoomRegion region = pokerRoomRegionPreferences
                .map(m -> m.getOrDefault(pokerRoom, pokerRoom.getDefaultRegion()))
                .orElse(pokerRoom.getDefaultRegion());

        // The record carries the real hero name, the UTC instant and the zoned date; showdown and
        // no-showdown chips come from the same state machine as the winnings.
        return Optional.of(ImmutablePokerTrackerGame.builder()
                .gameDate(utcInstant)
                .zonedDateTime(zonedDateTime)
                .gameId(gameID)
                .gameUsername(heroUsername)
                .gameTag(gameTag)
                .databaseName(databaseName)
                .gameType(gameType)
                .heroPosition(heroPosition)
                .initialEffStackInBB(effStack)
                .gameBuyIn(buyIn)
                .currency(currency)
                .game(game)
                .gameSequence(simplifiedGameSequence)
                .handId(handId)
                .winnings(winnings)
                .tournamentId(tournamentId)
                .rakeAmount(rake)
                .pokerRoom(pokerRoom)
                .pokerRoomRegion(region)
                .prizePool(prizePool)
                .showdownChips(Optional.of(fsm.getShowdownChips()))
                .noShowdownChips(Optional.of(fsm.getNoShowdownChips()))
                .heroTournamentFinishPosition(heroFinishPosition)
                .numberOfPlayers(totalNumberOfPlayers)
                .cashWinnings(cashWinnings)
                .build());
    }

    /**
     * Recomputes the all-in adjusted EV unless the light result already holds it as zero. A fresh
     * GameFsm is built from the stored game, and an EV failure leaves the value empty rather than
     * dropping the game.
     */
    public Optional<PokerTrackerGame> createPokerTrackerGame() {
        Optional<PokerTrackerGame> pokerTrackerGameLight = createPokerTrackerGameLight();
        if (pokerTrackerGameLight.isPresent()) {
            if(pokerTrackerGameLight.get().getAllinAdjustedWinnings().isEmpty() ||
                    pokerTrackerGameLight.get().getAllinAdjustedWinnings().get() != 0) {
                pokerTrackerGameLight = pokerTrackerGameLight.map(p -> {
                    GameFsm fsm = GameFsm.create(p.getGame());
                    Optional<Double> calculatedEv = findCalculatedEv(fsm);
                    return p.copy().withAllinAdjustedWinnings(calculatedEv);
                });
            }
        }
        return pokerTrackerGameLight;
    }

    /**
     * Any exception from the equity calculation becomes an empty Optional.
     */
    private Optional<Double> findCalculatedEv(GameFsm fsm) {
        try {
            double value = this.allInEquity.calculateAllInAdjustedEV(fsm);
            return Optional.of(value);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    private int getWinnings(GameFsm fsm) {
        return fsm.getHeroResultInChipsForTheGame();
    }

    /**
     * A player counts as sitting out only when all three checks hold: a seat line before the first
     * action marks them sitting out, no line anywhere says they returned, and no action line from
     * the flop onward names them. Without a flop line, dropWhile discards everything, so the last
     * check passes.
     */
    private boolean isPlayerSittingOut(List<String> gameText, String playerName) {
        int startOfTheRoundIndex = getStartOfTheRoundIndex(gameText);
        boolean isPlayerSittingOut = gameText.stream().limit(startOfTheRoundIndex).anyMatch(s -> {
            Optional<String> optionalPlayer = getPlayerNameFromString(s);
            boolean isSittingOut = sittingOutPattern.matcher(s).find();
            return optionalPlayer.isPresent()
                    && optionalPlayer.get().equals(playerName)
                    && isSittingOut;
        });

        boolean hasPlayerReturned = gameText.stream().anyMatch(s -> {
            // This is a plain substring test, so any line holding both the name and "has returned"
            // counts.
            boolean containsPlayer = s.contains(playerName);
            boolean hasReturned = playerReturnedPattern.matcher(s).find();
            return containsPlayer && hasReturned;
        });

        boolean isPlayerSilentAfterFlop = gameText.stream()
                .skip(startOfTheRoundIndex)
                .dropWhile(s -> new FlopParser().parse(s).isEmpty())
                .noneMatch(s -> {
                    boolean actionPresent = new PlayerActionParser().parse(s).isPresent();
                    return actionPresent && s.contains(playerName);
                    }
                );

        return isPlayerSittingOut && !hasPlayerReturned && isPlayerSilentAfterFlop;
    }

    private boolean hasTextWithAnte(List<String> gameText){
        return gameText.stream().anyMatch(s -> this.antePattern.matcher(s).find());
    }

    private boolean hasTextWithSatelite(List<String> gameText){
        return gameText.stream().anyMatch(s -> this.satelitePattern.matcher(s).find());
    }

    /**
     * Reads seat lines before the first action in the raw text, keeps each name once in order of
     * first appearance, and numbers them: three names give keys ending in 0, 1 and 2. It runs in
     * the constructor, before the text is rewritten.
     */
    private Map<String, PlayerId> findPlayersNicknames(List<String> gameText) {
        List<String> allPlayersNames = gameText.stream().limit(this.getStartOfTheRoundIndex(gameText))
                .map(this::getPlayerNameFromString)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .toList();

        String playerNameTemplate = "mycustompuregtopLayer";
        return IntStream.range(0, allPlayersNames.size()).boxed()
                .collect(Collectors.toMap(i -> playerNameTemplate + i, i -> PlayerId.of(allPlayersNames.get(i))));
    }

    /**
     * Returns the text between the "Seat N:" prefix and the stack suffix, e.g. "Seat 1: abc (1500
     * in chips)" gives "abc", and a name ending in a Unibet tag, such as "abc[Unibet_7]", gives
     * "Unibet_7". A line lacking either marker gives empty.
     */
    private Optional<String> getPlayerNameFromString(String s) {
        Matcher matcherStart = playerDeclarationPatternStart.matcher(s);
        boolean startMarkerMatches = matcherStart.find();
        Matcher matcherEnd = playerDeclarationPatternEnd.matcher(s);
        boolean endMarkerMatches = matcherEnd.find();
        if (startMarkerMatches && endMarkerMatches) {
            String playerName = s.substring(matcherStart.end(), matcherEnd.start());
            Matcher unibetSuffixMatcher = unibetPlayerSuffixPattern.matcher(playerName);
            if (unibetSuffixMatcher.find()) {
                String suffix = unibetSuffixMatcher.group();
                return Optional.of(suffix.substring(1, suffix.length() - 1));
            }
            return Optional.of(playerName);
        }
        return Optional.empty();
    }
    /**
     * Names are rewritten first and seats second; compressSeats counts players from the map, so
     * seat renumbering applies to every player count except exactly three.
     */
    private List<String> makeGameTextReadyForParsing(List<String> gameText, Map<String, PlayerId> playersMap){
        gameText = normalizePlayersNamesInText(gameText, playersMap);
        gameText = compressSeats(gameText, playersMap.size());
        return gameText;
    }

    /**
     * Entries are applied longest real name first, so a name that is a substring of a longer one
     * is not replaced inside the longer name before that name itself is replaced. A line starting
     * with "*** name ***" is skipped for that name, so such a header line keeps its text when a
     * nickname equals the header word.
     */
    private List<String> normalizePlayersNamesInText(List<String> gameText, Map<String, PlayerId> playersMap){
        List<Map.Entry<String, PlayerId>> entries = playersMap.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue().getId().length(), a.getValue().getId().length()))
                .collect(Collectors.toList());

        return gameText.stream().map(s -> {
            for (Map.Entry<String, PlayerId> entry : entries) {
                String id = entry.getValue().getId();
                if (s.startsWith("*** "+ id +" ***")){
                    continue;
                }
                // Unibet ids hold only the tag, so the regex replaces the whole token, the
                // non-space characters before the bracket plus "[id]", with the placeholder;
                // Pattern.quote makes the id match literally.
                if (id.startsWith("Unibet_")) {
                    s = s.replaceAll("[^\\s\\[]+\\[" +Pattern.quote(id) + "]", entry.getKey());
                } else {
                    s = s.replace(id, entry.getKey());
                }
            }
            return s;
        })
                .collect(Collectors.toList());
    }

    /**
     * Checks seat declarations after stripping "in chips" and every space, so "Seat 3: p (500 in
     * chips)" becomes "Seat3:p(500)" with the seat digit at index 4. If seat 3 is taken while seat
     * 1, or failing that seat 2, is free, seat 3 is renamed to that free number.
     */
    private List<String> compressSeats(List<String> gameText, int numberOfPlayers){
        if (numberOfPlayers == 3){
            return gameText;
        }
        Pattern seatPattern = Pattern.compile("Seat[0-9]:[^\\(]+\\([0-9]+(?:\\.[0-9]+)?\\)");
        boolean firstSeatIsTaken = false;
        boolean secondSeatIsTaken = false;
        int indexOfPlayerOnThirdSeat = -1;
        for (String s : gameText){
            String cleanedLine = s;
            if (s.contains("in chips")){
                cleanedLine = s.replace("in chips", "");
            }
            cleanedLine = cleanedLine.replace(" ", "");
            Matcher matcher = seatPattern.matcher(cleanedLine);
            boolean matchFound = matcher.find();
            if (matchFound){
                int playerIndex = Integer.parseInt(String.valueOf(cleanedLine.charAt(4)));
                if (playerIndex == 1){
                    firstSeatIsTaken = true;
                    continue;
                }
                if (playerIndex == 2){
                    secondSeatIsTaken = true;
                    continue;
                }
                if (playerIndex == 3){
                    // indexOf returns the first equal line, and the value is only compared with
                    // -1, so it acts as a found flag.
                    indexOfPlayerOnThirdSeat = gameText.indexOf(s);
                }
            }
        }
        if (indexOfPlayerOnThirdSeat > -1) {
            if (!firstSeatIsTaken) {
                return moveThirdPlayerOnEmptySeat(gameText, 1);
            } else if (!secondSeatIsTaken) {
                return moveThirdPlayerOnEmptySeat(gameText, 2);
            }
        }
        return gameText;
    }

    /**
     * Changes the given list in place on every line containing "Seat 3" or "Seat #3", so seat
     * declarations and lines that use the "Seat #3" form get the same new number.
     */
    private List<String> moveThirdPlayerOnEmptySeat(List<String> gameText, int emptySeat){
        for (int i=0;i<gameText.size();i++){
            String s = gameText.get(i);
            if (s.contains("Seat 3")){
                String newString = s.replace("Seat 3", "Seat "+emptySeat);
                gameText.set(i, newString);
            }
            if (s.contains("Seat #3")){
                String newString = s.replace("Seat #3", "Seat #"+emptySeat);
                gameText.set(i, newString);
            }
        }
        return gameText;
    }
    /**
     * Removal must come first: deleting the sitting-out players' own pre-flop lines makes them
     * silent, so the fill step then adds their replacement action.
     */
    private List<String> correctedGameTextForSittingOutPlayers(List<String> gameText, List<Player> players, PokerRoom pokerRoom, BigDecimal bbSize) {
        List<String> corrected = removePreFlopActionsForSittingOutPlayers(gameText, players);
        corrected = fillPreFlopActionsForSilentPlayers(corrected, players, bbSize, pokerRoom);
        return corrected;
    }

    private List<String> fillPreFlopActionsForSilentPlayers(List<String> gameText, List<Player> players, BigDecimal bbSize, PokerRoom pokerRoom) {
        // A player is all-in before acting when the stack is at most the forced blind: half the
        // big blind for SB, the big blind for BB, zero otherwise. With a big blind of 20, an SB
        // holding 10 qualifies.
        List<Player> playersWhoWillGoAllInAfterInitialBlindsBets = players.stream()
                .filter(p -> willPlayerGoAllInBeforeStart(p, bbSize))
                .sorted(Comparator.comparing(Player::getLabelPosition))
                .collect(Collectors.toList());

        List<Player> sittingOutPlayers = players.stream()
                .filter(p -> isPlayerSittingOut(gameText, p.getPlayerId().getId()))
                .collect(Collectors.toList());

        // Pre-flop action lines run from the first action up to the flop and must be accepted by
        // the sequence parser; they decide who is silent and who folded.
        int startOfTheRoundIndex =  getStartOfTheRoundIndex(gameText);
        List<String> preFlopActionsLines = this.getPreFlopLines(gameText).stream()
                .skip(startOfTheRoundIndex)
                .filter(s -> gameSequenceParser.parse(s).isPresent())
                .collect(Collectors.toList());

        // When there are no blind-all-in or sitting-out players, the text is returned unchanged,
        // even if some player has no pre-flop action.
        if (playersWhoWillGoAllInAfterInitialBlindsBets.isEmpty() && sittingOutPlayers.isEmpty()) {
            return gameText;
        }

        List<String> newLines = new ArrayList<>(gameText);

        // find players who did not take any action pre-flop
        List<Player> silentPlayers = players.stream()
                .filter(p -> preFlopActionsLines.stream().noneMatch(s -> s.contains(p.getPlayerId().getId())))
                .collect(Collectors.toList());

        // Silent players are handled in position order, and each insertion shifts later lines, so
        // the round start and the insert index are recomputed on newLines each time.
        silentPlayers.stream()
                .sorted(Comparator.comparing(p -> p.getLabelPosition().ordinal()))
                .forEach(p -> {
                    String id = p.getPlayerId().getId();
                    boolean playerIsPreDealAllIn = playersWhoWillGoAllInAfterInitialBlindsBets.contains(p);
                    boolean playerIsSittingOut = sittingOutPlayers.contains(p);

                    // The nearest player earlier in position order; it is null for the first
                    // position, whose synthetic line then goes at the round start.
                    Player playerWhoWillGoBeforeCurrentPlayer = players.stream().filter(player -> !player.getPlayerId().equals(p.getPlayerId()))
                            .filter(player -> player.getLabelPosition().ordinal() < p.getLabelPosition().ordinal())
                            .max(Comparator.comparingInt(player -> player.getLabelPosition().ordinal())).orElse(null);

                    // True when every other player has a pre-flop fold line, which leaves this
                    // player alone in the pot.
                    boolean isPlayerOnlyToReceivePot = players.stream()
                            .filter(player -> !player.getPlayerId().equals(p.getPlayerId()))
                            .filter(player -> preFlopActionsLines.stream().anyMatch(l -> new PlayerActionParser()
                                    .parse(l)
                                    .filter(action -> action instanceof Fold && l.contains(player.getPlayerId().getId()))
                                    .isPresent()
                            ))
                            .count() == players.size() - 1;

                    boolean isPlayerLastToAct = players.stream().noneMatch(player -> player.getLabelPosition().ordinal() > p.getLabelPosition().ordinal());

                    int indexOfTheRoundStart = getStartOfTheRoundIndex(newLines);
                    // The insert point is just after the first line, from the round start on, that
                    // names the previous player. If the round starts at 8 and that player's first
                    // line is 10, the count is 2 and the index is 8 + 2 + 1 = 11.
                    int firstPossibilityToActForPlayerIndex = playerWhoWillGoBeforeCurrentPlayer == null
                            ? indexOfTheRoundStart
                            : (int) IntStream.range(indexOfTheRoundStart, newLines.size())
                                .takeWhile(i -> {
                                    String l = newLines.get(i);
                                    return !l.contains(playerWhoWillGoBeforeCurrentPlayer.getPlayerId().getId());
                                })
                                .count() + indexOfTheRoundStart + 1;

                    if (playerIsSittingOut) {
                        // && binds tighter than ||, so a sitting-out player is made all-in when
                        // all-in from the blind on Party Poker, or when last to act with everyone
                        // else folded; otherwise they fold.
                        if (playerIsPreDealAllIn && pokerRoom.equals(PokerRoom.PARTY_POKER) || isPlayerLastToAct && isPlayerOnlyToReceivePot) {
                            newLines.add(firstPossibilityToActForPlayerIndex, id + " all-in");
                        } else {
                            newLines.add(firstPossibilityToActForPlayerIndex, id + " folds");
                        }
                    } else {
                        // An active silent player calls, unless already all-in from the blind, or
                        // last to act with all others folded, in which case an all-in line is
                        // written.
                        if (!playerIsPreDealAllIn && (!isPlayerLastToAct || !isPlayerOnlyToReceivePot)) {
                            newLines.add(firstPossibilityToActForPlayerIndex, id + " calls");
                        } else {
                            newLines.add(firstPossibilityToActForPlayerIndex, id + " all-in");
                        }
                    }
                });
        return newLines;
    }

    /**
     * Drops lines that name any sitting-out player's placeholder, from the round start up to and
     * including the flop index, which is the flop line itself or one past the end when there is no
     * flop.
     */
    private List<String> removePreFlopActionsForSittingOutPlayers(List<String> gameText, List<Player> players) {
        int startOfTheRoundIndex = getStartOfTheRoundIndex(gameText);
        int flopIndex = getPreFlopLines(gameText).size();
        List<Player> sittingOutPlayers = players.stream().filter(p -> isPlayerSittingOut(gameText, p.getPlayerId().getId())).collect(Collectors.toList());
        return IntStream.range(0, gameText.size()).boxed().filter(i -> {
            if (i >= startOfTheRoundIndex && i <= flopIndex) {
                String l = gameText.get(i);
                return sittingOutPlayers.stream().noneMatch(p -> {
                    String id = p.getPlayerId().getId();
                    return l.contains(id);
                });
            }
            return true;
        })
                .map(gameText::get)
                .collect(Collectors.toList());
    }

    /**
     * Returns the index of the hand's first action line. It counts the lines before the hero's
     * dealt cards or a "*** PRE-FLOP ***" line, then adds the non-action lines from there up to
     * the first action. Example: a dealt line at 6 and the first action at 8 give 6 + 2 = 8. With
     * no action before the flop, the result is the dealt index plus one.
     */
    private int getStartOfTheRoundIndex(List<String> lines) {
        List<String> preFlopLines = this.getPreFlopLines(lines);
        HeroHandParser handParser = new HeroHandParser();
        int playerCardDealtIndex = (int) preFlopLines.stream().takeWhile(l -> handParser.parse(l).isEmpty() && !l.contains("*** PRE-FLOP ***")).count();
        // The whole text was scanned without finding a dealt or pre-flop line, and no flop exists,
        // so the count falls back to the leading "*** HOLE CARDS ***" lines.
        if (playerCardDealtIndex == lines.size()) {
            playerCardDealtIndex = (int) preFlopLines.stream().takeWhile(l -> l.contains("*** HOLE CARDS ***")).count();
        }
        boolean actionIsPresentBeforeFlop = preFlopLines.stream().skip(playerCardDealtIndex).anyMatch(l -> new PlayerActionParser().parse(l).isPresent());
        int indexOfFirstAction = actionIsPresentBeforeFlop ? (int) preFlopLines.stream().skip(playerCardDealtIndex).takeWhile(l -> new PlayerActionParser().parse(l).isEmpty()).count() : 1;
        return playerCardDealtIndex + indexOfFirstAction;
    }

    /**
     * Lines before the first flop line, or the whole text when there is no flop.
     */
    private List<String> getPreFlopLines(List<String> lines) {
        return lines.stream().takeWhile(s -> new FlopParser().parse(s).isEmpty()).collect(Collectors.toList());
    }

    private List<String> getPostFlopLines(List<String> lines) {
        return lines.stream().takeWhile(s -> new FlopParser().parse(s).isEmpty()).collect(Collectors.toList());
    }


    private boolean willPlayerGoAllInBeforeStart(Player player, BigDecimal bb) {
        BigDecimal initialStack = player.getInitialStack();
        BigDecimal initialBet = BigDecimal.ZERO;
        Player.Position labelPosition = player.getLabelPosition();
        switch (labelPosition) {
            case SB:
                initialBet = bb.divide(BigDecimal.valueOf(2));
                break;
            case BB:
                initialBet = bb;
                break;
            default:
                break;
        }
        // compareTo(...) < 1 means the stack is at most the bet, so a stack exactly equal to the
        // blind counts as all-in.
        return initialStack.compareTo(initialBet) < 1;
    }

    /**
     * Sums the integer parts of the starting stacks and accepts the hand when the sum fits the
     * table size times one of the room's allowed stacks: GG 300/500/800/1000, PokerStars
     * 300/400/500, Unibet 200/300/500, all others 300/500.
     */
    private boolean validateGameInitialChips(Game game, PokerRoom pokerRoom, int tableSize) {
        List<Player> players = game.getPlayers();
        Integer sumOfInitialChips = players.stream().map(p -> p.getInitialStack().intValue())
                .reduce(0, Integer::sum);

        boolean stacksOf300 = fuzzyCompare(300 * tableSize, sumOfInitialChips);
        boolean stacksOf500 = fuzzyCompare(500 * tableSize, sumOfInitialChips);
        boolean stacksOf800 = fuzzyCompare(800 * tableSize, sumOfInitialChips);
        boolean stacksOf1000 = fuzzyCompare(1000 * tableSize, sumOfInitialChips);
        boolean stacksOf400 = fuzzyCompare(400 * tableSize, sumOfInitialChips);
        boolean stacksOf200 = fuzzyCompare(200 * tableSize, sumOfInitialChips);

        if (pokerRoom.equals(PokerRoom.GG_POKER)) {
            return stacksOf300 || stacksOf500 || stacksOf800 || stacksOf1000;
        } else if (pokerRoom.equals(PokerRoom.POKER_STARS)) {
            return stacksOf300 || stacksOf400 || stacksOf500;
        } else if (pokerRoom.equals(PokerRoom.UNIBET)){
            return stacksOf200 || stacksOf300 || stacksOf500;
        } else {
            return stacksOf300 || stacksOf500;
        }
    }

    /**
     * Accepts real chips from 90% up to 100% of the expected total; with three 500 stacks (1500),
     * a sum of 1400 passes (0.93) but 1550 fails (1.03).
     */
    private boolean fuzzyCompare(int validChips, int realChips) {
        double relation = ((double)realChips) / validChips;
        return relation >= 0.9 && relation <= 1.0;
    }
}
