package com.zalvitia.time;

import java.time.ZoneId;

public interface ClockService {

    int getDayStartOffset();

    /**
     * Changes the offset in use; saveDayStartOffset is what keeps it.
     */
    void setDayStartOffset(int hours);

    /** Keeps the user's own offset for the next start. */
    default void saveDayStartOffset(int hours) {
    }

    ZoneId getTimeZone();
}
