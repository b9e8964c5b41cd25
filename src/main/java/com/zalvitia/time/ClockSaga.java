/*
 * Keeps the clock service's day-start offset in step with dispatched actions. On DataInitiation it
 * publishes the stored offset. A new offset is applied and saved only while SpinHubIo time is off.
 * Toggling that flag switches between an offset derived from the Vilnius zone and the offset held
 * in state.
 */
package com.zalvitia.time;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;

import jakarta.inject.Inject;

import java.time.Instant;
import java.time.ZoneId;

public record ClockSaga(Dispatcher dispatcher,
                        ClockService clockService) implements Saga {

    @Inject
    public ClockSaga {
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (action instanceof DataInitiation) {
            dispatcher.publish(new SetNewDayStartOffset(clockService.getDayStartOffset()));
        }

        // While SpinHubIo time is on, offsets from the picker are ignored and not saved.
        if (action instanceof SetNewDayStartOffset newOffset && !state.getIsUsingSpinHubIoTime()) {
            clockService.setDayStartOffset(newOffset.newOffset());
            clockService.saveDayStartOffset(newOffset.newOffset());
        }

        if (action instanceof ToggleSpinHubIoTimeCheckbox toggle) {
            if (toggle.isChecked()) {

                ZoneId vilnius = ZoneId.of("Europe/Vilnius");
                ZoneId local = clockService.getTimeZone();

                Instant now = Instant.now();

                // Determine current offsets (handles DST automatically)
                int vilniusOffsetSeconds = vilnius.getRules().getOffset(now).getTotalSeconds();
                int localOffsetSeconds = local.getRules().getOffset(now).getTotalSeconds();

                // Example: with Vilnius at UTC+3 and local time at UTC+1, the difference is 7200
                // s, which gives 2, so the offset becomes -2. Integer division truncates half-hour
                // zones, so a local time of UTC+5:30 against UTC+2 gives -3.
                int offsetHours = (vilniusOffsetSeconds - localOffsetSeconds) / 3600;

                // The derived offset is only set, not saved, so the stored user value survives.
                clockService.setDayStartOffset(-offsetHours);
            } else {
                // Unchecking restores the user's offset from state.
                clockService.setDayStartOffset(state.getDayStartOffset());

            }
        }
    }

    @Override
    public void close() throws Exception {
        // Resets the offset to 0 on shutdown without saving it.
        clockService.setDayStartOffset(0);
    }
}
