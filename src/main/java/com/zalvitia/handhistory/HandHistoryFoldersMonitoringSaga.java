package com.zalvitia.handhistory;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.actions.CheckFoldersRequest;
import com.zalvitia.gamesimport.actions.SummariesImportFinished;
import com.zalvitia.gamesimport.actions.ToggleEnhanceImport;
import com.zalvitia.gamesimport.actions.ToggleStop;
import com.zalvitia.handhistory.actions.GamesChanged;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.handhistory.actions.ImportFinished;
import com.zalvitia.handhistory.actions.PathsParsed;
import com.zalvitia.handhistory.actions.PathsToBeParsed;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedHands;
import com.zalvitia.handhistory.actions.ShowNumberOfImportedSummaries;
import com.zalvitia.handhistory.locations.PendingFilesRepository;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.parsing.data.FilesParsingResult;
import com.zalvitia.summary.SummaryMigrationService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the hand-history files copied from the tracked folders (the pending files) and stores their tournaments.
 */
@Singleton
public class HandHistoryFoldersMonitoringSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(HandHistoryFoldersMonitoringSaga.class);

    private final Dispatcher dispatcher;
    private final PendingFilesRepository pendingFilesRepository;
    private final HandHistoryMigrationService migrationService;
    private final SummaryMigrationService summaryMigrationService;
    private final PublishSubject<Boolean> checkFoldersSubject = PublishSubject.create();
    private Disposable disposable;

    @Inject
    public HandHistoryFoldersMonitoringSaga(Dispatcher dispatcher,
                                            PendingFilesRepository pendingFilesRepository,
                                            HandHistoryMigrationService migrationService,
                                            SummaryMigrationService summaryMigrationService) {
        this.dispatcher = dispatcher;
        this.pendingFilesRepository = pendingFilesRepository;
        this.migrationService = migrationService;
        this.summaryMigrationService = summaryMigrationService;
        this.disposable = initFoldersImportPipeline();
    }

    private Disposable initFoldersImportPipeline() {
        // requests that come while an import runs are merged into one import after it
        return checkFoldersSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(Schedulers.io(), false, 1)
                .concatMap(request -> importPendingFiles(), 1)
                .subscribe(result -> {
                            dispatcher.publish(new ImportFinished(),
                                    new ShowNumberOfImportedHands(result, true));
                            dispatcher.publish(new ShowNumberOfImportedSummaries(result, true),
                                    new SummariesImportFinished(),
                                    new GamesChanged());
                        },
                        throwable -> {
                            LOG.error("Import of the tracked folders failed", throwable);
                            dispatcher.publish(new ImportFailed(throwable.getLocalizedMessage()));
                        });
    }

    private Flowable<FilesParsingResult> importPendingFiles() {
        List<Path> pendingFiles = pendingFilesRepository.findAllPendingFiles();
        if (pendingFiles.isEmpty()) {
            return Flowable.empty();
        }
        LOG.info("Importing {} pending files", pendingFiles.size());

        dispatcher.publish(new PathsToBeParsed(pendingFiles.stream().map(Path::toString).collect(Collectors.toSet())));

        return migrationService.migrate(pendingFiles)
                .doOnNext(this::sendParsedPaths)
                .concatWith(summaryMigrationService.migrate(pendingFiles)
                        .doOnSuccess(this::sendParsedPaths)
                        .toObservable())
                .reduce(new FilesParsingResult(0, 0, 0), FilesParsingResult::add)
                .toFlowable();
    }

    private void sendParsedPaths(FilesParsingResult result) {
        dispatcher.publish(new PathsParsed(result.getParsedPaths()));
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (disposable.isDisposed()) {
            disposable = initFoldersImportPipeline();
        }

        if (action instanceof ToggleEnhanceImport) {
            migrationService.toggleSpeedOfImport(state.getTournamentHistoryState().getIsEnhancedImportEnabled());
        }

        if (action instanceof ToggleStop) {
            disposable.dispose();
        }

        if (action instanceof CheckFoldersRequest || action instanceof DataInitiation) {
            checkFoldersSubject.onNext(true);
        }
    }

    @Override
    public void close() throws Exception {
        disposable.dispose();
    }
}
