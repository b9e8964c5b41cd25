package com.zalvitia.time;

import java.time.ZoneId;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClockWithDayStartOffset implements ClockService {
    private static final Logger LOG = LoggerFactory.getLogger(ClockWithDayStartOffset.class);
    private static final String DAY_START_OFFSET_KEY = "dayStartOffset";

    private final Preferences prefs = Preferences.userRoot();
    private volatile int dayStartOffset = prefs.getInt(DAY_START_OFFSET_KEY, 0);

    @Override
    public int getDayStartOffset() {
        return dayStartOffset;
    }

    @Override
    public void setDayStartOffset(int hours) {
        dayStartOffset = hours;
        try {
            prefs.putInt(DAY_START_OFFSET_KEY, hours);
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
