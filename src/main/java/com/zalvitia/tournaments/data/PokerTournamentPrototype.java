/*
 * Models a tournament known only from its hand records, and turns it into a full PokerTournament
 * once its summary arrives. create folds one tournament's hands into a prototype: buy-in, room,
 * start time and chip totals come from the hands, and a missing rake is estimated from the room.
 * finalizePrototype then merges a PokerSummary into it, preferring the summary's values and
 * falling back to the prototype's own. Finish position, chips won and cash winnings come from the
 * summary or, for ACR, from its per-player entries. The two rake-rate constants are shared by both
 * steps.
 */
package com.zalvitia.tournaments.data;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.AcrSummaryEntry;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.immutables.value.Value;

/**
 * Model class that represents incomplete version of PokerTournament.
 * A prototype is created based on the PokerTrackerGames of one tournament.
 * The prototype will be finalized when a PokerSummary with the same PokerTournamentId is provided.
 * */
@Value.Immutable
public abstract class PokerTournamentPrototype {

    /**
     * Used only when a rake is missing or zero: 7% of the buy-in for GG Poker and Betclic, 6% for
     * ACR.
     */
    private static final BigDecimal GG_BETCLIC_RAKE_RATE = BigDecimal.valueOf(0.07);
	private static final BigDecimal ACR_RAKE_RATE = BigDecimal.valueOf(0.06);

	public ImmutablePokerTournamentPrototype copy() {
        return ImmutablePokerTournamentPrototype.copyOf(this);
    }
	
	/**
	 * Builds one prototype per distinct tournament id; the order of the result follows
	 * groupingBy's map, not the input order.
	 */
	public static List<PokerTournamentPrototype> reduceByTournament(List<PokerTrackerGame> games) {
		return games.stream()
				.collect(Collectors.groupingBy(PokerTrackerGame::getTournamentId))
				.values().stream()
				.map(PokerTournamentPrototype::create)
				.collect(Collectors.toList());
	}	
	
	/**
	 * games must not be empty, or the min/max lookups throw NoSuchElementException. Fixed values
	 * such as buy-in, date, user and currency come from the earliest hand.
	 */
	public static PokerTournamentPrototype create(List<PokerTrackerGame> games) {
		final PokerTrackerGame firstGame = games.stream()
				.min(Comparator.comparing(PokerTrackerGame::getGameDate)).get();

		final PokerTrackerGame lastGame = games.stream()
				.max(Comparator.comparing(PokerTrackerGame::getGameDate)).get();

		final PokerTournamentId tournamentId = firstGame.getTournamentId().get();

		var gameBuyIn = firstGame.getGameBuyIn();

		var gameRake = firstGame.getRakeAmount();

		// Takes the first known room in list order, and UNKNOWN only if no hand names one; the
		// region uses the same rule below.
		var pokerRoom = games.stream().map(PokerTrackerGame::getPokerRoom)
				.filter(room -> !room.equals(PokerRoom.UNKNOWN))
				.findFirst()
				.orElse(PokerRoom.UNKNOWN);

		var pokerRoomRegion = games.stream().map(PokerTrackerGame::getPokerRoomRegion)
				.filter(room -> !room.equals(PokerRoomRegion.UNKNOWN))
				.findFirst()
				.orElse(PokerRoomRegion.UNKNOWN);

		BigDecimal rake = gameRake.orElse(BigDecimal.ZERO);

		// A zero or missing rake is replaced by an estimate, e.g. a GG buy-in of 10 gives 0.70 and
		// an ACR buy-in of 10 gives 0.60; other rooms keep zero.
		if (rake.compareTo(BigDecimal.ZERO) == 0 && (pokerRoom.equals(PokerRoom.GG_POKER) || pokerRoom.equals(PokerRoom.BETCLIC))) {
			rake = gameBuyIn.multiply(GG_BETCLIC_RAKE_RATE);
		} else if (rake.compareTo(BigDecimal.ZERO) == 0 && pokerRoom.equals(PokerRoom.ACR)) {
			rake = gameBuyIn.multiply(ACR_RAKE_RATE);
		}

		var players = firstGame.getGame().getPlayers();
		
		// Only the first hand's starting stacks are summed, e.g. three players with 500 each gives
		// 1500; finalizePrototype later divides this by the player count.
		final int totalChips = players.stream()
				.map(p -> p.getInitialStack().intValue()).reduce(0,Integer::sum);

		final Instant startDate = firstGame.getGameDate();
		final String playerUsername = firstGame.getGameUsername();
		final Currency currency = firstGame.getCurrency();
		final FullBuyIn fullBuyIn = FullBuyIn.create(gameBuyIn, rake, currency);
		
		var gameType = firstGame.getGameType();
		ZoneId zoneId = firstGame.getZonedDateTime().map(ZonedDateTime::getZone).orElse(ZoneOffset.UTC);
		// Hands with no value for a field count as zero in each sum.
		var chipsWon = games.stream().map(hand -> hand.getWinnings().orElse(0)).reduce(0, Integer::sum);
		var allinAdjustedWinnings = games.stream().map(hand -> hand.getAllinAdjustedWinnings().orElse(0.0)).reduce(0.0, Double::sum);
		Integer showdownChips = games.stream().map(hand -> hand.getShowdownChips().orElse(0)).reduce(0, Integer::sum);
		Integer noShowdownChips = games.stream().map(hand -> hand.getNoShowdownChips().orElse(0)).reduce(0, Integer::sum);
		boolean wasTournamentComplete = !PokerTournament.checkIfTournamentWasAbandoned(games);

		return ImmutablePokerTournamentPrototype.builder()
				.tournamentId(tournamentId)
				.fullBuyIn(fullBuyIn)
				.buyIn(gameBuyIn)
				.rake(rake)
				.pokerRoom(pokerRoom)
				.pokerRoomRegion(pokerRoomRegion)
				.startDate(startDate)
				.endDate(lastGame.getGameDate().plusSeconds(23))
				.gameTag(firstGame.getGameTag())
				.databaseName(firstGame.getDatabaseName())
				.gameUsername(playerUsername)
				.currency(currency)
				.totalChips(totalChips)
				.chipsWon(chipsWon)
				.gameType(gameType)
				.timeZone(zoneId)
				.chipsEvAdjustedWinnings(BigDecimal.valueOf(allinAdjustedWinnings))
				.showdownChips(showdownChips)
				.noShowdownChips(noShowdownChips)
				.games(games)
				.isTournamentFinished(wasTournamentComplete)
				.build();
	}

	/**
	 * The finish position is taken first from the summary, then from the hero's ACR entry, and
	 * last from the position worked out from the hands, which is always computed.
	 */
	public PokerTournament finalizePrototype(PokerSummary pokerSummary) {
		final String calculatedFinishPosition = String.valueOf(PokerTournament.findHeroFinishPositionInTheTournament(this.getGames().stream().toList()));
		Optional<AcrSummaryEntry> acrHeroEntry = resolveAcrHeroEntry(pokerSummary);
		final String finishPosition = pokerSummary.getHeroFinishPosition()
				.or(() -> acrHeroEntry.map(AcrSummaryEntry::getFinishPosition))
				.map(Object::toString)
				.orElse(calculatedFinishPosition);

		// A summary without a player count is treated as three players, e.g. 1500 total chips
		// gives 500 each; integer division drops any remainder.
		final int initialChips = this.getTotalChips() / pokerSummary.getNumberOfPlayers().orElse(3);
		// A winner gains every other player's stack, e.g. 500 * (3 - 1) = 1000; any other finish
		// loses its own 500.
		final int chipsWon = finishPosition.equals("1") ? (initialChips * (pokerSummary.getNumberOfPlayers().orElse(3) - 1)) : (initialChips * -1);
		final GameType gameType = GameType.fromPlayers(pokerSummary.getNumberOfPlayers().orElse(3));
		final PokerRoom pokerRoom = pokerSummary.getPokerRoom().orElse(this.getPokerRoom());

		// Rake is rebuilt from the summary's buy-in with the same fallback as create; the
		// prototype's stored rake is not used.
		BigDecimal rake = pokerSummary.getRake().orElse(BigDecimal.ZERO);

		if (rake.compareTo(BigDecimal.ZERO) == 0 && (pokerRoom.equals(PokerRoom.GG_POKER) || pokerRoom.equals(PokerRoom.BETCLIC))) {
			rake = pokerSummary.getBuyIn().multiply(GG_BETCLIC_RAKE_RATE);
		} else if (rake.compareTo(BigDecimal.ZERO) == 0 && pokerRoom.equals(PokerRoom.ACR)) {
			rake = pokerSummary.getBuyIn().multiply(ACR_RAKE_RATE);
		}

		// For GG Poker the currency comes from the hands, for every other room from the summary.
		final Currency currency = pokerRoom.equals(PokerRoom.GG_POKER) ? this.getCurrency() : pokerSummary.getCurrency();

		Integer showdownChips = this.getGames().stream().map(e -> e.getShowdownChips().orElse(0)).reduce(0, Integer::sum);
		Integer nonShowdownChips = this.getGames().stream().map(e -> e.getNoShowdownChips().orElse(0)).reduce(0, Integer::sum);

		// Dates are taken again from the hands, falling back to the stored dates only when there
		// are no games.
		Instant startDate = this.getGames().stream().map(PokerTrackerGame::getGameDate).min(Comparator.naturalOrder()).orElse(this.getStartDate());
		Instant endDate = this.getGames().stream().map(PokerTrackerGame::getGameDate).max(Comparator.naturalOrder()).orElse(this.getEndDate());

		PokerTournament createdTournament = ImmutablePokerTournament.builder()
				.tournamentId(this.getTournamentId())
				.buyIn(pokerSummary.getBuyIn())
				.rake(rake)
				.currency(currency)
				.prizePool(pokerSummary.getPrizePool())
				.pokerRoom(pokerRoom)
				.pokerRoomRegion(this.getPokerRoomRegion())
				.startDate(startDate)
				.endDate(endDate.plusSeconds(23))
				.gameTag(this.getGameTag().orElse(""))
				.databaseName(this.getDatabaseName())
				.winnings(chipsWon)
				.gameUsername(this.getGameUsername())
				.heroFinishPosition(finishPosition)
				.initialChips(initialChips)
				.gameType(gameType)
				.timeZone(this.getTimeZone())
				.cashWinnings(resolveCashWinnings(pokerSummary, acrHeroEntry))
				.games(this.getGames())
				.allinAdjustedWinnings(this.getChipsEvAdjustedWinnings())
				.showdownChips(showdownChips)
				.noShowdownChips(nonShowdownChips)
				.build();

		// The built tournament goes through the all-in EV step and then the cash winnings step,
		// and each step's returned value replaces it.
		createdTournament = PokerTournament.calculateAllInAdjustedEV(createdTournament);
		createdTournament = PokerTournament.calculateCashWinnings(createdTournament);

		return createdTournament;
	}

	/**
	 * Only summaries whose room is ACR are searched; the hero is the first entry whose name equals
	 * the hero's username exactly.
	 */
	private Optional<AcrSummaryEntry> resolveAcrHeroEntry(PokerSummary pokerSummary) {
		if (pokerSummary.getPokerRoom().filter(room -> room.equals(PokerRoom.ACR)).isEmpty()) {
			return Optional.empty();
		}
		return pokerSummary.getAcrSummaryEntries().stream()
				.filter(entry -> entry.getPlayerName().equals(this.getGameUsername()))
				.findFirst();
	}

	private BigDecimal resolveCashWinnings(PokerSummary pokerSummary, Optional<AcrSummaryEntry> acrHeroEntry) {
		if (acrHeroEntry.isPresent()) {
			AcrSummaryEntry entry = acrHeroEntry.get();
			// For ACR the net result is prize plus ticket value minus buy-in, e.g. 30 + 0 - 10 =
			// 20.
			return entry.getPrize().add(entry.getTicketValue()).subtract(pokerSummary.getBuyIn());
		}
		return pokerSummary.getCashWinnings();
	}
	
	public abstract PokerTournamentId getTournamentId();
	public abstract Optional<String> getGameTag();
	public abstract String getDatabaseName();
	public abstract BigDecimal getBuyIn();
	public abstract BigDecimal getRake();
	public abstract Currency getCurrency();
	public abstract FullBuyIn getFullBuyIn();
	public abstract String getGameUsername();
	public abstract Integer getChipsWon();
	public abstract Integer getTotalChips();
	public abstract PokerRoom getPokerRoom();
	/**
	 * Used only when the builder gets no region; create always sets one, possibly UNKNOWN.
	 */
	@Value.Default
	public PokerRoomRegion getPokerRoomRegion(){
		return PokerRoomRegion.DEFAULT;
	}
	public abstract GameType getGameType();
	public abstract Instant getStartDate();
	public abstract Instant getEndDate();
	// For PokerTrackerGame to PokerTournament conversion
	@Value.Default
	public ZoneId getTimeZone() {return ZoneOffset.UTC;}
	@Value.Default
	public Set<PokerTrackerGame> getGames() {
		return Set.of();
	}
	public abstract BigDecimal getChipsEvAdjustedWinnings();

	public abstract Integer getShowdownChips();
	public abstract Integer getNoShowdownChips();

	/**
	 * Defaults to not finished; create sets it from whether the hands show the tournament was
	 * abandoned.
	 */
	@Value.Default
	public Boolean getIsTournamentFinished() {
		return false;
	}
}
