/*
 * Turns parsed tournament summaries into finished tournaments: the stored prototypes matching the
 * summaries' ids are loaded, each is paired with its summary and finalized, then all results are
 * handled as one batch. The batch step removes the used prototypes, marks the non-abandoned
 * tournaments as parsed, adds pool EV, and saves every tournament that is not heads-up. The
 * returned observable emits one count, the value reported by the save call.
 */
package com.zalvitia.tournaments;

import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.poolev.PoolEvCalculationService;
import com.zalvitia.tournaments.data.PokerTournamentPrototype;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import io.reactivex.Observable;

import jakarta.inject.Inject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentsSettlerService {
	
	private static final Logger LOG = LoggerFactory.getLogger(TournamentsSettlerService.class);
	
	@Inject
	private TournamentPrototypesRepository prototypesRepository;
	@Inject
	private TournamentsRepository tournamentRepository;
	@Inject
	private HandHistoryLocationsRepository locationsRepository;
	@Inject
	private PoolEvCalculationService poolEvCalculationService;

	/**
	 * Same as the two-argument form with no pacing delay.
	 */
	public Observable<Long> populateTournamentPrototypesWithSummaries(List<PokerSummary> summaries) {
		return populateTournamentPrototypesWithSummaries(summaries, 0);
	}
	
	public Observable<Long> populateTournamentPrototypesWithSummaries(List<PokerSummary> summaries, int delay) { 
		// With no summaries no repository is touched and the stream emits a single 0.
		if (summaries.isEmpty()) {
			return Observable.just(0L);
		}
		
		final List<String> providedIds = summaries.stream().map(PokerSummary::getTournamentId).map(PokerTournamentId::getId).toList();
		// The merge function keeps the first summary for a repeated tournament id, so duplicate
		// ids do not make toMap throw.
		final Map<PokerTournamentId, PokerSummary> summariesMap = summaries.stream()
			
			.distinct()
			.collect(Collectors.toMap(PokerSummary::getTournamentId, s -> s, (first, second) -> first));
		
		final Iterable<PokerTournamentPrototype> prototypes = prototypesRepository.findAllWithHands(providedIds);
		
		// Zipping with interval releases one prototype per tick, spacing prototypes by the delay
		// in milliseconds; interval runs on RxJava's computation scheduler, so the later steps run
		// there too. toList holds every finalized pair until the last prototype arrives, then
		// handles them all at once.
		return Observable.interval(delay, TimeUnit.MILLISECONDS)
				.zipWith(Observable.fromIterable(prototypes), (time, item) -> item)
				.doOnNext(p -> LOG.debug("Populating prototype"))
				.map(prototype -> Pair.with(prototype, prototype.finalizePrototype(summariesMap.get(prototype.getTournamentId()))))
				.toList()
				.map(list -> {
					final List<PokerTournamentPrototype> listOfPrototypes = list.stream().map(Pair::getValue0).toList();
					final List<PokerTournament> listOfTournaments = list.stream().map(Pair::getValue1).toList();
					
					LOG.debug("Removing {} of prototypes from the database", listOfPrototypes.size());
					
					// Prototypes are removed before the new tournaments are saved, so a failure
					// later in this block leaves them neither as prototypes nor as tournaments.
					prototypesRepository.remove(listOfPrototypes);

					// Ids are taken before pool EV is added, and abandoned tournaments are left
					// out, so only completed ones are marked as parsed.
					var tournamentsIds = listOfTournaments.stream()
							.filter(t -> !PokerTournament.checkIfTournamentWasAbandoned(t.getGames().stream().toList()))
							.map(t -> t.getTournamentId().getId()).toList();

					final List<PokerTournament> pokerTournaments = poolEvCalculationService.populateWithPoolEv(listOfTournaments);
					
					locationsRepository.markTournamentsAsParsed(tournamentsIds);

					// Heads-up tournaments are dropped only here: their prototypes were already
					// removed and they may already be marked as parsed.
					List<PokerTournament> listOfTournamentsWithOutHeadsUp = pokerTournaments.stream()
							.filter((tournament) -> !tournament.getGameType().equals(GameType.HEADS_UP))
							.toList();

					return (long) tournamentRepository.saveAllWithHands(listOfTournamentsWithOutHeadsUp);
				})
				.toObservable();
	}
	
}
