/*
 * Storage contract for tournaments and their hands. Most queries take a list of GamesFilter and
 * return tournaments, a page, aggregates such as summaries, info box entries and totals, or the
 * distinct values offered as filter choices: currencies, buy-ins, usernames and initial chips.
 * Writes cover bulk saves with or without hands, clearing, starring the games of one user within a
 * time window, setting and resetting the sent flag, and changing the region of a room.
 */
package com.zalvitia.tournaments;

import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.zalvitia.filtering.data.GameUsernameFilterValue;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.ordering.data.GamesOrder;
import com.zalvitia.summary.data.GamesSummary;
import com.zalvitia.tournaments.gui.tournamenttree.data.PageOfTournaments;
import com.zalvitia.tournaments.gui.tournamenttree.data.PokerTournamentsTotal;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.javatuples.Triplet;
import org.jooq.Field;

/**
 * The suppression covers the whole interface, so raw type warnings from any signature below stay
 * silent.
 */
@SuppressWarnings("rawtypes")
public interface TournamentsRepository {

    List<PokerTournament> findAll(List<GamesFilter> filters);

    Iterable<PokerTournament> findAllWithHands(List<GamesFilter> filters);

    List<PokerTournament> findAllWithHandsFromIds(List<String> ids);

    List<String> findAllToSyncIds();

    /**
     * start is an offset into the filtered rows as ordered by gamesOrder. The start offset of the
     * returned page drives the browser's label, so start 20 with ten tournaments is shown as 21 -
     * 30.
     */
    PageOfTournaments findPage(int start, int pageSize, List<GamesFilter> filters, GamesOrder gamesOrder);

    Optional<PokerTournament> findTournamentById(String id);

    boolean isTournamentPresent(String tournamentId);

    List<PokerTrackerGame> findGamesById(PokerTournamentId tournamentId);

    <T> List<Triplet<String, Integer, T>> findTournamentsField(Field<T> field, List<GamesFilter> filters);

    List<GamesSummary> aggregateToSummaries(List<GamesFilter> filters);

    List<InfoBoxEntry> aggregateToInfoBoxEntries(List<GamesFilter> filters);

    int saveAll(Iterable<PokerTournament> tournaments);

    int saveAllWithHands(Iterable<PokerTournament> tournaments);

    void clear();

    /**
     * The room is passed here as a string, while updateRegion takes a PokerRoom value.
     */
    void updateStarredGames(String pokerRoom, String nickName, List<String> starredGames, Instant since, Instant until);

    void flagAsSent(List<PokerTournament> tournaments);

    /**
     * Takes only a lower time bound, unlike updateStarredGames, which takes a since and until
     * window.
     */
    void flagAsNotSent(Instant fromInstant);

    List<Currency> findAllCurrencies(List<GamesFilter> filters);

    List<FullBuyIn> findAllBuyIns(List<GamesFilter> filters);

    List<GameUsernameFilterValue> findAllUsernames(List<GamesFilter> filters);

    List<Integer> findAllInitialChips(List<GamesFilter> filters);

    PokerTournamentsTotal findTournamentTotals(List<GamesFilter> filters);

    String findStartTime(List<GamesFilter> filters);

    void updateRegion(PokerRoom room, PokerRoomRegion region);
}
