/*
 * Supplies a replaceable Clock and derives today's date from whichever clock is currently set.
 */
package com.zalvitia.main;

import java.time.Clock;
import java.time.LocalDate;

public interface ClockProvider {

    Clock getClock();

    void setClock(Clock clock);

    default LocalDate getCurrentLocalDate() {
        return LocalDate.now(getClock());
    }
}
