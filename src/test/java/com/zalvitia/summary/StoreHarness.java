/*
 * Builds the application's Guice graph under a temporary user.home, feeds every dispatched action
 * into a replaceable store, and runs the chosen sagas on one background thread for each store
 * event. Each action is added to seenActions only after every saga has handled it, which lets
 * tests wait for an action with awaitAction or for a state with await by polling. close stops the
 * subscriptions, closes the sagas and restores the caller's user.home.
 */
package com.zalvitia.summary;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.Environment;
import com.zalvitia.dragdrop.DragAndDropSaga;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.main.ApplicationState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The store, reducer and the given sagas joined as Environment joins them, on a database under a temporary home.
 */
public final class StoreHarness implements AutoCloseable {
    public final Injector injector;
    /**
     * Appended from the saga thread and read from the test thread; the copy-on-write list lets the
     * test iterate without locking.
     */
    public final List<Action> seenActions = new CopyOnWriteArrayList<>();
    private final List<Saga> sagas;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Captured before the constructor overrides the property, so close can put the caller's value
     * back.
     */
    private final String userHome = System.getProperty("user.home");
    /**
     * Volatile because restart swaps the store on the test thread while the dispatcher
     * subscription reads it from another thread.
     */
    private volatile Store store;

    public StoreHarness(Path home, List<Class<? extends Saga>> sagaClasses) {
        // Set before the injector is created, so anything the modules build from user.home points
        // at the temporary directory.
        System.setProperty("user.home", home.toString());
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        sagas = sagaClasses.stream().<Saga>map(injector::getInstance).toList();
        // The lambda reads the field on every action, so after restart new actions reach the new
        // store instead of the old one.
        disposables.add(injector.getInstance(Dispatcher.class).observe().subscribe(a -> store.apply(a)));
        restart();
    }

    /** A new store with the initial state, as at a new start of the program. */
    public void restart() {
        store = new Store(Environment.createInitialState(), Environment.createRootUpdater());
        // Schedulers.single gives one thread, so sagas see events one at a time and in the order
        // the store produced them.
        disposables.add(store.observe().observeOn(Schedulers.single()).subscribe(e -> {
            for (Saga saga : sagas) {
                saga.update(e.getAction(), e.getState());
            }
            // Added last, so by the time awaitAction finds an action, every saga's update for it
            // has returned.
            seenActions.add(e.getAction());
        }));
    }

    public void importFiles(Path... paths) {
        // blockingLast waits for the whole parse and rethrows its error; it also throws if the
        // parse emits nothing.
        injector.getInstance(DragAndDropSaga.class).parseForData(List.of(paths)).blockingLast();
    }

    public void publish(Action... actions) {
        injector.getInstance(Dispatcher.class).publish(actions);
    }

    public ApplicationState await(Predicate<ApplicationState> condition) throws InterruptedException {
        // About 15 seconds in all: 300 checks, 50 ms apart.
        for (int i = 0; i < 300; i++) {
            ApplicationState state = store.getState();
            if (condition.test(state)) {
                return state;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("State not reached: " + store.getState());
    }

    /** The first action of the type seen by the sagas after the first `from` actions. */
    public <T extends Action> T awaitAction(Class<T> type, int from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // A snapshot keeps the subList bounds valid while the saga thread keeps appending.
            List<Action> seen = List.copyOf(seenActions);
            for (Action action : seen.subList(from, seen.size())) {
                if (type.isInstance(action)) {
                    return type.cast(action);
                }
            }
            Thread.sleep(50);
        }
        // The message lists the actions seen since `from`, to show what arrived instead.
        throw new AssertionError("No " + type.getSimpleName() + " after " + seenActions.subList(from, seenActions.size()));
    }

    public <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }

    @Override
    public void close() throws Exception {
        // Disposing first stops events from reaching sagas while they are being closed.
        disposables.dispose();
        for (Saga saga : sagas) {
            saga.close();
        }
        System.setProperty("user.home", userHome);
    }
}
