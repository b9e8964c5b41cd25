package com.zalvitia.tournaments.gui.tournamenttree.data;

import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.io.Serializable;
import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class PageOfTournaments implements Serializable {

    /**
     * end is inclusive: start 0 with a page size of 20 gives end 19.
     */
    public static PageOfTournaments create(int start, int end, List<PokerTournament> pokerTournaments) {
        return ImmutablePageOfTournaments.builder().start(start).end(end).pokerTournaments(pokerTournaments).build();
    }

    /** Offset of the first tournament of the page. */
    public abstract int getStart();

    /** Offset of the last place of the page (start + page size - 1). */
    public abstract int getEnd();

    public abstract List<PokerTournament> getPokerTournaments();

    /** The page is not full, so no tournament follows it. */
    public boolean isLast() {
        // With start 0 and end 19, a page of 20 tournaments is not last, even when no tournament
        // follows it.
        return getPokerTournaments().size() < getEnd() - getStart() + 1;
    }
}
