/*
 * jOOQ record class for rows of the prototype_tournaments table, bound to that table's single
 * instance.
 */
package com.zalvitia.tournaments.records;

import org.jooq.impl.TableRecordImpl;

public class PokerTournamentPrototypeRecord extends TableRecordImpl<PokerTournamentPrototypeRecord> {

    public PokerTournamentPrototypeRecord() {
        super(PokerTournamentPrototypeTable.PROTOTYPE_TOURNAMENTS);
    }
}
