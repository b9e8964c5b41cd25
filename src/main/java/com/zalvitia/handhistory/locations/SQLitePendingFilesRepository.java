package com.zalvitia.handhistory.locations;

import jakarta.inject.Inject;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Table;
import org.jooq.impl.DSL;

public class SQLitePendingFilesRepository implements PendingFilesRepository {

    private static final Table<?> PENDING_FILES = DSL.table(DSL.name("pending_files"));
    private static final Field<String> PATH = DSL.field(DSL.name("path"), String.class);
    private static final Field<Long> ADDED_AT = DSL.field(DSL.name("addedAt"), Long.class);

    private final DSLContext dslContext;

    @Inject
    public SQLitePendingFilesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    @Override
    public void addPendingFiles(List<String> absolutePaths) {
        long now = Instant.now().getEpochSecond();
        absolutePaths.forEach(p -> dslContext.insertInto(PENDING_FILES, PATH, ADDED_AT)
                .values(p, now)
                .onConflictDoNothing()
                .execute());
    }

    @Override
    public void removeFromPending(List<String> absolutePaths) {
        dslContext.deleteFrom(PENDING_FILES).where(PATH.in(absolutePaths)).execute();
    }

    @Override
    public List<Path> findAllPendingFiles() {
        return dslContext.select(PATH).from(PENDING_FILES).orderBy(ADDED_AT, PATH).fetch(r -> Path.of(r.value1()));
    }
}
