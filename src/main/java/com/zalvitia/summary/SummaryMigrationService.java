/*
 * Gathers every file the crawler finds under the given paths and parses them for summaries as a
 * folder import. The results are fed to assimilation in batches, and the per-batch results are
 * folded into one total.
 */
package com.zalvitia.summary;

import com.zalvitia.handhistory.locations.HHFileParsingImportType;
import com.zalvitia.handhistory.locator.RecursiveTxtFilesCrawlerService;
import com.zalvitia.parsing.FileParsingService;
import com.zalvitia.parsing.TournamentsAssimilationService;
import com.zalvitia.parsing.data.FilesParsingResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import jakarta.inject.Inject;

import java.nio.file.Path;
import java.util.List;

/**
 * Parses the tournament summaries found under the given paths and settles the tournaments they belong to.
 */
public class SummaryMigrationService {

    private final FileParsingService fileParsingService;
    private final TournamentsAssimilationService assimilationService;

    @Inject
    public SummaryMigrationService(FileParsingService fileParsingService,
                                   TournamentsAssimilationService assimilationService) {
        this.fileParsingService = fileParsingService;
        this.assimilationService = assimilationService;
    }

    /**
     * Directories are walked in path order, and all files are gathered before parsing starts.
     * Batches of 28 are assimilated one after another, e.g. 60 emitted results make batches of 28,
     * 28 and 4. With no results, the seed FilesParsingResult(0, 0, 0) is returned.
     */
    public Single<FilesParsingResult> migrate(List<Path> paths) {
        return Observable.fromIterable(paths)
                .concatMapIterable(RecursiveTxtFilesCrawlerService::traverseDirectories)
                .toList()
                .flatMap(files -> fileParsingService
                        .parseFilesForSummaries(Observable.fromIterable(files), HHFileParsingImportType.FOLDER_IMPORT)
                        .buffer(28)
                        .concatMap(assimilationService::assimilateParsingResults)
                        .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add));
    }
}
