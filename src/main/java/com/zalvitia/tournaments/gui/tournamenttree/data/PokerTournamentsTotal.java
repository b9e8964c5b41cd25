/*
 * Immutable totals over a set of tournaments, built by the generated Immutables class. It also has
 * a helper that computes time played as the length of the union of the tournaments' start-to-end
 * intervals.
 */
package com.zalvitia.tournaments.gui.tournamenttree.data;

import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;

import org.immutables.value.Value;

@Value.Immutable
public abstract class PokerTournamentsTotal {

    public abstract int getNumberOfTournaments();

    public abstract BigDecimal getTotalBuyIn();

    public abstract BigDecimal getTotalWinnings();

    public abstract BigDecimal getTotalAllInAdjustedEV();

    public abstract long getAverageLengthInSeconds();

    public abstract long getTotalLengthInSeconds();

    public abstract BigDecimal getNetWonPerHour();

    /**
     * Time spent playing: the length of the union of the tournaments' [start, end] intervals, so tables played at
     * the same time count once.
     */
    public static long calculateTotalLengthInSeconds(List<PokerTournament> tournaments) {
        // Sorting by start lets a single forward sweep merge overlapping intervals.
        List<PokerTournament> byStart = tournaments.stream()
                .sorted(Comparator.comparing(PokerTournament::getStartDate))
                .toList();

        long total = 0;
        // Instant.MIN makes the first tournament's own start the clipped start.
        Instant coveredUntil = Instant.MIN;
        for (PokerTournament tournament : byStart) {
            // Clips the start to the end already counted. For example, A runs 10:00–11:00 and B
            // runs 10:30–12:00. A adds 3600 s, then B starts counting at 11:00 and adds 3600 s,
            // for 7200 s in total.
            Instant start = tournament.getStartDate().isAfter(coveredUntil) ? tournament.getStartDate() : coveredUntil;
            // A tournament that ends within the time already covered adds nothing. An empty list
            // returns 0.
            if (tournament.getEndDate().isAfter(start)) {
                total += tournament.getEndDate().getEpochSecond() - start.getEpochSecond();
                // The end can only move forward here, because it lies after a start that is at
                // least coveredUntil.
                coveredUntil = tournament.getEndDate();
            }
        }
        return total;
    }
}
