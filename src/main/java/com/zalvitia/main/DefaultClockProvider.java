/*
 * Supplies a system clock in the JVM default time zone, built anew on each call, and refuses
 * replacement because setClock always throws IllegalStateException.
 */
package com.zalvitia.main;

import jakarta.inject.Singleton;

import java.time.Clock;

@Singleton
public class DefaultClockProvider implements ClockProvider {

    @Override
    public Clock getClock() {
        return Clock.systemDefaultZone();
    }

    @Override
    public void setClock(Clock clock) {
        throw new IllegalStateException("Cannot set clock for default provider");
    }
}
