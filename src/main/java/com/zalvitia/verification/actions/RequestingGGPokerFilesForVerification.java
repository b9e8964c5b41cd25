/*
 * Action carrying an optional start date and an optional end date, either of which may be empty.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;

import java.time.LocalDate;
import java.util.Optional;

public record RequestingGGPokerFilesForVerification(Optional<LocalDate> sinceDate, Optional<LocalDate> untilDate)
        implements Action {}
