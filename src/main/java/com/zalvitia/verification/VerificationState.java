/*
 * Immutable snapshot of the verification state, generated as ImmutableVerificationState by the
 * Immutables library. Each Value.Default method supplies the value used when the builder leaves
 * that attribute unset, so init yields a state with every default applied.
 */
package com.zalvitia.verification;

import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Serial.Structural
@Value.Immutable
public abstract class VerificationState {

    /**
     * Returns the generated type so callers can use its with-methods to derive a changed state.
     */
    public ImmutableVerificationState copy() {
        return ImmutableVerificationState.copyOf(this);
    }

    public static VerificationState init() {
        return ImmutableVerificationState.builder().build();
    }

    @Value.Default public SynchronisationStatus getStatus() {
        return SynchronisationStatus.NOT_SYNCHED;
    }

    @Value.Default public VerificationTab getVerificationTab() {
        return VerificationTab.NONE;
    }

    @Value.Default public double getVerificationProgress() {
        return 0;
    }

    @Value.Default public PokerRoom getPokerRoom() {
        return PokerRoom.UNKNOWN;
    }

    @Value.Default public PokerRoomRegion getPokerRoomRegion() {
        return PokerRoomRegion.DEFAULT;
    }

    /**
     * Midnight UTC on the first day of the previous month: any moment in a month maps to day 1 of
     * the month before, at 00:00:00. Immutables computes it when the instance is built.
     */
    @Value.Default public Instant getTargetMonth() {
        return ZonedDateTime.now(ZoneOffset.UTC).minusMonths(1).withDayOfMonth(1)
                .withHour(0).withMinute(0).withSecond(0).withNano(0).toInstant();
    }

    @Value.Default public String getGGStatusText() {
        return "Verification in progress";
    }

}
