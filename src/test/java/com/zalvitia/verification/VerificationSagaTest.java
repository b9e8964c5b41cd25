package com.zalvitia.verification;

import com.zalvitia.infrastructure.http.StandIns;
import com.zalvitia.settings.actions.RequestHHArchiveUpload;
import com.zalvitia.summary.StoreHarness;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.actions.ChangeVerificationTab;
import com.zalvitia.verification.actions.RequestingIPokerFilesForVerification;
import com.zalvitia.verification.actions.VerificationFailed;
import com.zalvitia.verification.actions.VerificationFinished;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VerificationSagaTest {
    @TempDir
    static Path home;
    static StoreHarness harness;
    static StandIns backend;

    @BeforeAll
    static void signIn() throws Exception {
        backend = StandIns.backend();
        harness = new StoreHarness(home, List.of(VerificationSaga.class));
        StandIns.signIn(harness, "verification@mail.example");
        harness.await(s -> s.getLoginState().isUserLoggedIn());
        // Chooses the local tab and PokerStars, so uploads in the tests below are verified for
        // that room.
        harness.publish(new ChangeVerificationTab(VerificationTab.LOCAL, PokerRoom.POKER_STARS));
    }

    @AfterAll
    static void close() throws Exception {
        harness.close();
    }

    @Test
    void aLocalFolderOfSamplesIsAnsweredWithItsHands() throws Exception {
        int seen = harness.seenActions.size();
        harness.publish(new RequestHHArchiveUpload("secret", new File("src/test/resources/hh/pokerstars")));

        String answer = harness.awaitAction(VerificationFinished.class, seen).message();
        // The answer names the room and counts the files and hands found in the sample folder.
        assertTrue(answer.contains("for PokerStars") && answer.contains("3 files, 6 hands: "), answer);
        for (String hand : List.of("250000000001", "250000000003", "250000000101", "250000000103")) {
            assertTrue(answer.contains(hand), answer);
        }
        // The state lags the action, so it is read once the status reaches UP_TO_DATE.
        VerificationState state = harness.await(s -> s.getVerificationState().getStatus() == SynchronisationStatus.UP_TO_DATE)
                .getVerificationState();
        assertEquals(answer, state.getGGStatusText());
        // Progress reaches its full value of 1.0 when verification finishes.
        assertEquals(1.0, state.getVerificationProgress());
    }

    @Test
    void aLinkOfAnotherShapeIsRefusedBeforeAnyDownload() throws Exception {
        int seen = harness.seenActions.size();
        // The backend does serve this path, so a failure can only come from the saga refusing the
        // link's shape.
        String servedArchive = "http://127.0.0.1:" + backend.port + "/hhexport/" + "a".repeat(64) + ".zip";
        harness.publish(new RequestingIPokerFilesForVerification(servedArchive, "secret"));

        harness.awaitAction(VerificationFailed.class, seen);
        assertEquals(SynchronisationStatus.FAILED, harness.await(s -> s.getVerificationState().getStatus() == SynchronisationStatus.FAILED)
                .getVerificationState().getStatus());
        // No iPoker hand history folder may be created under the home, which shows nothing was
        // downloaded or saved.
        assertFalse(Files.exists(home.resolve("ZalviTia/HandHistories/HandHistoryIPoker")));
    }

    @Test
    void aDownloadAnsweredWithAnErrorStatusIsNotSavedAsTheRoomsFile() {
        // An export path that the backend answers with an error status; each retriever must throw
        // rather than keep the error body as the room's file.
        String expired = "http://127.0.0.1:" + backend.port + "/export/" + "e".repeat(64);
        assertThrows(IOException.class, () -> harness.get(IPokerAsZipRetriever.class).downloadZipFile(expired + ".zip"));
        assertThrows(IOException.class, () -> harness.get(PokerStarsAsZipRetriever.class).downloadZipFile(expired + ".zip"));
        assertThrows(IOException.class, () -> harness.get(WinamaxHandsAsDatRetriever.class).downloadDatFile(expired + ".dat"));
    }

    @Test
    void anArchiveOver16MiBGoesUpInChunksAndTheLastAnswerIsKept() throws Exception {
        Path archive = home.resolve("big.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("T3500000002-hands.txt"));
            zip.write(Files.readAllBytes(Path.of("src/test/resources/hh/pokerstars/T3500000002-hands.txt")));
            zip.putNextEntry(new ZipEntry("filler.bin"));
            // 17 MiB of random bytes barely compress, which keeps the archive over 16 MiB; seed 1
            // makes the content the same on every run.
            byte[] filler = new byte[17 * 1024 * 1024];
            new Random(1).nextBytes(filler);
            zip.write(filler);
        }
        int seen = harness.seenActions.size();
        harness.publish(new RequestHHArchiveUpload("secret", archive.toFile()));

        String answer = harness.awaitAction(VerificationFinished.class, seen).message();
        // With the archive just over 16 MiB, the upload splits into 2 chunks, and the answer kept
        // is the one for the last chunk.
        assertTrue(answer.contains("big.zip (2 chunks)"), answer);
        // Both zip entries count as files, but only the hands file contributes hands, 3 of them.
        assertTrue(answer.contains("2 files, 3 hands: 250000000101, 250000000102, 250000000103"), answer);
    }
}
