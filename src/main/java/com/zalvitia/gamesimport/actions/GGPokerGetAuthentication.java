/*
 * Action requesting GGPoker authentication for an optional date range. Unlike
 * GGPokerAuthenticationKeySet it carries no authentication text, only the since and until bounds,
 * which are fixed at construction.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

import java.time.LocalDate;
import java.util.Optional;

public class GGPokerGetAuthentication implements Action {
    private Optional<LocalDate> sinceDate;
    private Optional<LocalDate> untilDate;

    public GGPokerGetAuthentication(Optional<LocalDate> sinceDate, Optional<LocalDate> untilDate) {
        this.sinceDate = sinceDate;
        this.untilDate = untilDate;
    }

    public Optional<LocalDate> getSinceDate() {
        return sinceDate;
    }

    public Optional<LocalDate> getUntilDate() {
        return untilDate;
    }

}
