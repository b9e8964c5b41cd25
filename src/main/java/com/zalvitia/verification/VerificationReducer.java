/*
 * Turns each verification action into a new VerificationState by copying the old state and
 * changing only the fields that action concerns; any action it does not handle returns the old
 * state unchanged. Tab changes pick the room, reset its region to the room's default and set a
 * default target month, but only while no verification is synchronising. Request actions start
 * synchronisation with progress reset to zero, and finished or failed actions record the outcome
 * and clear the tab.
 */
package com.zalvitia.verification;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Reducer;
import com.zalvitia.settings.actions.RequestHHArchiveUpload;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.actions.ChangeGGPokerStatusText;
import com.zalvitia.verification.actions.ChangeSelectedPokerRoomRegion;
import com.zalvitia.verification.actions.ChangeTargetMonth;
import com.zalvitia.verification.actions.ChangeVerificationStatus;
import com.zalvitia.verification.actions.ChangeVerificationTab;
import com.zalvitia.verification.actions.RequestingGGPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingIPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingPokerStarsFilesForVerification;
import com.zalvitia.verification.actions.RequestingUnibetFilesForVerification;
import com.zalvitia.verification.actions.RequestingWinamaxFilesForVerification;
import com.zalvitia.verification.actions.VerificationFailed;
import com.zalvitia.verification.actions.VerificationFinished;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class VerificationReducer implements Reducer<VerificationState, Action> {

    @Override
    public VerificationState update(VerificationState oldState, Action action) {
        // During synchronisation this branch returns nothing, and no later branch matches
        // ChangeVerificationTab, so the old state comes back unchanged.
        if (action instanceof ChangeVerificationTab newTab) {
            // For example, if the current UTC time is 15 March 10:30, the target month becomes 1
            // February 00:00:00 UTC.
            if (!oldState.getStatus().equals(SynchronisationStatus.SYNCHRONISATION)) {
                // Default target month: first instant of the previous month in UTC
                return oldState.copy()
                        .withVerificationTab(newTab.tab())
                        .withPokerRoom(newTab.pokerRoom())
                        .withPokerRoomRegion(newTab.pokerRoom().getDefaultRegion())
                        .withTargetMonth(ZonedDateTime.now(ZoneOffset.UTC)
                                .minusMonths(1)
                                .withDayOfMonth(1)
                                .withHour(0)
                                .withMinute(0)
                                .withSecond(0)
                                .withNano(0)
                                .toInstant());
            }
        }
        // This is false only when GG_POKER is the room and a synchronisation is running.
        var isNotGGVerification = !oldState.getPokerRoom().equals(PokerRoom.GG_POKER) || !oldState.getStatus().equals(SynchronisationStatus.SYNCHRONISATION);
        // Because && binds tighter than ||, the GG flag applies only to RequestHHArchiveUpload.
        // During a GG synchronisation that upload request matches no branch and returns the old
        // state.
        if (
                action instanceof RequestHHArchiveUpload && isNotGGVerification ||
                action instanceof RequestingWinamaxFilesForVerification ||
                action instanceof RequestingIPokerFilesForVerification ||
                action instanceof RequestingUnibetFilesForVerification ||
                action instanceof RequestingPokerStarsFilesForVerification
        ) {
            return oldState.copy()
                    .withVerificationTab(VerificationTab.NONE)
                    .withStatus(SynchronisationStatus.SYNCHRONISATION)
                    .withVerificationProgress(0.0);
        } else if (action instanceof RequestingGGPokerFilesForVerification) {
            // Unlike the other rooms' requests, a GG request keeps the currently selected tab.
            return oldState.copy()
                    .withStatus(SynchronisationStatus.SYNCHRONISATION)
                    .withVerificationProgress(0.0);
        } else if (action instanceof VerificationFinished finished) {
            // The finished message is stored as the GG status text whichever room was verified.
            // Progress is left at its last value.
            return oldState.copy()
                    .withVerificationTab(VerificationTab.NONE)
                    .withStatus(SynchronisationStatus.UP_TO_DATE)
                    .withGGStatusText(finished.message());
        } else if (action instanceof VerificationFailed) {
            // Only the tab and status change, so progress and status text keep their values.
            return oldState.copy()
                    .withVerificationTab(VerificationTab.NONE)
                    .withStatus(SynchronisationStatus.FAILED);
        } else if (action instanceof ChangeVerificationStatus progressChange) {
            // The new progress value is stored as given, with no range check.
            return oldState.copy().withVerificationProgress(progressChange.newProgress());
        } else if (action instanceof ChangeSelectedPokerRoomRegion regionChange) {
            return oldState.copy().withPokerRoomRegion(regionChange.getPokerRoomRegion());
        } else if (action instanceof ChangeTargetMonth monthChange) {
            return oldState.copy().withTargetMonth(monthChange.getTargetMonth());
        } else if (action instanceof ChangeGGPokerStatusText statusTextChange) {
            return oldState.copy().withGGStatusText(statusTextChange.newText());
        }
        // The same instance comes back rather than a copy.
        return oldState;
    }
}
