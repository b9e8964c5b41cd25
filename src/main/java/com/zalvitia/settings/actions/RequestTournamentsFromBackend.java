/*
 * Action asking for tournaments; the settings window's download button sends it with an empty
 * date.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

import java.time.Instant;
import java.util.Optional;

public record RequestTournamentsFromBackend(Optional<Instant> date) implements Action {}
