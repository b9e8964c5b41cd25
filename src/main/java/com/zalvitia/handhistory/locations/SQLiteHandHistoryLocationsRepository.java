package com.zalvitia.handhistory.locations;

import jakarta.inject.Inject;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Table;
import org.jooq.impl.DSL;

public class SQLiteHandHistoryLocationsRepository implements HandHistoryLocationsRepository {

    private static final Table<?> SOURCES = DSL.table(DSL.name("hh_sources"));
    private static final Field<String> SOURCE_PATH = DSL.field(DSL.name("path"), String.class);
    private static final Field<Boolean> TRACKING = DSL.field(DSL.name("tracking"), Boolean.class);
    private static final Field<Long> THRESHOLD = DSL.field(DSL.name("threshold"), Long.class);

    private static final Table<?> FILES = DSL.table(DSL.name("hh_files"));
    private static final Field<String> FILE_PATH = DSL.field(DSL.name("path"), String.class);
    private static final Field<String> TOURNAMENT = DSL.field(DSL.name("tournament"), String.class);
    private static final Field<String> STATUS = DSL.field(DSL.name("status"), String.class);
    private static final Field<String> IMPORT_TYPE = DSL.field(DSL.name("importType"), String.class);
    private static final Field<Long> IMPORT_TIME = DSL.field(DSL.name("importTime"), Long.class);
    private static final Field<Long> SOURCE_SIZE = DSL.field(DSL.name("sourceSize"), Long.class);
    private static final Field<Long> SOURCE_LAST_MODIFIED = DSL.field(DSL.name("sourceLastModified"), Long.class);
    private static final Field<Boolean> WAS_SENT = DSL.field(DSL.name("wasSent"), Boolean.class);

    private final DSLContext dslContext;

    @Inject
    public SQLiteHandHistoryLocationsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public List<HandHistoriesSource> findAllLocations() {
        return dslContext.select(SOURCE_PATH, TRACKING, THRESHOLD).from(SOURCES).orderBy(SOURCE_PATH).fetch()
                .map(r -> ImmutableHandHistoriesSource.builder()
                        .pathId(r.value1())
                        .tracking(r.value2())
                        .threshold(Instant.ofEpochSecond(r.value3()))
                        .build());
    }

    @Override
    public void save(List<HandHistoriesSource> sources) {
        sources.forEach(s -> dslContext.insertInto(SOURCES, SOURCE_PATH, TRACKING, THRESHOLD)
                .values(s.getPathId(), s.getTracking(), s.getThreshold().getEpochSecond())
                .onConflict(SOURCE_PATH)
                .doUpdate()
                .set(TRACKING, s.getTracking())
                .set(THRESHOLD, s.getThreshold().getEpochSecond())
                .execute());
    }

    @Override
    public void remove(List<Path> paths) {
        List<String> pathIds = paths.stream().map(p -> p.toAbsolutePath().normalize().toString()).toList();
        dslContext.deleteFrom(SOURCES).where(SOURCE_PATH.in(pathIds)).execute();
    }

    @Override
    public boolean canParseFile(String absolutePath) {
        // a file is done when every tournament found in it is parsed
        return !dslContext.fetchExists(FILES, FILE_PATH.eq(absolutePath))
                || dslContext.fetchExists(FILES, FILE_PATH.eq(absolutePath).and(STATUS.ne(HHFileParsingStatus.PARSED.name())));
    }

    @Override
    public boolean canParseSummary(String absolutePath) {
        return !dslContext.fetchExists(FILES, FILE_PATH.eq(absolutePath).and(STATUS.eq(HHFileParsingStatus.PARSED.name())));
    }

    @Override
    public void addParsedFiles(List<HHSourceFile> files) {
        files.forEach(f -> {
            Long size = f.sourceFile().map(SourceFile::size).orElse(null);
            Long lastModified = f.sourceFile().map(s -> s.lastModified().getEpochSecond()).orElse(null);
            dslContext.insertInto(FILES, FILE_PATH, TOURNAMENT, STATUS, IMPORT_TYPE, IMPORT_TIME, SOURCE_SIZE, SOURCE_LAST_MODIFIED)
                    .values(f.path(), f.tournament(), f.status().name(), f.importType().name(), f.importTime().getEpochSecond(), size, lastModified)
                    .onConflict(FILE_PATH, TOURNAMENT)
                    .doUpdate()
                    .set(STATUS, f.status().name())
                    .set(IMPORT_TYPE, f.importType().name())
                    .set(IMPORT_TIME, f.importTime().getEpochSecond())
                    .set(SOURCE_SIZE, size)
                    .set(SOURCE_LAST_MODIFIED, lastModified)
                    .execute();
        });
    }

    @Override
    public void markTournamentsAsParsed(List<String> tournamentIds) {
        dslContext.update(FILES).set(STATUS, HHFileParsingStatus.PARSED.name()).where(TOURNAMENT.in(tournamentIds)).execute();
    }

    @Override
    public List<Path> findFilesPendingForSynchronisation() {
        return dslContext.selectDistinct(FILE_PATH).from(FILES)
                .where(STATUS.eq(HHFileParsingStatus.PARSED.name()).and(WAS_SENT.eq(false)))
                .fetch(r -> Path.of(r.value1()));
    }

    @Override
    public int markFilesAsSent(List<String> absolutePaths) {
        return dslContext.update(FILES).set(WAS_SENT, true).where(FILE_PATH.in(absolutePaths)).execute();
    }
}
