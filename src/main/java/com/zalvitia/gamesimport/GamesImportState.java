/*
 * Holds one snapshot of the games import tab: known hand-history sources, GGPoker and Chrome
 * extension status, import and copy status, counters and recalculation state. Immutables generates
 * ImmutableGamesImportState from this abstract class, so a new state is built with copy or the
 * builder rather than changed in place. The two derived values, isApplicationFree and
 * getImportProgress, are computed from the stored attributes on every call and are not stored
 * themselves.
 */
package com.zalvitia.gamesimport;

import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.settings.RecalculationState;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Structural
public abstract class GamesImportState implements Serializable {

    public ImmutableGamesImportState copy() {
        return ImmutableGamesImportState.copyOf(this);
    }

    public static GamesImportState empty() {
        return ImmutableGamesImportState.builder()
                .build();
    }

    @Value.Default
    public List<HandHistoriesSource> getAvailablePaths() { return List.of(); }

    @Value.Default
    public GGPokerImportProgressStatus getGGPokerImportStatus() { return GGPokerImportProgressStatus.NONE; }

    @Value.Default
    public ChromeExtensionStatus getChromeExtensionStatus() { return ChromeExtensionStatus.DISCONNECTED; }

    @Value.Default
    public String getChromeExtensionVersion() { return "1.0"; }

    @Value.Default
    public ImportStatus getImportStatus() { return ImportStatus.IDLING; }

    @Value.Default
    public ImportStatus getCopyingStatus() { return ImportStatus.IDLING; }

    /**
     * True only when the GGPoker flow is NONE or IMPORT_FINISHED and neither the import nor the
     * copy is IMPORTING; any other GGPoker status makes it false.
     */
    public boolean isApplicationFree() {
        return (getGGPokerImportStatus().equals(GGPokerImportProgressStatus.NONE) ||
                getGGPokerImportStatus().equals(GGPokerImportProgressStatus.IMPORT_FINISHED)) &&
                !getImportStatus().equals(ImportStatus.IMPORTING) &&
                !getCopyingStatus().equals(ImportStatus.IMPORTING);
    }

    public abstract Optional<GGPokerAuthenticationKeySet> getKeySetGG();
    public abstract Optional<Long> getLastNumberOfImportedTournaments();
    public abstract Optional<Long> getLastNumberOfImportedSummaries();


    @Value.Default
    public int getNumberOfActivePrototypes() {
        return 0;
    }

    @Value.Default
    public boolean getDragAndDropImportInProgress() {
        return false;
    }

    /**
     * Fraction of paths done, from 0 to 1. With a total of 10 and 4 paths still queued it returns
     * (10 - 4) / 10 = 0.6. A zero total returns 0 instead of dividing by zero.
     */
    public double getImportProgress() {
        if (getTotalPathsImport() == 0) return 0;
        return (double) (getTotalPathsImport() - getPathsToBeImported().size()) / (double) getTotalPathsImport();
    }

    @Value.Default
    public Set<String> getPathsToBeImported() { return new HashSet<>();}

    @Value.Default
    public int getTotalPathsImport() {
        return 0;
    }


    @Value.Default
    public RecalculationState getRecalculationState() {
        return RecalculationState.initial();
    }
}
