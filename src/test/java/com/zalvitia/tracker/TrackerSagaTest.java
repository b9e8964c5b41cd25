package com.zalvitia.tracker;

import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.summary.StoreHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackerSagaTest {

    @Test
    void withAnApiKeyTheEventsOfActionsGoToAmplitude(@TempDir Path home) throws Exception {
        StandIns backend = StandIns.backend();
        // Set before the harness is built, so the saga created by the injector can see the key and
        // the URL.
        System.setProperty("amplitude.api", "a-key");
        System.setProperty("zalvitia.amplitude.url", "http://127.0.0.1:" + backend.port + "/2/httpapi");
        try (StoreHarness harness = new StoreHarness(home, List.of(TrackerSaga.class))) {
            harness.publish(new ChangeTab(Tabs.RESULTS));

            Path events = StandIns.backendData.resolve("amplitude.jsonl");
            // Polls for up to about 10 seconds, 100 ms at a time, until the event has been
            // written.
            for (int i = 0; i < 100 && !(Files.exists(events) && Files.readString(events).contains("TabPressed")); i++) {
                Thread.sleep(100);
            }
            String sent = Files.readString(events);
            assertTrue(sent.contains("\"api_key\":\"a-key\"") && sent.contains("\"event_type\":\"TabPressed\"") && sent.contains("RESULTS"), sent);
        } finally {
            // Cleared so later tests in the same JVM send no events.
            System.clearProperty("amplitude.api");
            System.clearProperty("zalvitia.amplitude.url");
        }
    }
}
