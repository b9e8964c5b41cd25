/*
 * Aggregates a spin or sit-and-go tournament from its individual hand records (PokerTrackerGame)
 * into one immutable summary: buy-in, rake, prize pool, dates, hero finish place, chip winnings,
 * all-in adjusted winnings, cash winnings, spin EV and showdown chip totals. A summary is built
 * either in one pass by the deprecated create methods, or by starting from initiate and folding
 * new data in with updateTournament. Every change yields a new copy through the
 * Immutables-generated with-methods, so instances are never mutated. updateTournament finishes by
 * running calculateAllInAdjustedEV and then calculateCashWinnings, because both read fields it has
 * just merged.
 */
package com.jalviza.pokergamesparsers.data.tournament;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.math.DoubleMath;
import com.jalviza.divat.AllInEquity;
import com.jalviza.divat.HandEvaluator;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.fsm.GameFsm;
import com.jalviza.domain.game.fsm.Round;
import com.jalviza.pokergamesparsers.Formatters;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.spinev.SpinEvCalculationService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.immutables.serial.Serial;
import org.immutables.value.Value;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Serial.Structural
@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutablePokerTournament.class)
@JsonDeserialize(as = ImmutablePokerTournament.class)
public abstract class PokerTournament {
    /**
     * Fallback rake rates applied to the buy-in when no positive rake is recorded; a buy-in of 10
     * gives a rake of 0.70 here and 0.60 for the ACR rate.
     */
    private static final BigDecimal GG_BETCLIC_RAKE_RATE = BigDecimal.valueOf(0.07);
    private static final BigDecimal ACR_RAKE_RATE = BigDecimal.valueOf(0.06);
    private static final Logger LOG = LoggerFactory.getLogger(PokerTournament.class);

    /**
     * Returns the generated type so callers can chain its with-methods, which the abstract class
     * does not declare.
     */
    public ImmutablePokerTournament copy() {
        return ImmutablePokerTournament.copyOf(this);
    }

    @Deprecated
    public static PokerTournament create(PokerTrackerGame pokerTrackerGame) {
        // The fallback id is "unknown" followed by a random double below 100000, so each ungrouped
        // game gets its own id.
        final PokerTournamentId unknownId = PokerTournamentId.create("unknown" + Math.random() * 100000 % 100000);
        final PokerTournamentId tournamentId = pokerTrackerGame.getTournamentId().orElse(unknownId);

        // The copy is stamped with the chosen id because the two-argument create filters on
        // getTournamentId().get(), which would throw for a game with no id.
        return create(tournamentId, List.of(pokerTrackerGame.copy().withTournamentId(tournamentId)));
    }

    @Deprecated
    public static PokerTournament create(PokerTournamentId tournamentId, List<PokerTrackerGame> pokerTrackerGames) {
        // Precondition: every passed game carries a tournament id, or get() throws; games of other
        // tournaments are dropped.
        List<PokerTrackerGame> games = pokerTrackerGames.stream().filter(p -> p.getTournamentId().get().equals(tournamentId)).collect(Collectors.toList());
        // The earliest hand supplies buy-in, players, currency, type and tag; if no game matches
        // the id, get() throws NoSuchElementException.
        PokerTrackerGame firstGame = games.stream().min(Comparator.comparing(PokerTrackerGame::getGameDate)).get();
        BigDecimal gameBuyIn = firstGame.getGameBuyIn();

        // For Betclic the prize pool comes from the first hand alone and must be present. Other
        // rooms sum the pools of all hands, counting a missing one as zero.
        BigDecimal prizePool = firstGame.getPokerRoom().equals(PokerRoom.BETCLIC) ?
                firstGame.getPrizePool().get() :
                games.stream()
                        .map(g -> g.getPrizePool().orElse(BigDecimal.ZERO))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
        List<Player> players = firstGame.getGame().getPlayers();
        // The recorded player count is preferred to the seats of the first hand; the stack average
        // below uses integer division, so 3 stacks of 500 give 500, and a count of zero would
        // throw ArithmeticException.
        int numberOfPlayers = firstGame.getNumberOfPlayers().orElse(players.size());
        // average initial stack per player
        int initialChips = players
                .stream()
                .map(p -> p.getInitialStack().intValue())
                .reduce(0, Integer::sum)
                / numberOfPlayers;

        Instant startDate = firstGame.getGameDate();

        // Hands with no stored all-in adjusted value count as zero here, unlike
        // calculateAllInAdjustedEV, which computes them.
        BigDecimal allInAdjustedWinnings = games.stream()
                .map(p -> BigDecimal.valueOf(p.getAllinAdjustedWinnings().orElse(0.0D)))
                .reduce(BigDecimal.ZERO, BigDecimal::add);


        String playerUsername = firstGame.getGameUsername();
        // Place 0 means no hand contains the hero.
        final int heroFinishPositionInTheTournament = findHeroFinishPositionInTheTournament(games);

        // True when the last hero hand ends with more than one player holding chips and the hero
        // still has chips, i.e. the record stops before the tournament ends; also true with no
        // hero hands.
        final boolean tournamentWasAbandoned = checkIfTournamentWasAbandoned(games);

        //TODO: Check if tournament was clock canceled
        int idealHeroWinningsBasedOnHisFinalPlacingInTheTournament = heroFinishPositionInTheTournament > 1 ?
                initialChips * -1 :
                initialChips * (firstGame.getGameType().noOfPlayers() - 1);
        // Sum of the chip results of the recorded hands, with a missing result taken as zero.
        int realHeroWinningsBasedOnAvailableGames = games.stream()
                .map(p -> p.getWinnings().orElse(0))
                .reduce(Integer::sum).orElse(0);
        // An unfinished record uses the placement formula instead of the hand sum: with 500
        // initial chips in a 3-player game, 1st place gives 500 × 2 = 1000 and any later place
        // gives −500. Place 0 takes the winning branch.
        int chipsWinnings = tournamentWasAbandoned ?
                idealHeroWinningsBasedOnHisFinalPlacingInTheTournament :
                realHeroWinningsBasedOnAvailableGames;

        final String heroPosition = String.valueOf(heroFinishPositionInTheTournament);

        // The first known room in the list order wins, not the earliest hand's room; UNKNOWN only
        // if no hand names one.
        final PokerRoom pokerRoom = games.stream()
                .map(PokerTrackerGame::getPokerRoom)
                .filter(r -> !r.equals(PokerRoom.UNKNOWN))
                .findFirst().orElse(PokerRoom.UNKNOWN);

        // The region is chosen like the room, falling back to the default region of the chosen
        // room.
        final PokerRoomRegion region = games.stream()
                .map(PokerTrackerGame::getPokerRoomRegion)
                .filter(r -> !r.equals(PokerRoomRegion.UNKNOWN))
                .findFirst().orElse(pokerRoom.getDefaultRegion());

        Optional<BigDecimal> gameRake = firstGame.getRakeAmount();
        // A missing or non-positive rake is replaced from the buy-in: 7% for GG Poker and Betclic,
        // 6% for ACR, so a buy-in of 5 gives 0.35 or 0.30. Other rooms keep the recorded value,
        // which may be empty or zero.
        if (gameRake.filter(r -> r.compareTo(BigDecimal.ZERO) > 0).isEmpty() && (pokerRoom.equals(PokerRoom.GG_POKER) || pokerRoom.equals(PokerRoom.BETCLIC))) {
            gameRake = Optional.of(gameBuyIn.multiply(GG_BETCLIC_RAKE_RATE));
        } else if (gameRake.filter(r -> r.compareTo(BigDecimal.ZERO) > 0).isEmpty() && pokerRoom.equals(PokerRoom.ACR)) {
            gameRake = Optional.of(gameBuyIn.multiply(ACR_RAKE_RATE));
        }

        SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();
        // Party Poker and zero buy-ins get zero cash winnings without calling the service;
        // otherwise the prize pool and hero place decide the amount.
        BigDecimal cashWinnings = !pokerRoom.equals(PokerRoom.PARTY_POKER) && gameBuyIn.compareTo(BigDecimal.ZERO) != 0 ?
                spinEvCalculationService.calculateCashWinnings(gameBuyIn, startDate, Optional.of(prizePool), pokerRoom, region, heroFinishPositionInTheTournament) :
                BigDecimal.ZERO;

        // The spin EV uses the seat count of the first hand, not numberOfPlayers.
        Optional<BigDecimal> spinEv = spinEvCalculationService.calculateSpinEv(
                players.size(),
                initialChips,
                gameBuyIn,
                allInAdjustedWinnings,
                pokerRoom,
                region,
                startDate);

        final Currency currency = firstGame.getCurrency();
        final GameType gameType = firstGame.getGameType();
        // The time zone of the first hand's zoned date, or UTC when it has none.
        final ZoneId zoneId = firstGame.getZonedDateTime().map(ZonedDateTime::getZone).orElse(ZoneOffset.UTC);

        // A stored value is used when present; otherwise the hand is replayed through GameFsm.
        // Because orElse evaluates its argument first, GameFsm.create runs for every game either
        // way.
        Integer showdown = games.stream()
                .map(g -> g.getShowdownChips().orElse(GameFsm.create(g.getGame()).getShowdownChips()))
                .reduce(0, Integer::sum);
        Integer nonShowdown = games.stream()
                .map(g -> g.getNoShowdownChips().orElse(GameFsm.create(g.getGame()).getNoShowdownChips()))
                .reduce(0, Integer::sum);

        // The end date is the latest hand's date plus 23 seconds.
        return ImmutablePokerTournament.builder()
                .tournamentId(tournamentId)
                .games(games)
                .buyIn(gameBuyIn)
                .rake(gameRake)
                .prizePool(prizePool)
                .pokerRoom(pokerRoom)
                .startDate(startDate)
                .endDate(games.stream().map(PokerTrackerGame::getGameDate).max(Comparator.naturalOrder()).get().plusSeconds(23))
                .gameTag(firstGame.getGameTag())
                .databaseName(firstGame.getDatabaseName())
                .winnings(chipsWinnings)
                .allinAdjustedWinnings(allInAdjustedWinnings)
                .gameUsername(playerUsername)
                .heroFinishPosition(heroPosition)
                .initialChips(initialChips)
                .games(games)
                .currency(currency)
                .gameType(gameType)
                .timeZone(zoneId)
                .cashWinnings(cashWinnings)
                .wasTournamentAbandoned(tournamentWasAbandoned)
                .spinEv(spinEv)
                .showdownChips(showdown)
                .noShowdownChips(nonShowdown)
                .build();
    }

    public PokerTournament updateTournament(PokerTournament newData) {
        // merging games with old games
        final ArrayList<PokerTrackerGame> games = new ArrayList<>(Stream.concat(
                                newData.getGames().stream(),
                                getGames().stream()
                        )
                        .collect(Collectors.toMap(
                                PokerTrackerGame::getGameId,
                                Function.identity(),
                                (a, b) -> a))
                        .values()
        );

        // Games are keyed by game id, and on a duplicate key the merge function keeps the first
        // entry, which is the one from newData because its stream is concatenated first. The
        // resulting list has no date order, so later steps sort where order matters.
        PokerTournament copy = copy().withGames(games);

        // updating poker room
        if (copy.getPokerRoom().equals(PokerRoom.UNKNOWN)) {
            // A known room is never overwritten; only an UNKNOWN room takes the room of newData.
            PokerRoom pokerRoom = newData.getPokerRoom().equals(PokerRoom.UNKNOWN) ? getPokerRoom() : newData.getPokerRoom();
            copy = copy.copy().withPokerRoom(pokerRoom);
        }

        // updating prize pool
        final BigDecimal oldPrizePool = getPrizePool().orElse(BigDecimal.ZERO);
        // The prize pool only grows: old 100 and new 80 keep 100, new 120 gives 120. An empty old
        // pool counts as zero, so the result is always present.
        final BigDecimal newPrizePool = newData.getPrizePool().filter(p -> p.compareTo(oldPrizePool) > 0).orElse(oldPrizePool);
        copy = copy.copy().withPrizePool(newPrizePool);

        // updating buy in
        final BigDecimal newBuyIn = newData.getBuyIn();
        // Only a positive buy-in replaces the stored one, so the zero buy-in of an initiate
        // placeholder never erases a known value.
        if (newBuyIn.doubleValue() > 0) {
            copy = copy.copy().withBuyIn(newBuyIn);
        }

        // updating rake
        if (newData.getRake().isPresent() && newData.getRake().get().doubleValue() > 0) {
            // A positive new rake wins. Otherwise the rake is derived from the already updated
            // buy-in, using the room of newData rather than the merged room, and other rooms keep
            // the old rake.
            copy = copy.copy().withRake(newData.getRake());
        } else if (newData.getPokerRoom().equals(PokerRoom.GG_POKER) || newData.getPokerRoom().equals(PokerRoom.BETCLIC)) {
            copy = copy.copy().withRake(copy.getBuyIn().multiply(GG_BETCLIC_RAKE_RATE));
        } else if (newData.getPokerRoom().equals(PokerRoom.ACR)) {
            copy = copy.copy().withRake(copy.getBuyIn().multiply(ACR_RAKE_RATE));
        }

        // updating game username
        copy = copy.copy().withGameUsername(newData.getGameUsername());

        // updating hero finish position
        final int heroFinishPositionInTheTournament = findHeroFinishPositionInTheTournament(games);
        final String heroPosition = String.valueOf(heroFinishPositionInTheTournament);
        // The place is recomputed from all merged games, not taken from newData.
        copy = copy.copy().withHeroFinishPosition(heroPosition);

        // updating start date
        if (getStartDate().isAfter(newData.getStartDate())) {
            // The start only moves earlier and the end only moves later, so merging widens the
            // time span.
            copy = copy.copy().withStartDate(newData.getStartDate());
        }

        // updating end date
        if (getEndDate().isBefore(newData.getEndDate())) {
            copy = copy.copy().withEndDate(newData.getEndDate());
        }

        // Initial chips, game type, showdown totals and winnings change only when there are games;
        // otherwise the old values stay.
        if (!games.isEmpty()) {
            // The earliest merged hand again supplies the players.
            PokerTrackerGame firstGame = games.stream().min(Comparator.comparing(PokerTrackerGame::getGameDate)).get();

            // updating game type and initial chips
            List<Player> players = firstGame.getGame().getPlayers();

            // The type is only upgraded from HEADS_UP to SPIN_N_GO, when newData says so or the
            // first hand seats 3 players; it is never downgraded.
            boolean gameTypeChanged =
                    copy.getGameType().equals(GameType.HEADS_UP)
                            && (newData.getGameType().equals(GameType.SPIN_N_GO) || players.size() == 3);

            if (gameTypeChanged) {
                copy = copy.copy().withGameType(GameType.SPIN_N_GO);
            }

            // average initial stack per player
            int initialChips = players
                    .stream()
                    .map(p -> p.getInitialStack().intValue())
                    .reduce(0, Integer::sum)
                    / copy.getGameType().noOfPlayers();

            // Unlike create, the stack sum is divided by the seat count of the tournament's game
            // type, so a Spin with 3 × 500 chips gives 500 even if the first hand lists fewer
            // players.
            copy = copy.copy().withInitialChips(initialChips);

            //updating showdown chips
            Integer showdown = games.stream()
                    .map(g -> g.getShowdownChips().orElse(GameFsm.create(g.getGame()).getShowdownChips()))
                    .reduce(0, Integer::sum);
            Integer nonShowdown = games.stream()
                    .map(g -> g.getNoShowdownChips().orElse(GameFsm.create(g.getGame()).getNoShowdownChips()))
                    .reduce(0, Integer::sum);

            // Both totals cover all merged games.
            copy = copy
                    .copy()
                    .withShowdownChips(showdown)
                    .withNoShowdownChips(nonShowdown);

            // Here the winnings always follow the placement formula, whatever the abandoned flag
            // says; the multiplier uses the first hand's own game type, so 500 chips with a
            // 3-player type and 1st place give 1000.
            int chipsWinnings = heroFinishPositionInTheTournament > 1 ?
                    initialChips * -1 :
                    initialChips * (firstGame.getGameType().noOfPlayers() - 1);
            copy = copy.copy().withWinnings(chipsWinnings);
        }

        // updating pool EV
        BigDecimal poolEv = newData.getPoolEv();
        // The pool EV is replaced unconditionally, so a newData without one resets it to the
        // default zero.
        copy = copy.copy().withPoolEv(poolEv);

        // calculating all in adjusted EV, cash winnings and spin EV as they depend on updated attributes
        copy = calculateAllInAdjustedEV(copy);
        // Cash winnings and spin EV are computed on the tournament that already carries the fresh
        // all-in adjusted sum.
        copy = calculateCashWinnings(copy);
        return copy;
    }



    /**
     * An empty placeholder: no games, zero buy-in and rake, SPIN_N_GO type, and a start of now
     * with an end 23 seconds later. Since updateTournament only moves the start earlier and the
     * end later, merged data with older or newer hands replaces these dates.
     */
    public static PokerTournament initiate(String pokerTournamentId) {
        return ImmutablePokerTournament.builder()
                .tournamentId(PokerTournamentId.create(pokerTournamentId))
                .games(List.of())
                .buyIn(BigDecimal.ZERO)
                .rake(BigDecimal.ZERO)
                .startDate(Instant.now())
                .endDate(Instant.now().plusSeconds(23))
                .gameTag("")
                .databaseName("")
                .currency(Currency.NONE)
                .winnings(0)
                .gameType(GameType.SPIN_N_GO)
                .build();
    }

    /**
     * Fills in the all-in adjusted result of each hand and stores their sum; a tournament with no
     * games is returned unchanged. Any failure, including one from the equity calculation, is
     * rethrown as RuntimeException.
     */
    public static PokerTournament calculateAllInAdjustedEV(PokerTournament pokerTournament) {
        try {
            if (pokerTournament.getGames().isEmpty()) {
                return pokerTournament;
            }
            List<PokerTrackerGame> gamesWithCalculatedEvs = pokerTournament.getGames().stream()
                    .map(hand -> {
                        final Optional<Double> allinAdjustedWinnings = hand.getAllinAdjustedWinnings();
                        // A stored value of exactly 0.0 is treated as missing and recomputed on
                        // each call.
                        if (allinAdjustedWinnings.isPresent() && allinAdjustedWinnings.get() != 0.0) {
                            return hand;
                        }
                        // A fresh AllInEquity and a replay of the hand through GameFsm are built
                        // for each hand that needs a value.
                        final AllInEquity allInEquity = new AllInEquity();
                        final GameFsm gameFsm = GameFsm.create(hand.getGame());
                        final double allInAdjustedEV;
                        try {
                            allInAdjustedEV = allInEquity.calculateAllInAdjustedEV(gameFsm);
                        } catch (Exception e1) {
                            throw new RuntimeException(e1);
                        }
                        return hand.copy().withAllinAdjustedWinnings(allInAdjustedEV);
                    })
                    .toList();

            // get() cannot fail here, because every hand now either had a nonzero value or was
            // just given one.
            final BigDecimal allInEvAdjusted = gamesWithCalculatedEvs.stream()
                    .map(e -> e.getAllinAdjustedWinnings().get())
                    .map(BigDecimal::valueOf)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            return pokerTournament.copy()
                    .withGames(gamesWithCalculatedEvs)
                    .withAllinAdjustedWinnings(allInEvAdjusted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recomputes cash winnings (zero for Party Poker) and spin EV through the service from the
     * tournament as passed in.
     */
    public static PokerTournament calculateCashWinnings(PokerTournament pokerTournament) {
        SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();
        PokerRoom pokerRoom = pokerTournament.getPokerRoom();
        BigDecimal cashWinnings = !pokerRoom.equals(PokerRoom.PARTY_POKER) ?
                spinEvCalculationService.calculateCashWinnings(pokerTournament) :
                BigDecimal.ZERO;

        return pokerTournament.copy()
                .withCashWinnings(cashWinnings)
                .withSpinEv(spinEvCalculationService.calculateSpinEv(pokerTournament));
    }

    public abstract PokerTournamentId getTournamentId();

    public abstract BigDecimal getBuyIn();

    public abstract Optional<BigDecimal> getRake();

    public abstract Optional<BigDecimal> getPrizePool();

    public abstract Instant getStartDate();

    public abstract Instant getEndDate();

    public abstract String getGameTag();

    public abstract String getDatabaseName();

    public abstract Currency getCurrency();

    public abstract Integer getWinnings();

    public abstract Optional<BigDecimal> getAllinAdjustedWinnings();

    @Value.Default
    public String getGameUsername() {
        return "";
    }

    @Value.Default
    public String getDescription() {
        return "";
    }

    @Value.Default
    public String getType() {
        return "";
    }

    @Value.Default
    public String getHeroFinishPosition() {
        return "";
    }

    @Value.Default
    public PokerRoom getPokerRoom() {
        return PokerRoom.UNKNOWN;
    }

    @Value.Default
    public PokerRoomRegion getPokerRoomRegion() {
        return PokerRoomRegion.DEFAULT;
    }

    public abstract GameType getGameType();

    @Value.Default
    public int getInitialChips() {
        return 0;
    }

    @Value.Default
    public ZoneId getTimeZone() {
        return ZoneOffset.UTC;
    }

    /**
     * A set, so hand records equal to each other are kept once.
     */
    public abstract Set<PokerTrackerGame> getGames();

    @Value.Default
    public Set<PokerTrackerGame> getDirtyGames() {
        return Set.of();
    }

    public abstract Optional<BigDecimal> getCashWinnings();

    /**
     * Cash winnings, falling back to the buy-in when unknown; zero for Party Poker.
     */
    public BigDecimal getClearCashWinnings() {
        if (getPokerRoom().equals(PokerRoom.PARTY_POKER)) {
            return BigDecimal.ZERO;
        }
        return getCashWinnings().orElse(getBuyIn());
    }

    public abstract Optional<BigDecimal> getSpinEv();

    @Value.Default
    public BigDecimal getPoolEv() {
        return BigDecimal.ZERO;
    }

    @Value.Default
    public BigDecimal getExclusivePoolEv() {
        return BigDecimal.ZERO;
    }

    @Value.Default
    public BigDecimal getExclusiveCashWon() {
        return BigDecimal.ZERO;
    }

    /**
     * Defaults to true, so initiate and any builder that leaves the flag unset produce a
     * tournament counted as abandoned.
     */
    @Value.Default
    public boolean getWasTournamentAbandoned() {
        return true;
    }

    /**
     * Used only when the builder is given no value; each hand's stored total is taken, or the hand
     * is replayed through GameFsm.
     */
    @Value.Default
    public Integer getShowdownChips() {
        return getGames().stream()
                .map(g -> g.getShowdownChips().orElse(GameFsm.create(g.getGame()).getShowdownChips()))
                .reduce(0, Integer::sum);
    }

    @Value.Default
    public Integer getNoShowdownChips() {
        return getGames().stream()
                .map(g -> g.getNoShowdownChips().orElse(GameFsm.create(g.getGame()).getNoShowdownChips()))
                .reduce(0, Integer::sum);
    }

    @JsonIgnore
    public static int findHeroFinishPositionInTheTournament(List<PokerTrackerGame> pokerTrackerGames) {
        List<Game> games = pokerTrackerGames.stream()
                .sorted(Comparator.comparing(PokerTrackerGame::getGameDate))
                .map(PokerTrackerGame::getGame)
                .filter(g -> g.findHero().isPresent())
                .collect(Collectors.toList());

        if (games.isEmpty()) {
            return 0;
        }

        Game lastGame = games.get(games.size() - 1);
        final GameFsm lastGameFsm = GameFsm.create(lastGame);
        Round lastGameLastRound = lastGameFsm.getCurrentRound();
        Player hero = lastGame.findHero().get();
        PlayerId heroId = hero.getPlayerId();
        boolean isHeroSittingOut = lastGameLastRound.hasPlayerFoldedInThisRound(heroId);

        // If the hero did not fold and is the only active player left, the hero takes 1st place.
        if (!isHeroSittingOut) {
            if (lastGameLastRound.getActivePlayers().size() == 1) {
                return 1;
            }

            // ranking hero by hand evaluation; an evaluation of 0 is mapped to the highest value
            final var activePlayersHandsStrengthEvaluation = HandEvaluator.currentPlayerHandsEvaluation(lastGameFsm)
                    .entrySet()
                    .stream()
                    .map(e -> e.getValue() == 0 ? Map.entry(e.getKey(), Integer.MAX_VALUE) : e)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            final Integer heroHandEvaluation = activePlayersHandsStrengthEvaluation.get(heroId);

            // The place is the number of players whose evaluation is at least the hero's, hero
            // included, so ties push the hero down. Values hero 120, A 300, B 120 give 3; with B
            // at 50 they give 2.
            return (int) activePlayersHandsStrengthEvaluation.entrySet()
                    .stream()
                    .filter(e -> e.getValue() >= heroHandEvaluation)
                    .count();
        } else {
            // hero folded in the last round: active players plus inactive players with at least hero's stack
            int activePlayersInTheLastGame = lastGameLastRound.getActivePlayers().size();
            int heroStack = lastGameLastRound.currentStack(heroId);
            List<Integer> inactivePlayersStacks = lastGameLastRound.getInitialPlayers()
                    .stream()
                    .filter(p -> !lastGameLastRound.isActive(p.getPlayerId()))
                    .map(p -> lastGameLastRound.currentStack(p.getPlayerId()))
                    .toList();
            int numberOfSittingOutPlayersWithBiggerStacks = (int) inactivePlayersStacks.stream()
                    .filter(s -> s >= heroStack)
                    .count();

            // A hero who folded in the last round is placed behind every active player and every
            // inactive player whose stack is at least the hero's: one active player and two such
            // stacks give 3.
            return activePlayersInTheLastGame + numberOfSittingOutPlayersWithBiggerStacks;
        }
    }

    @JsonIgnore
    public static boolean checkIfTournamentWasAbandoned(List<PokerTrackerGame> tournamentGames) {
        List<Game> games = tournamentGames.stream()
                .sorted(Comparator.comparing(PokerTrackerGame::getGameDate))
                .map(PokerTrackerGame::getGame)
                .filter(g -> g.findHero().isPresent())
                .toList();

        if (games.isEmpty()) {
            return true;
        }

        final Game lastGame = games.get(games.size() - 1);
        final GameFsm lastGameFsm = GameFsm.create(lastGame);

        long numberOfPlayersWithZeroStacks = lastGameFsm.getNextGameStacks().entrySet().stream()
                .filter(e -> e.getValue().compareTo(BigDecimal.ZERO) == 0)
                .count();
        final boolean heroStackIsZero = lastGameFsm.getNextGameStacks().get(lastGameFsm.getHeroId()).compareTo(BigDecimal.ZERO) == 0;
        // Finished means all but one player have zero stacks: with 3 players, next stacks of 0, 0
        // and 1500 give false. A busted hero also gives false.
        final boolean onlyOnePlayerHasChipsInStack = numberOfPlayersWithZeroStacks == lastGameFsm.getInitialPlayers().size() - 1;
        return !onlyOnePlayerHasChipsInStack && !heroStackIsZero;
    }
    @JsonIgnore
    private double getGameLengthInHours() {
        // Seconds divided by 3600, so 1800 s give 0.5 h.
        return getGameLengthInSeconds() / 3600.0;
    }
    @JsonIgnore
    private long getGameLengthInSeconds() {
        Instant startDate = getStartDate();
        Instant endDate = getEndDate();

        long duration = Duration.between(startDate, endDate).getSeconds();
        // A zero duration is reported as 20 seconds, so per-hour figures do not divide by zero; a
        // negative span is passed on unchanged.
        return duration == 0 ? 20 : duration;
    }

    /**
     * Lazy values are computed on first access and then cached on the instance.
     */
    @Value.Lazy
    @JsonIgnore
    public String getFullBuyIn() {
        return Formatters.formatGameBuyInWithRake(getBuyIn(), getRake(), getCurrency());
    }
    @Value.Lazy
    @JsonIgnore
    public String getLengthInHours() {
        return String.valueOf(getGameLengthInHours());
    }

    @Value.Lazy
    @JsonIgnore
    public long getLengthInSeconds() {
        return getGameLengthInSeconds();
    }

    @Value.Lazy
    @JsonIgnore
    public String getNetWonPerHour() {
        // Chip winnings per hour with one decimal: 1000 chips over 1800 s give 0.5 h and "2000.0".
        // DecimalFormat uses the default locale, so the decimal separator may differ.
        int netWon = getWinnings();
        double gameLengthInHours = getGameLengthInHours();

        // An empty string stands for a length within 0.0001 h of zero.
        if (DoubleMath.fuzzyEquals(gameLengthInHours, 0.0, 0.0001)) {
            return "";
        }

        double wonPerHour = netWon / gameLengthInHours;

        final DecimalFormat oneAfterDecimalPointFormatter = new DecimalFormat("#0.0");
        return oneAfterDecimalPointFormatter.format(wonPerHour);
    }
    @Value.Lazy
    @JsonIgnore
    public String getGameTypeLabel() {
        GameType gameType = getGameType();
        // Types other than these three get an empty label.
        return switch (gameType) {
            case HEADS_UP -> "HU";
            case SPIN_N_GO -> "3W";
            case MULTI_TABLE_TOURNAMENT -> "MTT";
            default -> "";
        };
    }

    public LocalDateTime getStartDateTimeAdjusted(ZoneId timeZone) {
        // The instant is put in the stored zone and then moved to the given zone, so the result is
        // the instant's wall-clock time in the given zone: 12:00 UTC becomes 13:00 for a zone one
        // hour ahead.
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(getStartDate(), getTimeZone());
        return zonedDateTime.withZoneSameInstant(timeZone).toLocalDateTime();
    }

    public LocalDateTime getEndDateTimeAdjusted(ZoneId timeZone) {
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(getEndDate(), getTimeZone());
        return zonedDateTime.withZoneSameInstant(timeZone).toLocalDateTime();
    }

    @JsonIgnore
    public PokerTournament setRegion(PokerRoomRegion region) {
        List<PokerTrackerGame> list = getGames().stream().<PokerTrackerGame>map(g -> g.copy().withPokerRoomRegion(region)).toList();
        return copy().withGames(list).withPokerRoomRegion(region);
    }

    @JsonIgnore
    public BigDecimal getMultiplier() {
        // Prize pool over buy-in, rounded up at the prize pool's scale: 50.00 / 10 gives 5.00, and
        // 25 / 10 gives 3. Returns 2 when there is no prize pool or the buy-in is zero.
        return getPrizePool().filter(p -> getBuyIn().signum() != 0).map(p -> p.divide(getBuyIn(), RoundingMode.UP)).orElse(BigDecimal.valueOf(2));
    }
}
