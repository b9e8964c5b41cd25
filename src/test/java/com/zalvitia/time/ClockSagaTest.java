package com.zalvitia.time;

import com.zalvitia.Environment;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;

import io.reactivex.observers.TestObserver;

import java.time.Instant;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClockSagaTest {

    @Test
    void theUsersOffsetCountsDaysUntilSpinHubTimeIsTickedAndAgainWhenItIsUnticked() {
        ClockService clock = new ClockWithDayStartOffset();
        ClockSaga saga = new ClockSaga(new Dispatcher(), clock);
        ApplicationState state = Environment.createInitialState().copy().withDayStartOffset(5);

        saga.update(new SetNewDayStartOffset(5), state);
        assertEquals(5, clock.getDayStartOffset());

        saga.update(new ToggleSpinHubIoTimeCheckbox(true), state.copy().withIsUsingSpinHubIoTime(true));
        Instant now = Instant.now();
        int vilniusAhead = (ZoneId.of("Europe/Vilnius").getRules().getOffset(now).getTotalSeconds()
                - clock.getTimeZone().getRules().getOffset(now).getTotalSeconds()) / 3600;
        assertEquals(-vilniusAhead, clock.getDayStartOffset());

        saga.update(new ToggleSpinHubIoTimeCheckbox(false), state);
        assertEquals(5, clock.getDayStartOffset());
    }

    @Test
    void theUsersOffsetIsBroughtBackAtTheNextStartNeverTheSpinHubOne() throws Exception {
        ClockService clock = new ClockWithDayStartOffset();
        int saved = clock.getDayStartOffset();
        try {
            ClockSaga saga = new ClockSaga(new Dispatcher(), clock);
            ApplicationState state = Environment.createInitialState().copy().withDayStartOffset(4);
            saga.update(new SetNewDayStartOffset(4), state);
            saga.update(new ToggleSpinHubIoTimeCheckbox(true), state.copy().withIsUsingSpinHubIoTime(true));
            saga.update(new SetNewDayStartOffset(clock.getDayStartOffset()), state.copy().withIsUsingSpinHubIoTime(true));
            saga.close();

            Dispatcher dispatcher = new Dispatcher();
            TestObserver<Action> published = dispatcher.observe().test();
            new ClockSaga(dispatcher, new ClockWithDayStartOffset()).update(new DataInitiation(), Environment.createInitialState());
            published.assertValue(new SetNewDayStartOffset(4));
        } finally {
            clock.saveDayStartOffset(saved);
        }
    }
}
