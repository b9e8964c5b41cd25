package com.zalvitia.handhistory.locations;

import java.nio.file.Path;

/**
 * Files of the tracked folders that were already copied, with their size and modification time at that moment.
 */
public interface SourceFilesRepository {

    boolean shouldCopyFromSource(Path original);

    /**
     * Records the state that shouldCopyFromSource later compares against.
     */
    void saveFileFromSource(Path original);
}
