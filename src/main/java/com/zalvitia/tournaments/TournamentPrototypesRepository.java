/*
 * Storage contract for tournament prototypes. It offers lookups by lists of tournament ids, a
 * count of stored prototypes, and bulk save, remove and clear operations.
 */
package com.zalvitia.tournaments;

import com.zalvitia.tournaments.data.PokerTournamentPrototype;

import java.util.List;

public interface TournamentPrototypesRepository {

    /** An empty list of ids means all prototypes. */
    List<PokerTournamentPrototype> findAll(List<String> tournamentIds);

    int count();

    Iterable<PokerTournamentPrototype> findAllWithHands(List<String> tournamentIds);

    void save(List<PokerTournamentPrototype> prototypes);

    void remove(List<PokerTournamentPrototype> prototypes);

    void clear();
}
