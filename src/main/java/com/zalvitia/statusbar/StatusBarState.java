/*
 * Immutable status bar state: the current message and the list of every message added so far,
 * oldest first.
 */
package com.zalvitia.statusbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class StatusBarState {

    public ImmutableStatusBarState copy() {
        return ImmutableStatusBarState.copyOf(this);
    }

    public static StatusBarState empty() {
        return ImmutableStatusBarState.builder().build();
    }

    public abstract Optional<String> getCurrentStatus();

    public abstract List<String> getHistory();

    /**
     * Returns a new state whose current status is the message and whose history ends with it; this
     * instance is unchanged, and the history is copied into a mutable list before the append.
     */
    public StatusBarState addMessage(String message) {
        List<String> history = new ArrayList<>(getHistory());
        history.add(message);
        return copy()
                .withCurrentStatus(message)
                .withHistory(history);
    }
}
