package com.zalvitia.time;

import java.time.ZoneId;

public interface ClockService {

    int getDayStartOffset();

    void setDayStartOffset(int hours);

    ZoneId getTimeZone();
}
