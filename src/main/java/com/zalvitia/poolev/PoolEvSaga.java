/*
 * Reacts to Pool EV actions from the dispatcher: it loads a stored configuration and the effective
 * rake when the selection changes, saves edited configurations, and queues recalculation requests.
 * Requests are pairs of room and optional buy-in pushed into a subject. A background pipeline
 * built in the constructor reads them, recomputes Pool EV for the matching stored tournaments,
 * saves them and announces the finish. close must be called to stop that pipeline.
 */
package com.zalvitia.poolev;

import com.google.inject.Inject;
import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.CalculatePoolEv;
import com.zalvitia.poolev.actions.FinishPoolEvCalculation;
import com.zalvitia.poolev.actions.LoadEffectiveRake;
import com.zalvitia.poolev.actions.LoadEvPoolConfiguration;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.actions.StartPoolEvCalculation;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.SpinEvCalculationService;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolEvSaga implements Saga {
  private static final Logger LOG = LoggerFactory.getLogger(PoolEvSaga.class);
  private final Dispatcher dispatcher;
  private final PoolEvConfigurationsRepository evConfigurationsRepository;
  private final PoolEvCalculationService poolEvCalculationService;
  private final SpinEvCalculationService spinEvCalculationService = SpinEvCalculationService.getInstance();
  private final Disposable disposable;
  /**
   * Carries recalculation requests into the pipeline; an empty buy-in means every buy-in of the
   * room.
   */
  private final PublishSubject<Pair<PokerRoom, Optional<FullBuyIn>>> stateSubject = PublishSubject.create();

  @Inject
  public PoolEvSaga(Dispatcher dispatcher, PoolEvCalculationService poolEvCalculationService,
      PoolEvConfigurationsRepository evConfigurationsRepository, TournamentsRepository tournamentRepository) {
    this.dispatcher = dispatcher;
    this.poolEvCalculationService = poolEvCalculationService;
    this.evConfigurationsRepository = evConfigurationsRepository;
    // Debouncing keeps only the last request of a burst, e.g. three requests within half a second
    // run one calculation for the third. On error it logs, publishes FinishPoolEvCalculation, and
    // retry resubscribes so later requests are still handled.
    disposable = stateSubject.observeOn(Schedulers.computation())
        .debounce(1, TimeUnit.SECONDS)
        .doOnNext(p -> dispatcher.publish(new StartPoolEvCalculation()))
        .map(p -> {
          List<GamesFilter> filters;
          // Without a buy-in, every tournament of the room is selected.
          filters = List.of(
              new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, p.getValue0(), Optional.empty())
          );
          // With a buy-in, the query is narrowed by its base buy-in amount.
          if (p.getValue1().isPresent()) {
            filters = List.of(
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, p.getValue0(), Optional.empty()),
                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.BUY_IN, FilterOperation.EQUALS_TO, p.getValue1().get().getBuyIn(), Optional.empty())
            );
          }
          // Tournaments are grouped by buy-in and given cash winnings before Pool EV is filled in,
          // and the results are flattened into one list for saving.
          return tournamentRepository.findAll(filters).stream()
              .collect(Collectors.groupingBy(PokerTournament::getBuyIn)).values().stream()
              .map(l -> {
                var tournamentsWithCashWinnigs = l.stream()
                    .map(PokerTournament::calculateCashWinnings)
                    .collect(Collectors.toList());
                return this.poolEvCalculationService.populateWithPoolEv(tournamentsWithCashWinnigs);
              })
              .flatMap(Collection::stream).toList();
        })
        .doOnError(e -> LOG.error("Populating error", e))
        .map(tournamentRepository::saveAll)
        .doOnError(e -> dispatcher.publish(new FinishPoolEvCalculation()))
        .retry()
        .doOnTerminate(() -> LOG.debug("Pool Ev calculation pipeline terminated"))
        .subscribe(event -> {
          // Publishing both actions in one call ends the progress state and asks charts to reload
          // the saved data; the garbage collection call is only a request to the JVM.
          dispatcher.publish(new FinishPoolEvCalculation(), new RequestRefresh());
          Runtime.getRuntime().gc();
        }, throwable -> LOG.error("Pool Ev calculation failed", throwable.fillInStackTrace()));
  }

  /**
   * Runs for every dispatched action with the current state; the checks are separate ifs, so one
   * action may pass more than one of them.
   */
  @Override
  public void update(Action action, ApplicationState state) {
    EvPoolState evPoolState = state.getEvPoolState();
    if (action instanceof SelectFullBuyInForPoolEv || action instanceof SelectPokerRoomForPoolEv) {
      var selectedRoom = evPoolState.getSelectedRoom();
      var selectedRegion = evPoolState.getSelectedRoomRegion();
      var selectedFullBuyIn = evPoolState.getSelectedFullBuyIn();

      // A configuration is loaded only when both a room and a buy-in are chosen; the rake is
      // published only when it can be computed.
      if (selectedRoom.isPresent() && selectedFullBuyIn.isPresent()) {
        EvPoolConfiguration configuration = evConfigurationsRepository.findConfiguration(selectedRoom.get(), selectedRegion, selectedFullBuyIn.get());
        dispatcher.publish(new LoadEvPoolConfiguration(configuration));
        Optional<Double> effRake = poolEvCalculationService.calculateEffectiveRake(selectedRoom.get(), selectedRegion, selectedFullBuyIn.get());
        effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
      }
    }
    // Clears every stored configuration, then recalculates all buy-ins of the selected room; with
    // no room selected, nothing is recalculated.
    if (action instanceof ResetPoolEvConfigurations) {
      evConfigurationsRepository.clear();
      evPoolState.getSelectedRoom().ifPresent(room -> stateSubject.onNext(Pair.with(room, Optional.empty())));
    }
    // Requests a recalculation of all buy-ins of the room named in the action.
    if (action instanceof CalculatePoolEv calculate) {
      stateSubject.onNext(Pair.with(calculate.room(), Optional.empty()));
    }
    // The apply actions below need an edited configuration, so without one they are ignored.
    if (evPoolState.getConfiguration().isEmpty()) {
      return;
    }
    EvPoolConfiguration configuration = evPoolState.getConfiguration().get();
    // Room, region and buy-in come from the configuration, not from the current selection.
    PokerRoom pokerRoom = configuration.getPokerRoom();
    PokerRoomRegion region = configuration.getPokerRoomRegion();
    FullBuyIn fullBuyIn = configuration.getFullBuyIn();

    // The save comes first because the rake calculation reads the configuration back from the
    // repository; only the configured buy-in is recalculated.
    if (action instanceof ApplyEvPoolSizing) {
      evConfigurationsRepository.save(configuration);
      stateSubject.onNext(Pair.with(pokerRoom, Optional.of(fullBuyIn)));
      var effRake = poolEvCalculationService.calculateEffectiveRake(pokerRoom, region, fullBuyIn);
      effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
    }
    // For each available buy-in, that buy-in's stored entries are kept but given the weights from
    // the edited configuration, by matching key; then the whole room is recalculated.
    if (action instanceof ApplyAllEVPoolSizing) {
      evPoolState.getAvailableBuyIns().stream()
          .map(e -> poolEvCalculationService.updateConfigurationWithFullBuyIn(configuration, e))
          .forEach(evConfigurationsRepository::save);
      stateSubject.onNext(Pair.with(pokerRoom, Optional.empty()));
      var effRake = poolEvCalculationService.calculateEffectiveRake(pokerRoom, region, fullBuyIn);
      effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
    }
  }


  /**
   * Disposing ends the pipeline; later requests pushed into the subject go unhandled.
   */
  @Override
  public void close() throws Exception {
    disposable.dispose();
  }

}
