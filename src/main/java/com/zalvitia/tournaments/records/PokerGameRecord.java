/*
 * jOOQ record class for rows of the hands table.
 */
package com.zalvitia.tournaments.records;

import org.jooq.impl.TableRecordImpl;

public class PokerGameRecord extends TableRecordImpl<PokerGameRecord> {

    public PokerGameRecord() {
        super(PokerGameTable.HANDS);
    }
}
