/*
 * Checks how ClockSaga sets the clock's day start offset: the user's own value, the value derived
 * from Europe/Vilnius while SpinHub time is ticked, and which of the two survives a restart. The
 * first two tests call update directly with hand-built states. The last one starts the JavaFX
 * platform and types Space on the checkbox to see the toggle action published. The restart test
 * restores the saved offset in finally, because a new ClockWithDayStartOffset reads back what an
 * earlier one saved.
 */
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
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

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
        // Hours that Vilnius is ahead of the clock's zone right now, truncated by integer
        // division; for example, a UTC clock against Vilnius at +3 gives 3, and the offset must
        // become -3.
        int vilniusAhead = (ZoneId.of("Europe/Vilnius").getRules().getOffset(now).getTotalSeconds()
                - clock.getTimeZone().getRules().getOffset(now).getTotalSeconds()) / 3600;
        assertEquals(-vilniusAhead, clock.getDayStartOffset());

        // Unticking with the user's state must bring back the user's 5, not keep the Vilnius
        // value.
        saga.update(new ToggleSpinHubIoTimeCheckbox(false), state);
        assertEquals(5, clock.getDayStartOffset());
    }

    @Test
    void theUsersOffsetIsBroughtBackAtTheNextStartNeverTheSpinHubOne() throws Exception {
        ClockService clock = new ClockWithDayStartOffset();
        // Saved so the finally block can put back the offset that existed before the test.
        int saved = clock.getDayStartOffset();
        try {
            ClockSaga saga = new ClockSaga(new Dispatcher(), clock);
            ApplicationState state = Environment.createInitialState().copy().withDayStartOffset(4);
            saga.update(new SetNewDayStartOffset(4), state);
            saga.update(new ToggleSpinHubIoTimeCheckbox(true), state.copy().withIsUsingSpinHubIoTime(true));
            // Publishes the offset derived from SpinHub as if the user had set it; the restart
            // below must still bring back 4.
            saga.update(new SetNewDayStartOffset(clock.getDayStartOffset()), state.copy().withIsUsingSpinHubIoTime(true));
            saga.close();

            Dispatcher dispatcher = new Dispatcher();
            TestObserver<Action> published = dispatcher.observe().test();
            // A fresh clock and saga stand for a new start, and DataInitiation makes the saga
            // publish the offset it restores.
            new ClockSaga(dispatcher, new ClockWithDayStartOffset()).update(new DataInitiation(), Environment.createInitialState());
            published.assertValue(new SetNewDayStartOffset(4));
        } finally {
            clock.saveDayStartOffset(saved);
        }
    }

    @Test
    void spinHubTimeTickedWithTheKeyboardIsPublished() throws Exception {
        // The JavaFX toolkit must be running before any control is created or any runLater call is
        // made.
        Platform.startup(() -> { });
        Dispatcher dispatcher = new Dispatcher();
        TestObserver<Action> published = dispatcher.observe().test();
        CompletableFuture<Void> typed = new CompletableFuture<>();
        // The control is built and the keys are fired on the JavaFX thread, since JavaFX nodes are
        // expected to be used there.
        Platform.runLater(() -> {
            SpinHubIoTimeCheckbox box = new SpinHubIoTimeCheckbox(dispatcher);
            box.update(Environment.createInitialState());
            // Putting the box in a scene and applying CSS makes the lookup by id below work.
            new Scene(box).getRoot().applyCss();
            Node checkBox = box.lookup("#spinHubIoCheckbox");
            // Both a press and a release of Space are fired, so the checkbox receives a full key
            // stroke.
            for (var type : List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
                Event.fireEvent(checkBox, new KeyEvent(type, " ", " ", KeyCode.SPACE, false, false, false, false));
            }
            typed.complete(null);
        });
        // Waits until the FX thread has fired the keys before checking what was published.
        typed.get();
        published.assertValue(new ToggleSpinHubIoTimeCheckbox(true));
    }
}
