/*
 * Holds the application state and replaces it by running each applied action through the reducer,
 * then emits the resulting StateChange to observers. The changes subject is a BehaviorSubject
 * seeded with a StoreInitialised change, so a new subscriber first receives the latest change.
 * When App.shouldWriteState() is true, each new state is also serialized to a state.ser file under
 * the user's home folder, which readState can load back.
 */
package com.zalvitia.flow;

import com.zalvitia.App;
import com.zalvitia.main.ApplicationState;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Store implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(Store.class);
    /**
     * Resolved once when the class loads, from the user.home system property; readState and
     * writeState both use this one path.
     */
    private static final Path STATE_FILE = Paths.get(System.getProperty("user.home"), "ZalviTia", "state.ser");

    private final Reducer<ApplicationState, Action> reducer;
    private final Subject<StateChange> changes;
    /**
     * Read once when the store is constructed, so the flag stays fixed for this instance.
     */
    private final boolean writeState = App.shouldWriteState();
    /**
     * Volatile so that getState sees the latest state from any thread without taking the apply
     * lock.
     */
    private volatile ApplicationState state;

    public Store(ApplicationState initialState, Reducer<ApplicationState, Action> reducer) {
        this.state = initialState;
        this.reducer = reducer;
        // Seeding with the initial state means observe() never starts empty; toSerialized lets
        // onNext and onComplete come from different threads.
        this.changes = BehaviorSubject.createDefault(new StateChange(new StoreInitialised(), initialState)).toSerialized();
    }

    /**
     * Synchronized so that reading, reducing and setting the state happen as one step per action,
     * and changes are emitted in the same order as the states are set.
     */
    public synchronized void apply(Action action) {
        ApplicationState newState = state;
        // A RuntimeException from the reducer is logged and the old state kept, but a StateChange
        // is still emitted for the action, carrying that unchanged state.
        try {
            newState = reducer.update(state, action);
        } catch (RuntimeException e) {
            LOG.error("Reducer failed for action {}", action, e);
        }
        state = newState;
        // The file is written inside the lock on the calling thread, so a slow disk delays every
        // apply.
        if (writeState) {
            writeState(newState);
        }
        // Emitted after the state is assigned, so an observer calling getState sees this state or
        // a later one.
        changes.onNext(new StateChange(action, newState));
    }

    public Observable<StateChange> observe() {
        return changes;
    }

    public ApplicationState getState() {
        return state;
    }

    @Override
    public void close() {
        // Completes the change stream for every observer; after this the subject ignores onNext,
        // so a later apply still sets the state but emits nothing.
        changes.onComplete();
    }

    /**
     * Returns the deserialized object as a plain Object and leaves the cast to the caller; the
     * result is empty when the file is missing, unreadable, of an unknown class or holds null.
     */
    public static Optional<Object> readState() {
        if (!Files.exists(STATE_FILE)) {
            return Optional.empty();
        }
        try (InputStream in = Files.newInputStream(STATE_FILE);
             ObjectInputStream objects = new ObjectInputStream(in)) {
            return Optional.ofNullable(objects.readObject());
        } catch (IOException | ClassNotFoundException e) {
            LOG.warn("Could not read the saved state", e);
            return Optional.empty();
        }
    }

    /**
     * Serializes into memory first, so a serialization failure leaves the file on disk untouched;
     * only then does it create the folder and overwrite the file.
     */
    private static void writeState(ApplicationState state) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
                objects.writeObject(state);
            }
            Files.createDirectories(STATE_FILE.getParent());
            Files.write(STATE_FILE, bytes.toByteArray());
        } catch (IOException e) {
            // Failures are only logged; apply goes on and still emits the change.
            LOG.warn("Could not write the state", e);
        }
    }

    /**
     * Pairs an action with the state the store set after it; for the seed emission the action is
     * StoreInitialised.
     */
    public static final class StateChange {
        private final Action action;
        private final ApplicationState state;

        public StateChange(Action action, ApplicationState state) {
            this.action = action;
            this.state = state;
        }

        public Action getAction() {
            return action;
        }

        public ApplicationState getState() {
            return state;
        }
    }
}
