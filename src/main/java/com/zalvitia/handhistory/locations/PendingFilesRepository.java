package com.zalvitia.handhistory.locations;

import java.nio.file.Path;
import java.util.List;

/**
 * Files copied into the program's hand-history folder that still wait to be parsed.
 */
public interface PendingFilesRepository {

    void addPendingFiles(List<String> absolutePaths);

    void removeFromPending(List<String> absolutePaths);

    List<Path> findAllPendingFiles();
}
