package com.zalvitia.time;

import java.time.ZoneId;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The clock of the running program: the system time zone, and the hour at which a day starts
 * (the user's offset, or the spinhub.io one while that is ticked; ClockSaga sets it).
 * It starts with the user's offset saved in the last run.
 */
public class ClockWithDayStartOffset implements ClockService {
    private static final Logger LOG = LoggerFactory.getLogger(ClockWithDayStartOffset.class);
    private static final String DAY_START_OFFSET_KEY = "dayStartOffset";

    /**
     * Preferences of the user root, so the saved offset is per OS user.
     */
    private final Preferences prefs = Preferences.userRoot();
    /**
     * Read once at construction; a missing or unparsable key gives 0. It is volatile so a change
     * on one thread is seen by readers on others.
     */
    private volatile int dayStartOffset = prefs.getInt(DAY_START_OFFSET_KEY, 0);

    @Override
    public int getDayStartOffset() {
        return dayStartOffset;
    }

    @Override
    public void setDayStartOffset(int hours) {
        dayStartOffset = hours;
    }

    @Override
    public void saveDayStartOffset(int hours) {
        // Writes only the store, not the field, so the offset in use stays as last set.
        try {
            prefs.putInt(DAY_START_OFFSET_KEY, hours);
            // flush writes the store now; a failure is only logged and the run goes on.
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.warn("Could not save the day start offset", e);
        }
    }

    @Override
    public ZoneId getTimeZone() {
        return ZoneId.systemDefault();
    }
}
