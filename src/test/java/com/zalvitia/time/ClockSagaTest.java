package com.zalvitia.time;

import com.zalvitia.Environment;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.actions.DataInitiation;
import com.zalvitia.time.actions.SetNewDayStartOffset;

import io.reactivex.observers.TestObserver;

import org.junit.jupiter.api.Test;

class ClockSagaTest {

    @Test
    void chosenDayStartOffsetIsRestoredAtDataInitiation() {
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        ClockService clockService = new ClockWithDayStartOffset();
        int previous = clockService.getDayStartOffset();
        try {
            new ClockSaga(dispatcher, clockService).update(new SetNewDayStartOffset(5), Environment.createInitialState());

            new ClockSaga(dispatcher, new ClockWithDayStartOffset()).update(new DataInitiation(), Environment.createInitialState());

            published.assertValue(new SetNewDayStartOffset(5));
        } finally {
            clockService.setDayStartOffset(previous);
        }
    }
}
