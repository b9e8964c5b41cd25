/*
 * Client for the backend's stable-scoped endpoints. Small JSON requests go through RestClient,
 * while tournament downloads and file uploads use LongRequestClient. Hand-history archives larger
 * than CHUNK_SIZE are read and sent one chunk at a time, with an index and a total count; other
 * archives go in a single multipart request. isNewVersionAvailable fetches the current published
 * version and compares it part by part against a given version string.
 */
package com.zalvitia.sync;

import com.zalvitia.infrastructure.http.LongRequestClient;
import com.zalvitia.infrastructure.http.MessageResponse;
import com.zalvitia.infrastructure.http.RestClient;
import com.jalviza.domain.ApplicationVersion;
import com.jalviza.domain.reporting.TournamentSourceFilesReport;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import jakarta.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.javatuples.Pair;

public class SynchronisationService {

    /**
     * 16 MiB (16 × 1024 × 1024 bytes), used both as the single-upload limit and as the per-chunk
     * buffer size.
     */
    private static final int CHUNK_SIZE = 16777216;

    private RestClient restClient;

    private LongRequestClient longRequestClient;

    @Inject
    public SynchronisationService(RestClient restClient, LongRequestClient longRequestClient) {
        this.restClient= restClient;
        this.longRequestClient = longRequestClient;
    }

    public LastSyncResponse fetchLastSyncedTournamentDate(UUID uuid) throws IOException {
        return restClient.get(String.format("/stables/%s/lastSync", uuid.toString()), LastSyncResponse.class);
    }

    public List<String> sendTournamentsToBackend(UUID uuid, List<PokerTournament> tournaments) throws IOException {
        // List.class carries no element type, so the List<String> return is an unchecked
        // conversion.
        return restClient.post(String.format("/stables/%s/tournaments", uuid.toString()), tournaments, List.class);
    }

    public HandHistoriesFiles sendCopiedFiles(UUID uuid, TournamentSourceFilesReport report) throws IOException {
        return restClient.post(String.format("/stables/%s/sources", uuid.toString()), report, HandHistoriesFiles.class);
    }

    public MessageResponse sendHHArchiveToTheBackend(UUID uuid, File fileToSend, String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion, boolean isDatFile, Instant targetMonth) {
        // A file of exactly CHUNK_SIZE bytes still goes in one request; only larger files are
        // chunked.
        if (fileToSend.length() > CHUNK_SIZE)
            return sendHHArchiveToTheBackendInChunks(uuid, fileToSend, password, pokerRoom, pokerRoomRegion, isDatFile, targetMonth);
        String url = String.format("/stables/%s/verification/upload", uuid);
        return longRequestClient.sendMultipartFile(url, fileToSend, password, pokerRoom, pokerRoomRegion, isDatFile, targetMonth);
    }

    public MessageResponse sendAuditFileToBackend(UUID uuid, File fileToSend, String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion, Instant targetMonth) {
        String url = String.format("/stables/%s/audit/upload", uuid);
        return longRequestClient.sendMultipartFile(url, fileToSend, password, pokerRoom, pokerRoomRegion, false, targetMonth);
    }

    public MessageResponse sendHHArchiveToTheBackendInChunks(UUID uuid, File fileToSend, String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion, boolean isDatFile, Instant targetMonth) {
        long fileSize = fileToSend.length();
        // Rounds up so a partial final chunk is counted: a 40 MiB file gives 40/16 = 2.5, so 3
        // chunks.
        int totalChunks = (int) Math.ceil(fileSize / (double) CHUNK_SIZE);

        try (InputStream inputStream = new FileInputStream(fileToSend)) {
            // One buffer is reused for every chunk, and bytesRead tells the client how much of it
            // is valid, since a read may fill only part of it.
            byte[] buffer = new byte[CHUNK_SIZE];
            int bytesRead;
            int index = 0;
            String url = String.format("/stables/%s/verification/upload/chunk", uuid);
            // Returned unchanged if the file is empty and no chunk is sent.
            MessageResponse lastResponse = MessageResponse.create("Failed");
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Each response overwrites the previous one, so only the last chunk's response is
                // returned.
                lastResponse = longRequestClient.sendMultipartFile(url, buffer, password, pokerRoom, pokerRoomRegion, isDatFile, bytesRead, fileToSend.getName(), index, totalChunks, targetMonth);
                index++;
            }
            return lastResponse;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public MessageResponse getLogUploadURL(UUID uuid) throws IOException {
        String url = String.format("/stables/%s/logs/upload", uuid);
        return restClient.get(url, MessageResponse.class);
    }

    public void sendLogArchiveToTheBackend(String url, File fileToSend) {
        longRequestClient.putFile(url, fileToSend);
    }

    public ApplicationVersion getCurrentZalviTiaVersion() throws IOException {
        return restClient.get("/versions/current", ApplicationVersion.class, Optional.empty());
    }

    public AutoclosableIterable<PokerTournament> getTournamentsFromBackend(UUID uuid, Optional<Instant> date) {
        if (date.isEmpty())
            return longRequestClient.getList(String.format("/stables/%s/synchronization/tournaments", uuid.toString()), PokerTournament.class);
        // The instant is inserted in its ISO-8601 toString form, without URL encoding.
        return longRequestClient.getList(String.format("/stables/%s/synchronization/tournaments?requestDate=%s", uuid.toString(), date.get()), PokerTournament.class);
    }

    public Pair<Boolean, String> isNewVersionAvailable(String currentVersion) {
        try {
            // Non-digits are stripped from each dot-separated part before parsing, so "1.2.3-beta"
            // becomes [1, 2, 3]; a part with no digits makes parseInt throw.
            int[] normalizedCurrentVersion = Arrays.stream(currentVersion.split("\\.")).mapToInt(p -> Integer.parseInt(p.replaceAll("\\D", ""))).toArray();

            String newVersion = getCurrentZalviTiaVersion().getVersion();
            int[] normalizedNewVersion = Arrays.stream(newVersion.split("\\.")).mapToInt(p -> Integer.parseInt(p.replaceAll("\\D", ""))).toArray();

            // Arrays.compare is lexicographic, and a shorter prefix ranks lower: [1,2,3] against
            // [1,2] gives a positive result, so 1.2.3 counts as newer than 1.2.
            boolean isNewVersionAvailable = Arrays.compare(normalizedNewVersion, normalizedCurrentVersion) > 0;
            return Pair.with(isNewVersionAvailable, newVersion);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public record LastSyncResponse(Instant lastSync) {}

    public record HandHistoriesFiles(String message) {}

}
