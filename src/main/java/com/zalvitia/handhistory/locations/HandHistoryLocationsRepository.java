package com.zalvitia.handhistory.locations;

import java.nio.file.Path;
import java.util.List;

public interface HandHistoryLocationsRepository {

    List<HandHistoriesSource> findAllLocations();

    void save(List<HandHistoriesSource> sources);

    void remove(List<Path> paths);

    boolean canParseFile(String absolutePath);

    boolean canParseSummary(String absolutePath);

    void addParsedFiles(List<HHSourceFile> files);

    void markTournamentsAsParsed(List<String> tournamentIds);

    List<Path> findFilesPendingForSynchronisation();

    int markFilesAsSent(List<String> absolutePaths);
}
