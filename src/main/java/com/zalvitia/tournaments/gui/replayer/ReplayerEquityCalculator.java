package com.zalvitia.tournaments.gui.replayer;

import com.jalviza.domain.Card;
import com.jalviza.domain.game.Player;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Asynchronously calculates equity for replayer states and caches results.
 */
public class ReplayerEquityCalculator implements AutoCloseable {

    /**
     * Keyed by the caller's cache key and only emptied by clearCache. Writes happen on the JavaFX
     * thread.
     */
    private final Map<String, Map<Integer, Double>> equityCache = new HashMap<>();

    private Disposable currentRunningEquityCalculation;

    /**
     * Requests equity calculation for the given state cache key.
     *
     * @param players           player list
     * @param folded            fold mask for current state
     * @param board             visible community cards
     * @param cacheKey          state cache key
     * @param onEquityCalculated callback when cached or freshly computed equity is ready
     */
    public void requestEquityCalc(final List<Player> players, final boolean[] folded, final List<Card> board, final String cacheKey,
            final Consumer<Map<Integer, Double>> onEquityCalculated) {

        // Cancelling first means only the latest request can call back. A pending calculation is
        // dropped even when this key is served from cache.
        cancelEquityCalculationRequest();

        Map<Integer, Double> cached = equityCache.get(cacheKey);
        if (cached != null) {
            onEquityCalculated.accept(cached);
            return;
        }

        // The inputs are copied so caller changes during the background run don't affect it.
        List<Player> playersCopy = List.copyOf(players);
        boolean[] foldedCopy = folded.clone();
        List<Card> boardCopy = List.copyOf(board);

        // Computes off the JavaFX thread and delivers on it, so the cache write and callback run
        // on the JavaFX thread.
        currentRunningEquityCalculation = Single.fromCallable(
                () -> ReplayerEquityService.calculateEquity(playersCopy, foldedCopy, boardCopy, List.of()))
                .subscribeOn(Schedulers.computation()).observeOn(JavaFxScheduler.platform())
                .subscribe(calculationResult -> {
                    equityCache.put(cacheKey, calculationResult);
                    onEquityCalculated.accept(calculationResult);
                });

    }

    /**
     * Cancels any in-flight equity calculation request.
     */
    public void cancelEquityCalculationRequest() {
        if (currentRunningEquityCalculation != null && !currentRunningEquityCalculation.isDisposed()) {
            currentRunningEquityCalculation.dispose();
        }
        // Nulled so repeated cancels and close are no-ops.
        currentRunningEquityCalculation = null;
    }

    /**
     * Clears all cached equity results.
     */
    public void clearCache() {
        equityCache.clear();
    }

    /**
     * Disposes active calculation work.
     */
    @Override
    public void close() {
        // Only stops running work; cached results are kept.
        cancelEquityCalculationRequest();
    }

}
