-- Columns are listed in the field order of the jOOQ table classes (tournaments.records, poolev.db).
-- Instants are epoch seconds; money columns are NUMERIC.

CREATE TABLE tournaments (
    tournamentId           TEXT    NOT NULL PRIMARY KEY,
    buyIn                  NUMERIC NOT NULL,
    fullBuyIn              TEXT    NOT NULL,
    tournamentRake         NUMERIC NOT NULL DEFAULT 0,
    prizePool              NUMERIC NOT NULL DEFAULT 0,
    startDate              INTEGER NOT NULL,
    endDate                INTEGER NOT NULL,
    gameTag                TEXT    NOT NULL DEFAULT '',
    databaseName           TEXT    NOT NULL DEFAULT '',
    currency               TEXT    NOT NULL,
    chipsWon               INTEGER NOT NULL DEFAULT 0,
    adjustedChipsWinnings  NUMERIC NOT NULL DEFAULT 0,
    gameType               TEXT    NOT NULL,
    gameUsername           TEXT    NOT NULL DEFAULT '',
    heroFinish             TEXT    NOT NULL DEFAULT '',
    pokerRoom              TEXT    NOT NULL,
    pokerRoomRegion        TEXT    NOT NULL,
    initialChips           INTEGER NOT NULL DEFAULT 0,
    durationInSeconds      INTEGER NOT NULL DEFAULT 0,
    timeZone               TEXT    NOT NULL DEFAULT 'Z',
    cashWon                NUMERIC NOT NULL DEFAULT 0,
    wasTournamentAbandoned BOOLEAN NOT NULL DEFAULT 0,
    spinEv                 NUMERIC NOT NULL DEFAULT 0,
    showdown               INTEGER NOT NULL DEFAULT 0,
    noShowdown             INTEGER NOT NULL DEFAULT 0,
    poolEv                 NUMERIC NOT NULL DEFAULT 0,
    startTime              TEXT    NOT NULL DEFAULT '00:00',
    wasTournamentSent      BOOLEAN NOT NULL DEFAULT 0
);
CREATE INDEX ix_tournaments_start_date ON tournaments (startDate);
CREATE INDEX ix_tournaments_summary ON tournaments (pokerRoom, gameUsername, buyIn, tournamentRake, currency);
CREATE INDEX ix_tournaments_sent ON tournaments (wasTournamentSent);

CREATE TABLE hands (
    gameId                TEXT    NOT NULL PRIMARY KEY,
    tournamentId          TEXT    NOT NULL,
    handId                TEXT    NOT NULL DEFAULT '',
    gameDate              INTEGER NOT NULL,
    zonedGameDate         TEXT    NOT NULL,
    game                  TEXT    NOT NULL,
    gameType              TEXT    NOT NULL,
    effStackInBB          REAL    NOT NULL DEFAULT 0,
    heroPosition          TEXT    NOT NULL,
    sequence              TEXT    NOT NULL DEFAULT '',
    chipsWon              INTEGER NOT NULL DEFAULT 0,
    adjustedChipsWinnings NUMERIC NOT NULL DEFAULT 0,
    showdown              INTEGER,
    noShowdown            INTEGER,
    starred               BOOLEAN NOT NULL DEFAULT 0
);
CREATE INDEX ix_hands_tournament ON hands (tournamentId, gameDate);
CREATE INDEX ix_hands_starred ON hands (starred);

CREATE TABLE prototype_tournaments (
    tournamentId       TEXT    NOT NULL PRIMARY KEY,
    gameTag            TEXT    NOT NULL DEFAULT '',
    databaseName       TEXT    NOT NULL DEFAULT '',
    buyIn              NUMERIC NOT NULL,
    fullBuyIn          TEXT    NOT NULL,
    currency           TEXT    NOT NULL,
    gameUsername       TEXT    NOT NULL DEFAULT '',
    chipsWon           INTEGER NOT NULL,
    totalChips         INTEGER NOT NULL,
    tournamentRake     NUMERIC NOT NULL,
    pokerRoom          TEXT    NOT NULL,
    pokerRoomRegion    TEXT    NOT NULL,
    gameType           TEXT    NOT NULL,
    startDate          INTEGER NOT NULL,
    endDate            INTEGER NOT NULL,
    timeZone           TEXT    NOT NULL,
    evAdjustedChips    NUMERIC NOT NULL,
    showdown           INTEGER NOT NULL,
    noShowdown         INTEGER NOT NULL,
    tournamentFinished BOOLEAN NOT NULL DEFAULT 0
);

CREATE TABLE ev_pool (
    identifier      TEXT    NOT NULL PRIMARY KEY,
    pokerRoom       TEXT    NOT NULL,
    pokerRoomRegion TEXT    NOT NULL,
    buyIn           NUMERIC NOT NULL,
    currency        TEXT    NOT NULL,
    fullBuyIn       TEXT    NOT NULL,
    multiplier      INTEGER NOT NULL,
    frequency       REAL    NOT NULL
);
CREATE INDEX ix_ev_pool_lookup ON ev_pool (pokerRoom, pokerRoomRegion, buyIn);

-- Tracked hand-history folders
CREATE TABLE hh_sources (
    path      TEXT    NOT NULL PRIMARY KEY,
    tracking  BOOLEAN NOT NULL DEFAULT 1,
    threshold INTEGER NOT NULL
);

-- Parsed files: one row per file and tournament (or failure marker)
CREATE TABLE hh_files (
    path               TEXT    NOT NULL,
    tournament         TEXT    NOT NULL,
    status             TEXT    NOT NULL,
    importType         TEXT    NOT NULL,
    importTime         INTEGER NOT NULL,
    sourceSize         INTEGER,
    sourceLastModified INTEGER,
    wasSent            BOOLEAN NOT NULL DEFAULT 0,
    PRIMARY KEY (path, tournament)
);
CREATE INDEX ix_hh_files_tournament ON hh_files (tournament);
CREATE INDEX ix_hh_files_sync ON hh_files (status, wasSent);

-- Copied files that wait to be parsed
CREATE TABLE pending_files (
    path    TEXT    NOT NULL PRIMARY KEY,
    addedAt INTEGER NOT NULL
);

-- Files of the tracked folders already copied
CREATE TABLE source_files (
    path         TEXT    NOT NULL PRIMARY KEY,
    size         INTEGER NOT NULL,
    lastModified INTEGER NOT NULL,
    copiedAt     INTEGER NOT NULL
);
