/*
 * Records in the source_files table which tracked files were copied, with the size and
 * modification time they had then, and answers whether a file must be copied again. Both methods
 * read the file's current attributes through SourceFile.fromFile and look rows up by the same
 * normalized path key. A file saved by saveFileFromSource and left unchanged afterwards therefore
 * makes shouldCopyFromSource return false.
 */
package com.zalvitia.handhistory.locations;

import jakarta.inject.Inject;

import java.nio.file.Path;
import java.time.Instant;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Table;
import org.jooq.impl.DSL;

public class SQLiteSourceFilesRepository implements SourceFilesRepository {

    private static final Table<?> SOURCE_FILES = DSL.table(DSL.name("source_files"));
    private static final Field<String> PATH = DSL.field(DSL.name("path"), String.class);
    private static final Field<Long> SIZE = DSL.field(DSL.name("size"), Long.class);
    private static final Field<Long> LAST_MODIFIED = DSL.field(DSL.name("lastModified"), Long.class);
    private static final Field<Long> COPIED_AT = DSL.field(DSL.name("copiedAt"), Long.class);

    private final DSLContext dslContext;

    @Inject
    public SQLiteSourceFilesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * True when the file was never copied, or it changed since (hand-history files grow while a room plays).
     */
    @Override
    public boolean shouldCopyFromSource(Path original) {
        SourceFile current = SourceFile.fromFile(original);
        Record2<Long, Long> copied = dslContext.select(SIZE, LAST_MODIFIED).from(SOURCE_FILES)
                .where(PATH.eq(key(original))).fetchOne();

        // Copy when there is no row, or when the stored size or the stored modification time in
        // epoch milliseconds differs from the current one; a file that cannot be read is compared
        // as size -1 at epoch zero.
        return copied == null
                || copied.value1() != current.size()
                || copied.value2() != current.lastModified().toEpochMilli();
    }

    @Override
    public void saveFileFromSource(Path original) {
        SourceFile current = SourceFile.fromFile(original);
        long size = current.size();
        long lastModified = current.lastModified().toEpochMilli();
        // copiedAt is stored in epoch seconds, while lastModified is stored in milliseconds.
        long now = Instant.now().getEpochSecond();

        // Upsert keyed on path, so saving the same file again overwrites its row instead of adding
        // one; ON CONFLICT needs a unique key on path in the table.
        dslContext.insertInto(SOURCE_FILES, PATH, SIZE, LAST_MODIFIED, COPIED_AT)
                .values(key(original), size, lastModified, now)
                .onConflict(PATH)
                .doUpdate()
                .set(SIZE, size)
                .set(LAST_MODIFIED, lastModified)
                .set(COPIED_AT, now)
                .execute();
    }

    private static String key(Path path) {
        // Absolute and normalized, so 'logs/../a.txt' and './a.txt' given from the same working
        // folder produce the same key.
        return path.toAbsolutePath().normalize().toString();
    }
}
