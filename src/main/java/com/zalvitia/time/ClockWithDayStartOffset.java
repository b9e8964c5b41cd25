package com.zalvitia.time;

import java.time.ZoneId;

/**
 * The clock of the running program: the system time zone, and the hour at which a day starts
 * (the user's offset, or the spinhub.io one while that is ticked; ClockSaga sets it).
 */
public class ClockWithDayStartOffset implements ClockService {

    private volatile int dayStartOffset;

    @Override
    public int getDayStartOffset() {
        return dayStartOffset;
    }

    @Override
    public void setDayStartOffset(int hours) {
        dayStartOffset = hours;
    }

    @Override
    public ZoneId getTimeZone() {
        return ZoneId.systemDefault();
    }
}
