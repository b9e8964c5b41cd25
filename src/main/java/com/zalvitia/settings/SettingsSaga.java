/*
 * Persists user settings and runs a background recalculation of every stored tournament. On
 * DataInitiation it reads each saved setting from the rake-back and info-box providers and
 * publishes it as an action, while each matching selection or toggle action writes its value back
 * to the provider. A RecalculateEvValuesRequested action, ignored while an import is running,
 * pushes true into a subject. The pipeline built in the constructor listens on that subject: it
 * loads all tournaments on an IO thread, announces the start, recalculates and saves them in
 * batches, and then announces the finish. close disposes that pipeline.
 */
package com.zalvitia.settings;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.menu.actions.SetNewRakeBack;
import com.zalvitia.menu.data.RakeBackProvider;
import com.zalvitia.poolev.PoolEvCalculationService;
import com.zalvitia.poolev.actions.CalculatePoolEv;
import com.zalvitia.settings.actions.InitActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RecalculateProgressUpdate;
import com.zalvitia.settings.actions.RecalculationFinished;
import com.zalvitia.settings.actions.RecalculationStarted;
import com.zalvitia.settings.actions.SelectActiveRegionForPokerRoom;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.actions.ToggleInfoBoxDaysPlayed;
import com.zalvitia.settings.actions.ToggleInfoBoxNetWon;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEv;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxPoolEvPlusRBPerHour;
import com.zalvitia.settings.actions.ToggleInfoBoxRake;
import com.zalvitia.settings.actions.ToggleInfoBoxRakeBack;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEv;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRB;
import com.zalvitia.settings.actions.ToggleInfoBoxSpinEvPlusRBPerHour;
import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.settings.data.InfoBoxType;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;
import com.zalvitia.tournaments.TournamentsRepository;
import com.jalviza.domain.game.fsm.GameFsm;
import com.jalviza.pokergamesparsers.data.ImmutablePokerTrackerGame;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.SpinEvCalculationService;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsSaga implements Saga {
    private static final Logger LOG = LoggerFactory.getLogger(SettingsSaga.class);
    SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();
    private Dispatcher dispatcher;
    private TournamentsRepository tournamentRepository;
    private PoolEvCalculationService poolEvCalculationService;
    private Disposable disposable;
    /**
     * The subject is the only trigger for the recalculation pipeline, and it is subscribed in the
     * constructor, so no request is emitted before there is a subscriber.
     */
    private final PublishSubject<Boolean> stateSubject = PublishSubject.create();
    private RakeBackProvider rakeBackProvider;
    private InfoBoxSettingsProvider infoBoxSettingsProvider;

    @Inject
    public SettingsSaga(final Dispatcher dispatcher,
                        final TournamentsRepository tournamentRepository,
                        final PoolEvCalculationService poolEvCalculationService,
                        final RakeBackProvider rakeBackProvider,
                        final InfoBoxSettingsProvider infoBoxSettingsProvider) {
        this.dispatcher = dispatcher;
        this.tournamentRepository = tournamentRepository;
        this.poolEvCalculationService = poolEvCalculationService;
        this.rakeBackProvider = rakeBackProvider;
        this.infoBoxSettingsProvider = infoBoxSettingsProvider;

        // observeOn moves the repository work onto an IO thread, away from the thread that calls
        // update. doOnError publishes RecalculationFinished so the finish is announced even after
        // a failure. retry then resubscribes to the subject, so later requests still start new
        // runs instead of ending the pipeline for good.
        this.disposable = stateSubject
                .observeOn(Schedulers.io())
                .filter(b -> b)
                .flatMap(b -> Observable.fromCallable(() -> tournamentRepository.findAll(List.of())))
                .doOnNext(savedTournaments -> this.dispatcher.publish(new RecalculationStarted(savedTournaments.size())))
                .flatMapSingle(this::recalculateTournaments)
                .doOnError(e -> dispatcher.publish(new RecalculationFinished()))
                .retry()
                .subscribe(total -> {
                    // The total emitted by recalculateTournaments is not used here. Every
                    // successful run ends with RecalculationFinished, followed by a request to the
                    // JVM to collect garbage.
                    dispatcher.publish(new RecalculationFinished());
                    Runtime.getRuntime().gc();
                });
    }

    /**
     * Each tournament in the list serves only as an id: its stored copy is read again, and every
     * tournament must still exist in the repository, because Optional.get throws otherwise and
     * fails the whole Single. The results are grouped into batches of up to 128, and each batch
     * publishes a progress update with its size, gets pool EV filled in and is saved. The Single
     * emits the sum of the batch sizes. For example, 300 tournaments give batches of 128, 128 and
     * 44 and emit 300. An empty list emits 0.
     */
    public Single<Integer> recalculateTournaments(List<PokerTournament> tournaments) {
        return Observable.fromIterable(tournaments)
                        .map(tournament -> {
                            PokerTournament savedTournament = tournamentRepository.findTournamentById(tournament.getTournamentId().getId()).get();

                            // Each game's showdown and no-showdown chips are recomputed by
                            // building a GameFsm from the game, once for each value. They are
                            // wrapped in Optional.of, so the orElse(0) in the sums below never
                            // replaces them.
                            List<ImmutablePokerTrackerGame> games = savedTournament.getGames().stream().map(g -> g.copy()
                                    .withShowdownChips(Optional.of(GameFsm.create(g.getGame()).getShowdownChips()))
                                    .withNoShowdownChips(Optional.of(GameFsm.create(g.getGame()).getNoShowdownChips()))).toList();

                            // GG Poker and Betclic tournaments without rake get 7% of the buy-in as rake
                            if ((savedTournament.getPokerRoom().equals(PokerRoom.GG_POKER) || savedTournament.getPokerRoom().equals(PokerRoom.BETCLIC))
                                    && savedTournament.getRake().map(r -> r.doubleValue() == 0.0).orElse(false)) {
                                // Only a rake that is present and equal to zero is replaced; an
                                // absent rake stays absent because of orElse(false). A buy-in of
                                // 10 gets a rake of 0.70 here, or 0.60 in the ACR branch.
                                savedTournament = savedTournament.copy().withRake(savedTournament.getBuyIn().multiply(BigDecimal.valueOf(0.07)));
                            } else if (savedTournament.getPokerRoom().equals(PokerRoom.ACR) && savedTournament.getRake().map(r -> r.doubleValue() == 0.0).orElse(false)) {
                                // ACR tournaments without rake get 6% of the buy-in as rake
                                savedTournament = savedTournament.copy().withRake(savedTournament.getBuyIn().multiply(BigDecimal.valueOf(0.06)));
                            }

                            // The tournament totals are sums of the recomputed per-game values;
                            // for example, games with 100 and -40 showdown chips give a total of
                            // 60.
                            savedTournament = savedTournament.copy()
                                    .withGames(games)
                                    .withShowdownChips(games.stream().map(g -> g.getShowdownChips().orElse(0)).reduce(0, Integer::sum))
                                    .withNoShowdownChips(games.stream().map(g -> g.getNoShowdownChips().orElse(0)).reduce(0, Integer::sum));

                            // Both calculations run on the tournament only after its rake, games
                            // and chip totals have been replaced.
                            savedTournament = PokerTournament.calculateAllInAdjustedEV(savedTournament);
                            savedTournament = PokerTournament.calculateCashWinnings(savedTournament);

                            return savedTournament;
                        })
                .buffer(128)
                .doOnNext(t -> dispatcher.publish(new RecalculateProgressUpdate(t.size())))
                .doOnTerminate(() -> LOG.debug("Recalculation saga pipeline terminating"))
                .doOnDispose(() -> LOG.debug("Disposing"))
                .doOnError(e -> LOG.error("Recalculation error", e))
                .map(t -> {
                    // Pool EV is added to the whole batch before the single save call, and the
                    // batch size is returned so that the reduce below can count how many
                    // tournaments were saved.
                    tournamentRepository.saveAllWithHands(poolEvCalculationService.populateWithPoolEv(t));
                    return t.size();
                })
                .reduce(0, Integer::sum);
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // Read before any branch, but it is used only by the import check at the end.
        RecalculationState recalculationState = state.getGamesImportState().getRecalculationState();

        if (action instanceof DataInitiation) {
            // Each stored setting is published as its matching action so that the rest of the
            // application receives the saved values at startup.
            Double savedRakeBack = rakeBackProvider.getRakeBack();
            dispatcher.publish(new SetNewRakeBack(savedRakeBack));

            InfoBoxType infoBoxType = infoBoxSettingsProvider.getInfoBoxType();
            dispatcher.publish(new SelectInfoBoxType(infoBoxType));

            GGPokerRegionType ggPokerRegionType = infoBoxSettingsProvider.getGGPokerRegionType();
            dispatcher.publish(new SelectGGPokerRegionType(ggPokerRegionType));

            // Only these three rooms get a stored region here; the GG Poker region comes from its
            // own region-type setting above.
            dispatcher.publish(
                    new InitActiveRegionForPokerRoom(PokerRoom.POKER_STARS, infoBoxSettingsProvider.getPokerRoomRegion(PokerRoom.POKER_STARS)),
                    new InitActiveRegionForPokerRoom(PokerRoom.IPOKER, infoBoxSettingsProvider.getPokerRoomRegion(PokerRoom.IPOKER)),
                    new InitActiveRegionForPokerRoom(PokerRoom.PARTY_POKER, infoBoxSettingsProvider.getPokerRoomRegion(PokerRoom.PARTY_POKER))
            );

            boolean showNetWon = infoBoxSettingsProvider.getShowNetWon();
            dispatcher.publish(new ToggleInfoBoxNetWon(showNetWon));

            boolean showSpinEV = infoBoxSettingsProvider.getShowSpinEV();
            dispatcher.publish(new ToggleInfoBoxSpinEv(showSpinEV));

            boolean showSpinEVPlusRB = infoBoxSettingsProvider.getShowSpinEVPlusRB();
            dispatcher.publish(new ToggleInfoBoxSpinEvPlusRB(showSpinEVPlusRB));

            boolean showSpinEVPlusRBPerHour = infoBoxSettingsProvider.getShowSpinEVPlusRBPerHour();
            dispatcher.publish(new ToggleInfoBoxSpinEvPlusRBPerHour(showSpinEVPlusRBPerHour));

            boolean showRakeBack = infoBoxSettingsProvider.getShowRakeBack();
            dispatcher.publish(new ToggleInfoBoxRakeBack(showRakeBack));

            boolean showRake = infoBoxSettingsProvider.getShowRake();
            dispatcher.publish(new ToggleInfoBoxRake(showRake));

            boolean showPoolEV = infoBoxSettingsProvider.getShowPoolEV();
            dispatcher.publish(new ToggleInfoBoxPoolEv(showPoolEV));

            boolean showPoolEVPlusRB = infoBoxSettingsProvider.getShowPoolEVPlusRB();
            dispatcher.publish(new ToggleInfoBoxPoolEvPlusRB(showPoolEVPlusRB));

            boolean showPoolEVPlusRBPerHour = infoBoxSettingsProvider.getShowPoolEVPlusRBPerHour();
            dispatcher.publish(new ToggleInfoBoxPoolEvPlusRBPerHour(showPoolEVPlusRBPerHour));

            boolean showDaysPlayed = infoBoxSettingsProvider.getShowDaysPlayed();
            dispatcher.publish(new ToggleInfoBoxDaysPlayed(showDaysPlayed));

            boolean useSpinHubIoTime = infoBoxSettingsProvider.getUseSpinHubIoTime();
            dispatcher.publish(new ToggleSpinHubIoTimeCheckbox(useSpinHubIoTime));
        }

        // A region change updates the stored tournaments of that room and persists the choice. It
        // then asks for pool EV to be calculated again for that room only.
        if (action instanceof SelectActiveRegionForPokerRoom regionSelection) {
            tournamentRepository.updateRegion(regionSelection.pokerRoom(), regionSelection.selectedRegion());
            infoBoxSettingsProvider.savePokerRoomRegionType(regionSelection.pokerRoom(), regionSelection.selectedRegion());
            dispatcher.publish(new CalculatePoolEv(regionSelection.pokerRoom()));
        }

        // From here to the import check, each action type only writes its value back to the
        // provider that DataInitiation read it from.
        if (action instanceof SetNewRakeBack setNewRakeBack) {
            rakeBackProvider.save(setNewRakeBack.rakeBack());
        }

        if (action instanceof SelectInfoBoxType selectInfoBoxType) {
            infoBoxSettingsProvider.saveInfoBoxType(selectInfoBoxType.infoBoxType());
        }

        if (action instanceof SelectGGPokerRegionType selectGGPokerRegionType) {
            infoBoxSettingsProvider.saveGGPokerRegionType(selectGGPokerRegionType.regionType());
        }

        if (action instanceof ToggleInfoBoxNetWon toggleInfoBoxNetWon) {
            infoBoxSettingsProvider.saveShowNetWon(toggleInfoBoxNetWon.isOn());
        }

        if (action instanceof ToggleInfoBoxSpinEv toggleInfoBoxSpinEV) {
            infoBoxSettingsProvider.saveShowSpinEV(toggleInfoBoxSpinEV.isOn());
        }

        if (action instanceof ToggleInfoBoxSpinEvPlusRB toggleInfoBoxSpinEvPlusRB) {
            infoBoxSettingsProvider.saveShowSpinEVPlusRB(toggleInfoBoxSpinEvPlusRB.isOn());
        }

        if (action instanceof ToggleInfoBoxSpinEvPlusRBPerHour toggleInfoBoxSpinEvPlusRBPerHour) {
            infoBoxSettingsProvider.saveShowSpinEVPlusRBPerHour(toggleInfoBoxSpinEvPlusRBPerHour.isOn());
        }

        if (action instanceof ToggleInfoBoxRakeBack toggleInfoBoxRB) {
            infoBoxSettingsProvider.saveShowRakeBack(toggleInfoBoxRB.isOn());
        }

        if (action instanceof ToggleInfoBoxRake toggleInfoBoxRake) {
            infoBoxSettingsProvider.saveShowRake(toggleInfoBoxRake.isOn());
        }

        if (action instanceof ToggleInfoBoxPoolEv toggleInfoBoxPoolEv) {
            infoBoxSettingsProvider.saveShowPoolEV(toggleInfoBoxPoolEv.isOn());
        }

        if (action instanceof ToggleInfoBoxPoolEvPlusRB toggleInfoBoxPoolEvPlusRB) {
            infoBoxSettingsProvider.saveShowPoolEVPlusRB(toggleInfoBoxPoolEvPlusRB.isOn());
        }

        if (action instanceof ToggleInfoBoxPoolEvPlusRBPerHour toggleInfoBoxPoolEvPlusRBPerHour) {
            infoBoxSettingsProvider.saveShowPoolEVPlusRBPerHour(toggleInfoBoxPoolEvPlusRBPerHour.isOn());
        }

        if (action instanceof ToggleInfoBoxDaysPlayed toggleInfoBoxDaysPlayed) {
            infoBoxSettingsProvider.saveShowDaysPlayed(toggleInfoBoxDaysPlayed.isOn());
        }

        if (action instanceof ToggleSpinHubIoTimeCheckbox toggleSpinHubIoTimeCheckbox) {
            infoBoxSettingsProvider.saveUseSpinHubIoTime(toggleSpinHubIoTimeCheckbox.isChecked());
        }

        // This check gates only the recalculation request. All the settings above are saved even
        // while an import runs, and a request made during an import is dropped, not queued.
        if (recalculationState.getImportStatus().equals(ImportStatus.IMPORTING)) return;

        if (action instanceof RecalculateEvValuesRequested) {
            // Only true passes the pipeline's filter, so each request starts one full
            // recalculation.
            stateSubject.onNext(true);
        }
    }

    @Override
    public void close() throws Exception {
        // Disposing the subscription also ends the retry loop, so later requests no longer trigger
        // a recalculation.
        disposable.dispose();
    }
}
