/*
 * Action carrying a GGPoker authentication text with an optional since date and until date;
 * GamesImportState can hold one in getKeySetGG. All three values are set once in the constructor
 * and are only read through getters afterwards.
 */
package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

import java.time.LocalDate;
import java.util.Optional;

public class GGPokerAuthenticationKeySet implements Action {
    private String authText;
    private Optional<LocalDate> sinceDate;
    private Optional<LocalDate> untilDate;

    public GGPokerAuthenticationKeySet(String authText,
                                       Optional<LocalDate> sinceDate,
                                       Optional<LocalDate> untilDate) {
        this.authText = authText;
        this.sinceDate = sinceDate;
        this.untilDate = untilDate;
    }

    public String getAuthText() { return authText; }

    public Optional<LocalDate> getSinceDate() {
        return sinceDate;
    }

    public Optional<LocalDate> getUntilDate() {
        return untilDate;
    }
}
