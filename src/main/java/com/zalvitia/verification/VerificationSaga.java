/*
 * Turns verification requests into uploads of hand-history archives. Each poker room has its own
 * RxJava pipeline, fed by a PublishSubject, that fetches that room's files, reports progress
 * through the dispatcher and then publishes a RequestHHArchiveUpload. The upload branch of update
 * hands that request to one shared upload pipeline, which zips plain files when needed and sends
 * them to the synchronisation service. update rebuilds any pipeline whose subscription has ended
 * before it forwards the incoming action, and close disposes them all. Progress goes from 0.1 to
 * 0.45 in the room pipelines and from 0.6 to 1.0 in the upload pipeline, and any error publishes
 * VerificationFailed.
 */
package com.zalvitia.verification;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.FileSystemProvider;
import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;
import com.zalvitia.ggpoker.AES;
import com.zalvitia.ggpoker.ChromeExtensionService;
import com.zalvitia.ggpoker.GGPokerHandsAsZipRetriever;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.ClearInformationPublisher;
import com.zalvitia.settings.actions.RequestHHArchiveUpload;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.sync.SynchronisationService;
import com.zalvitia.verification.actions.ChangeGGPokerStatusText;
import com.zalvitia.verification.actions.ChangeVerificationStatus;
import com.zalvitia.verification.actions.RequestingGGPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingIPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingPokerStarsFilesForVerification;
import com.zalvitia.verification.actions.RequestingUnibetFilesForVerification;
import com.zalvitia.verification.actions.RequestingWinamaxFilesForVerification;
import com.zalvitia.verification.actions.VerificationFailed;
import com.zalvitia.verification.actions.VerificationFinished;
import com.zalvitia.verification.data.ArchiveUploadData;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.javatuples.Pair;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerificationSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(VerificationSaga.class);

    private final SynchronisationService synchronisationService;

    private final FileSystemProvider fileSystemProvider;

    private final Dispatcher dispatcher;

    /**
     * Feeds the upload pipeline. A PublishSubject delivers only to observers subscribed at the
     * moment of onNext, so a request emitted while its pipeline has no subscription would be lost,
     * which is why update resubscribes before forwarding.
     */
    private final PublishSubject<ArchiveUploadData> archiveSubject = PublishSubject.create();
    /**
     * Not final because update replaces it with a new subscription once the old one has ended.
     */
    private Disposable archiveDisposable;

    /**
     * Each room below pairs a subject, which receives request actions from update, with the
     * Disposable of the pipeline subscribed to it.
     */
    private final PublishSubject<RequestingGGPokerFilesForVerification> ggPokerFileDownloadSubject = PublishSubject.create();
    private Disposable ggPokerFileDownloadDisposable;
    private final GGPokerHandsAsZipRetriever ggPokerHandsAsZipRetriever;

    private final PublishSubject<RequestingWinamaxFilesForVerification> winamaxDatDownloadSubject = PublishSubject.create();
    private Disposable winamaxDatFileDownloadDisposable;
    private final WinamaxHandsAsDatRetriever winamaxHandsAsDatRetriever;

    private final ChromeExtensionService chromeExtensionService;
    /**
     * The GG pipeline sets the initialization vector on this shared object for each request,
     * before any GG download starts.
     */
    private final AES aes;

    private final PublishSubject<RequestingIPokerFilesForVerification> iPokerDownloadSubject = PublishSubject.create();
    private Disposable iPokerFileDownloadDisposable;

    private final PublishSubject<RequestingUnibetFilesForVerification> unibetDownloadSubject = PublishSubject.create();
    private Disposable unibetFileDownloadDisposable;

    private final IPokerAsZipRetriever iPokerAsZipRetriever;

    private final PublishSubject<RequestingPokerStarsFilesForVerification> pokerStarsDownloadSubject = PublishSubject.create();
    private Disposable pokerStarsFileDownloadDisposable;

    private final PokerStarsAsZipRetriever pokerStarsAsZipRetriever;


    private InfoBoxSettingsProvider infoBoxSettingsProvider;

    @Inject
    public VerificationSaga(
            final Dispatcher dispatcher,
            final SynchronisationService synchronisationService,
            final GGPokerHandsAsZipRetriever ggPokerHandsAsZipRetriever,
            final FileSystemProvider fileSystemProvider,
            final WinamaxHandsAsDatRetriever winamaxHandsAsDatRetriever,
            final IPokerAsZipRetriever iPokerRetriever,
            final PokerStarsAsZipRetriever pokerStarsAsZipRetriever,
            final InfoBoxSettingsProvider infoBoxSettingsProvider,
            final ChromeExtensionService chromeExtensionService,
            final AES aes) {
        this.dispatcher = dispatcher;
        this.synchronisationService = synchronisationService;
        this.ggPokerHandsAsZipRetriever = ggPokerHandsAsZipRetriever;
        this.fileSystemProvider = fileSystemProvider;
        this.winamaxHandsAsDatRetriever = winamaxHandsAsDatRetriever;
        this.iPokerAsZipRetriever = iPokerRetriever;
        this.pokerStarsAsZipRetriever = pokerStarsAsZipRetriever;
        this.infoBoxSettingsProvider = infoBoxSettingsProvider;
        this.chromeExtensionService = chromeExtensionService;
        this.aes = aes;

        // Subscribing here, before any update call, means each subject already has an observer
        // when the first request arrives.
        this.archiveDisposable = initArchiveSynchronisation();
        this.ggPokerFileDownloadDisposable = initiateGGPokerFilesDownload();
        this.winamaxDatFileDownloadDisposable = initiateWinamaxDatFileDownload();
        this.iPokerFileDownloadDisposable = initiateIPokerFileDownload();
        this.unibetFileDownloadDisposable = initiateUnibetFileDownload();

        this.pokerStarsFileDownloadDisposable = initiatePokerStarsFileDownload();
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // An RxJava subscription ends for good after its error handler runs, so a failed pipeline
        // is rebuilt here. Doing this before the forwarding below lets the current action reach
        // the new subscription.
        if (archiveDisposable.isDisposed()) {
            archiveDisposable = initArchiveSynchronisation();
        }
        if (ggPokerFileDownloadDisposable.isDisposed()) {
            ggPokerFileDownloadDisposable = initiateGGPokerFilesDownload();
        }
        if (winamaxDatFileDownloadDisposable.isDisposed()) {
            winamaxDatFileDownloadDisposable = initiateWinamaxDatFileDownload();
        }
        if (iPokerFileDownloadDisposable.isDisposed()) {
            iPokerFileDownloadDisposable = initiateIPokerFileDownload();
        }
        if (unibetFileDownloadDisposable.isDisposed()) {
            unibetFileDownloadDisposable = initiateUnibetFileDownload();
        }
        if (pokerStarsFileDownloadDisposable.isDisposed()) {
            pokerStarsFileDownloadDisposable = initiatePokerStarsFileDownload();
        }



        // Combines the file, password and flags from the action with the user id, room, region and
        // target month read from the current state at this moment.
        if (action instanceof RequestHHArchiveUpload upload) {

            UUID uuid = state.getLoginState().getStableUserId().get();
            final PokerRoom pokerRoom = state.getVerificationState().getPokerRoom();
            final PokerRoomRegion pokerRoomRegion = state.getVerificationState().getPokerRoomRegion();
            Instant targetMonth = state.getVerificationState().getTargetMonth();

            final ArchiveUploadData archiveUpload = ArchiveUploadData
                    .create(uuid, upload.archiveToUpload(), upload.password(), pokerRoom,
                            pokerRoomRegion, upload.isDatFile(), targetMonth, upload.isAuditFile());
            this.archiveSubject.onNext(archiveUpload);
        }

        // The remaining branches only push the request into the matching room pipeline. The slow
        // work runs on scheduler threads after observeOn, not inside update.
        if (action instanceof RequestingGGPokerFilesForVerification request) {
            this.ggPokerFileDownloadSubject.onNext(request);
        }

        if (action instanceof RequestingWinamaxFilesForVerification winamaxRequest) {
            this.winamaxDatDownloadSubject.onNext(winamaxRequest);
        }

        if (action instanceof RequestingIPokerFilesForVerification iPokerRequest) {
            this.iPokerDownloadSubject.onNext(iPokerRequest);
        }

        if (action instanceof RequestingUnibetFilesForVerification unibetRequest) {
            this.unibetDownloadSubject.onNext(unibetRequest);
        }

        if (action instanceof RequestingPokerStarsFilesForVerification pokerStarsRequest) {
            this.pokerStarsDownloadSubject.onNext(pokerStarsRequest);
        }


    }

    @Override
    public void close() throws Exception {
        // Disposes only the subscriptions that exist and are still active.
        if ((archiveDisposable != null) && (!archiveDisposable.isDisposed())) {
            archiveDisposable.dispose();
        }
        if ((ggPokerFileDownloadDisposable != null) && (!ggPokerFileDownloadDisposable.isDisposed())) {
            ggPokerFileDownloadDisposable.dispose();
        }
        if ((winamaxDatFileDownloadDisposable != null) && (!winamaxDatFileDownloadDisposable.isDisposed())) {
            winamaxDatFileDownloadDisposable.dispose();
        }
        if ((iPokerFileDownloadDisposable != null) && (!iPokerFileDownloadDisposable.isDisposed())) {
            iPokerFileDownloadDisposable.dispose();
        }

        if ((unibetFileDownloadDisposable != null) && (!unibetFileDownloadDisposable.isDisposed())) {
            unibetFileDownloadDisposable.dispose();
        }

        if ((pokerStarsFileDownloadDisposable != null) && (!pokerStarsFileDownloadDisposable.isDisposed())) {
            pokerStarsFileDownloadDisposable.dispose();
        }

    }

    @NotNull
    private Disposable initArchiveSynchronisation() {
        // groupBy on the audit flag gives audit and ordinary uploads separate one-second
        // debounces. If several requests of the same kind arrive less than a second apart, only
        // the last is uploaded, and an audit request does not cancel a pending ordinary one.
        return this.archiveSubject
                .groupBy(ArchiveUploadData::getIsAudit)
                .flatMap(group -> group.debounce(1L, TimeUnit.SECONDS))
                .observeOn(Schedulers.computation())
                .doOnNext(upload -> dispatcher.publish(new ChangeVerificationStatus(0.6)))
                .map(t -> {
                    File requestedFile = t.getFile();
                    // Dat files are sent as they are. Anything else goes through zip validation,
                    // and an IOException or IllegalArgumentException from it ends this pipeline
                    // with VerificationFailed.
                    File validatedFile = t.getIsDat() ? requestedFile : validateFileRequestedForVerificationUpload(requestedFile);
                    // copy keeps every other field of the request and swaps in the validated file.
                    return t.copy().withFile(validatedFile);
                })
                .map(q -> {
                    dispatcher.publish(new ChangeVerificationStatus(0.75));
                    // The send runs synchronously on the computation thread, and the message of
                    // its response becomes the VerificationFinished text.
                    if (q.getIsAudit()) {
                        return this.synchronisationService
                                .sendAuditFileToBackend(q.getUuid(), q.getFile(), q.getPassword(),
                                        q.getPokerRoom(),
                                        q.getPokerRoomRegion(),
                                        q.getTargetMonth());
                    } else {
                        return this.synchronisationService
                                .sendHHArchiveToTheBackend(q.getUuid(), q.getFile(), q.getPassword(),
                                        q.getPokerRoom(),
                                        q.getPokerRoomRegion(),
                                        q.getIsDat(),
                                        q.getTargetMonth());

                    }
                })
                .subscribe(response -> {
                    // Publishes completion and full progress in one call.
                    this.dispatcher.publish(new VerificationFinished(response.getMessage()), new ChangeVerificationStatus(1.0));

                }, t -> {
                    // The subscription has now ended, and update rebuilds it on the next action.
                    dispatcher.publish(new VerificationFailed());
                    LOG.error("Synchronisation failed", t);
                });
    }

    /**
     * Prepares a file for upload. An existing zip passes through unchanged, and a single .txt file
     * is wrapped in a new temporary zip under its own name. A directory is walked recursively, and
     * each .txt or .xml regular file is stored under its path relative to the directory, so
     * dir/a/b.txt becomes entry a/b.txt. Any other input, such as a missing path or a non-text
     * plain file, throws IllegalArgumentException.
     */
    public File validateFileRequestedForVerificationUpload(File file) throws IOException {
        if (isArchive(file)) {
            return file;
        }

        if (file.isFile() && file.getName().endsWith(".txt")) {
            File zipFile = File.createTempFile("verification_file", ".zip");
            try (FileOutputStream fos = new FileOutputStream(zipFile);
                    ZipOutputStream zos = new ZipOutputStream(fos)) {

                ZipEntry zipEntry = new ZipEntry(file.getName());
                zos.putNextEntry(zipEntry);
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
            return zipFile;
        }

        if (!file.isDirectory()) {
            throw new IllegalArgumentException("The provided file must be a directory.");
        }

        // A directory with no matching files still yields a valid, empty zip.
        File zipFile = File.createTempFile("verification_archive", ".zip");
        try (FileOutputStream fos = new FileOutputStream(zipFile);
                ZipOutputStream zos = new ZipOutputStream(fos)) {

            Files.walk(file.toPath())
                    .filter(Files::isRegularFile)
                    .filter(path -> path.toString().endsWith(".txt") || path.toString().endsWith(".xml"))
                    .forEach(path -> {
                        try {
                            ZipEntry zipEntry = new ZipEntry(file.toPath().relativize(path).toString());
                            zos.putNextEntry(zipEntry);
                            Files.copy(path, zos);
                            zos.closeEntry();
                        } catch (IOException e) {
                            // forEach cannot throw checked exceptions, so an I/O failure leaves
                            // this method as UncheckedIOException and ends the upload pipeline.
                            throw new UncheckedIOException(e);
                        }
                    });
        }

        return zipFile;
    }

    @NotNull
    private Disposable initiateGGPokerFilesDownload() {
        LOG.info("Initialization GGPoker files download import pipeline");

        // Because debounce comes after observeOn, a burst of requests within 300 ms collapses to
        // the last one.
        return this.ggPokerFileDownloadSubject
                .observeOn(Schedulers.io())
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.1),
                                new ChangeGGPokerStatusText("Getting GG Poker general tournament data")))
                .map(k -> {
                    // The auth value and the IV both come from the Chrome extension service. The
                    // IV is stored in the shared aes object before any retrieval, so the downloads
                    // in this run use it.
                    String auth = chromeExtensionService.requestAuth();
                    Optional<String> iv = chromeExtensionService.requestIv();
                    aes.setInitializationVector(iv);
                    return new GGPokerAuthenticationKeySet(auth, k.sinceDate(), k.untilDate());
                })
                .doOnNext(k -> {
                    // Clears the GG hands directory so that files from an earlier run are not
                    // uploaded with this one, since the whole directory is uploaded at the end.
                    File ggHandsPath = new File(this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + GGPokerHandsAsZipRetriever.GG_POKER_LOCATION);
                    if (ggHandsPath.exists()) {
                        FileUtils.deleteDirectory(ggHandsPath);
                    }
                })
                .flatMapSingle(
                        (GGPokerAuthenticationKeySet keySet) ->
                                ggPokerHandsAsZipRetriever.getSpinAndGoldResponseWithKeySet(keySet)
                                        .toList())
                .doOnNext(e -> LOG.info("Keys number divided to {}", e.size()))
                .flatMapSingle(spinAndGoldResponseRecordList ->
                        Observable.fromIterable(spinAndGoldResponseRecordList)
                                .flatMap(
                                        e -> ggPokerHandsAsZipRetriever.getUsername(e))
                                .toList())
                .doOnNext(e -> LOG.info("Username number received {}", e.size()))
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.2),
                                new ChangeGGPokerStatusText("Getting GG Poker tournament hands data")))
                .flatMapSingle(r -> Observable.fromIterable(r)
                        .flatMap(responseRecord -> {
                            // Hands are downloaded one record at a time (flatMap concurrency 1),
                            // each with today's date. Summaries are fetched only after the whole
                            // hands list has completed.
                            @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
                            Optional<LocalDate> date = Optional.of(LocalDate.now());
                            return ggPokerHandsAsZipRetriever.downloadHandsZip(responseRecord, date);
                        }, 1)
                        .toList()
                        .flatMap( l -> {
                            // Runs once, after all hand downloads. It reports progress 0.3 and
                            // then requests summaries for the same records r, not for the hand
                            // results.
                            dispatcher
                                    .publish(new ChangeVerificationStatus(0.3),
                                            new ChangeGGPokerStatusText("Getting GG Poker tournament summary data"));
                            return Observable.fromIterable(r)
                                    .flatMapSingle(e -> {
                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
                                        Optional<LocalDate> date = Optional.of(LocalDate.now());
                                        return ggPokerHandsAsZipRetriever.downloadSummariesZip(e, date);
                                    }).toList();
                        })
                        .doOnError(e -> LOG.error("Files fetching from gg poker failed: ", e))
                )
                .subscribe(e -> {
                            // The downloaded lists are not used. Success only means the GG
                            // directory is filled, so the whole directory is queued for upload
                            // with an empty password through the upload branch of update.
                            LOG.info("Downloaded GG Files and now sending to the backend");
                            String ggHandsPath = this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + GGPokerHandsAsZipRetriever.GG_POKER_LOCATION;
                            dispatcher.publish(
                                    new ClearInformationPublisher(),
                                    new RequestHHArchiveUpload("", new File(ggHandsPath)),
                                    new ChangeVerificationStatus(0.45)
                            );
                        }
                        , exception -> {
                            // Every failure in the chain ends up here, including errors that the
                            // doOnError above has already logged.
                            LOG.error("Failed retrieving for verification: ", exception);
                            dispatcher.publish(new ClearInformationPublisher(), new VerificationFailed());
                        }
                );
    }

    @NotNull
    private Disposable initiateWinamaxDatFileDownload() {
        LOG.info("Initialization Winamax dat files download import pipeline");

        // Same shape as the other room pipelines: progress 0.1, clear the room's directory,
        // progress 0.2, check the link, download synchronously on the io thread, then request the
        // upload with progress 0.45.
        return this.winamaxDatDownloadSubject
                .observeOn(Schedulers.io())
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.1)))
                .doOnNext(k -> {
                    // Deleting the directory before the download keeps files from a previous
                    // download from being mixed in.
                    File winamaxDatHandsPath = new File(this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + 
                        WinamaxHandsAsDatRetriever.WINAMAX_DAT_LOCATION);
                    if (winamaxDatHandsPath.exists()) {
                        FileUtils.deleteDirectory(winamaxDatHandsPath);
                    }
                })
                .doOnNext(p -> dispatcher.publish(new ChangeVerificationStatus(0.2)))
                .filter(e -> {
                    // An invalid link publishes VerificationFailed but only drops this request, so
                    // the pipeline stays subscribed for later ones.
                    if (WinamaxHandsAsDatRetriever.isValidWinamaxDatUrl(e.datLink())) {
                        return true;
                    } else {
                        LOG.error("Invalid Winamax dat file URL: " + e.datLink());
                        dispatcher.publish(new VerificationFailed());
                        return false;
                    }
                })
                .map(e -> new Pair<>(e.password(), winamaxHandsAsDatRetriever.downloadDatFile(e.datLink())))
                .subscribe( e -> {
                            // The true flag marks the file as dat, so the upload pipeline skips
                            // zip validation for it.
                            dispatcher.publish(
                                    new RequestHHArchiveUpload(e.getValue0(), e.getValue1().toFile(), true),
                                    new ChangeVerificationStatus(0.45)
                            );
                        }
                        , exception -> {
                            LOG.error("Failed retrieving for verification: ", exception);
                            dispatcher.publish(new VerificationFailed());
                        }
                );
    }

    @NotNull
    private Disposable initiateIPokerFileDownload() {
        LOG.info("Initialization IPoker files download import pipeline");

        // Follows the Winamax pipeline, but uses the iPoker location, URL check and zip download.
        return this.iPokerDownloadSubject
                .observeOn(Schedulers.io())
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.1)))
                .doOnNext(k -> {
                    File iPokerHandsPath = new File(this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + 
                        IPokerAsZipRetriever.IPOKER_LOCATION);
                    if (iPokerHandsPath.exists()) {
                        FileUtils.deleteDirectory(iPokerHandsPath);
                    }
                })
                .doOnNext(p -> dispatcher.publish(new ChangeVerificationStatus(0.2)))
                .filter(e -> {
                    if (IPokerAsZipRetriever.isValidIPokerUrl(e.link())) {
                        return true;
                    } else {
                        LOG.error("Invalid IPoker file URL: " + e.link());
                        dispatcher.publish(new VerificationFailed());
                        return false;
                    }
                })
                .map(e -> new Pair<>(e.password(), iPokerAsZipRetriever.downloadZipFile(e.link())))
                .subscribe( e -> {
                            // Passes false, so the downloaded file goes through zip validation
                            // before upload.
                            dispatcher.publish(
                                    new RequestHHArchiveUpload(e.getValue0(), e.getValue1().toFile(), false),
                                    new ChangeVerificationStatus(0.45)
                            );
                        }
                        , exception -> {
                            LOG.error("Failed retrieving for verification: ", exception);
                            dispatcher.publish(new VerificationFailed());
                        }
                );
    }

    @NotNull
    private Disposable initiateUnibetFileDownload() {
        LOG.info("Initialization Unibet files download import pipeline");

        // Mirrors the iPoker pipeline, but with the Unibet location, URL check and download method
        // of the same retriever.
        return this.unibetDownloadSubject
                .observeOn(Schedulers.io())
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.1)))
                .doOnNext(k -> {
                    File unibetHandsPath = new File(this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + 
                        IPokerAsZipRetriever.UNIBET_LOCATION);
                    if (unibetHandsPath.exists()) {
                        FileUtils.deleteDirectory(unibetHandsPath);
                    }
                })
                .doOnNext(p -> dispatcher.publish(new ChangeVerificationStatus(0.2)))
                .filter(e -> {
                    if (IPokerAsZipRetriever.isValidUnibetUrl(e.link())) {
                        return true;
                    } else {
                        LOG.error("Invalid Unibet file URL: " + e.link());
                        dispatcher.publish(new VerificationFailed());
                        return false;
                    }
                })
                .map(e -> new Pair<>(e.password(), iPokerAsZipRetriever.downloadUnibetZipFile(e.link())))
                .subscribe( e -> {
                            dispatcher.publish(
                                    new RequestHHArchiveUpload(e.getValue0(), e.getValue1().toFile(), false),
                                    new ChangeVerificationStatus(0.45)
                            );
                        }
                        , exception -> {
                            LOG.error("Failed retrieving for verification: ", exception);
                            dispatcher.publish(new VerificationFailed());
                        }
                );
    }

    @NotNull
    private Disposable initiatePokerStarsFileDownload() {
        LOG.info("Initialization PokerStars files download import pipeline");

        // Same sequence as the iPoker pipeline, with the PokerStars location, URL check and
        // retriever.
        return this.pokerStarsDownloadSubject
                .observeOn(Schedulers.io())
                .debounce(300, TimeUnit.MILLISECONDS)
                .doOnNext(p -> dispatcher
                        .publish(new ChangeVerificationStatus(0.1)))
                .doOnNext(k -> {
                    File pokerStarsHandsPath = new File(this.fileSystemProvider.getRootHhDirectory() + File.separatorChar + 
                        PokerStarsAsZipRetriever.POKERSTARS_LOCATION);
                    if (pokerStarsHandsPath.exists()) {
                        FileUtils.deleteDirectory(pokerStarsHandsPath);
                    }
                })
                .doOnNext(p -> dispatcher.publish(new ChangeVerificationStatus(0.2)))
                .filter(e -> {
                    if (PokerStarsAsZipRetriever.isValidPokerStarsUrl(e.link())) {
                        return true;
                    } else {
                        LOG.error("Invalid PokerStars file URL: " + e.link());
                        dispatcher.publish(new VerificationFailed());
                        return false;
                    }
                })
                .map(e -> new Pair<>(e.password(), pokerStarsAsZipRetriever.downloadZipFile(e.link())))
                .subscribe( e -> {
                            // Unlike the other room pipelines, this upload request is built with a
                            // fourth argument, true.
                            dispatcher.publish(
                                    new RequestHHArchiveUpload(e.getValue0(), e.getValue1().toFile(), false, true),
                                    new ChangeVerificationStatus(0.45)
                            );
                        }
                        , exception -> {
                            LOG.error("Failed retrieving for verification: ", exception);
                            dispatcher.publish(new VerificationFailed());
                        }
                );
    }


    /**
     * Reads the first four bytes as a big-endian int and compares them with the signatures below.
     * If the file cannot be opened or has fewer than four bytes, the exception is dropped and the
     * value stays 0, so directories and missing paths count as non-archives.
     */
    private static boolean isArchive(File f) {
        int fileSignature = 0;
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            fileSignature = raf.readInt();
        } catch (IOException e) {
        }

        return fileSignature == 0x504b0304 || // zip
                fileSignature == 0x504b0506 || // zip
                fileSignature == 0x504b0708;   // zip
    }

}
