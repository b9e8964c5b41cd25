/*
 * Talks to the PokerCraft HTTP API with a bearer token that AES decrypts from the key set.
 * getSpinAndGoldResponseWithKeySet fetches the tournament list for the key set's date range and
 * splits it into parts of up to 100 tournaments. getUsername adds the account nickname to a part.
 * The two download methods post a part's tournament ids and unpack the .txt files of the returned
 * zip into a dated folder under the GG hand-history root. All requests go through call on one
 * shared OkHttpClient.
 */
package com.zalvitia.ggpoker;

import com.zalvitia.gamesimport.FileSystemProvider;
import com.zalvitia.gamesimport.actions.GGPokerAuthenticationKeySet;

import io.reactivex.Observable;
import io.reactivex.Single;

import jakarta.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the hero's Spin&Gold hands and tournament summaries from GGPoker's PokerCraft and extracts them
 * under the hand-history folder (HandHistoriesGG).
 */
public class GGPokerHandsAsZipRetriever {

    private static final Logger LOG = LoggerFactory.getLogger(GGPokerHandsAsZipRetriever.class);
    /**
     * Name of the subfolder, under the root hand-history directory, that receives the extracted
     * files.
     */
    public static final String GG_POKER_LOCATION = "HandHistoriesGG";
    /**
     * Read per instance: the zalvitia.gg.url system property wins, then the ZALVITIA_GG_URL
     * environment variable, then the built-in address; endpoint paths are appended to it as text.
     */
    private final String GG_POKER_URL = System.getProperty("zalvitia.gg.url",
            Optional.ofNullable(System.getenv("ZALVITIA_GG_URL")).orElse("https://my.pokercraft.com"));
    /**
     * Tournaments per part: a list of 250 gives parts of 100, 100 and 50, and each part is later
     * downloaded with its own request.
     */
    private static final int TOURNAMENTS_PER_REQUEST = 100;

    private final FileSystemProvider fileSystemProvider;
    private final AES aes;
    private final OkHttpClient client;

    /**
     * One part of the tournament listing: the tournaments to download with their starred hands.
     */
    public record SpinAndGoldResponse(String token, List<String> tournamentIds, List<String> starredHandIds,
                                      Optional<String> username) {
    }

    @Inject
    public GGPokerHandsAsZipRetriever(FileSystemProvider fileSystemProvider, AES aes) {
        this.fileSystemProvider = fileSystemProvider;
        this.aes = aes;
        // The same twenty-minute limit applies to connecting, writing, reading and the whole call,
        // and a zip body must be read fully into memory within it.
        Duration timeout = Duration.ofMinutes(20);
        var dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);
        client = new OkHttpClient.Builder()
                .connectTimeout(timeout)
                .writeTimeout(timeout)
                .readTimeout(timeout)
                .callTimeout(timeout)
                .dispatcher(dispatcher)
                .build();
    }

    /**
     * Deferred, so the decrypt and the listing request run only on subscription, and again on
     * every resubscription; a decrypt failure surfaces as an IllegalStateException in the stream.
     */
    public Observable<SpinAndGoldResponse> getSpinAndGoldResponseWithKeySet(GGPokerAuthenticationKeySet keySet) {
        return Observable.defer(() -> {
            String token = aes.decrypt(keySet.getAuthText());
            HttpUrl.Builder url = HttpUrl.get(GG_POKER_URL + "/api/spin-and-gold/tournaments").newBuilder();
            // Dates go into the query as ISO text through LocalDate.toString; a missing bound is
            // simply left out.
            keySet.getSinceDate().ifPresent(d -> url.addQueryParameter("from", d.toString()));
            keySet.getUntilDate().ifPresent(d -> url.addQueryParameter("to", d.toString()));
            // The whole body is decoded with the platform charset, and a body without a
            // tournaments array throws a JSONException.
            JSONArray tournaments = new JSONObject(new String(call(token, new Request.Builder().url(url.build()).get())))
                    .getJSONArray("tournaments");

            List<SpinAndGoldResponse> parts = new ArrayList<>();
            // The outer loop steps by 100: for 230 tournaments, from takes 0, 100 and 200, and
            // min(from + 100, 230) ends the last part at 230; an empty list gives no parts, so the
            // Observable completes without items.
            for (int from = 0; from < tournaments.length(); from += TOURNAMENTS_PER_REQUEST) {
                List<String> ids = new ArrayList<>();
                List<String> starred = new ArrayList<>();
                for (int i = from; i < Math.min(from + TOURNAMENTS_PER_REQUEST, tournaments.length()); i++) {
                    JSONObject tournament = tournaments.getJSONObject(i);
                    ids.add(tournament.getString("id"));
                    // A tournament without starredHands adds no ids, and each starred id is stored
                    // through toString.
                    tournament.optJSONArray("starredHands", new JSONArray()).forEach(h -> starred.add(h.toString()));
                }
                // Every part carries the same token and no username yet; getUsername fills the
                // username in.
                parts.add(new SpinAndGoldResponse(token, ids, starred, Optional.empty()));
            }
            return Observable.fromIterable(parts);
        });
    }

    /**
     * Makes one request per part even though all parts share the token, and returns a copy of the
     * part with the nickname set; a reply without nickname throws a JSONException.
     */
    public Observable<SpinAndGoldResponse> getUsername(SpinAndGoldResponse response) {
        return Observable.fromCallable(() -> {
            Request.Builder request = new Request.Builder().url(GG_POKER_URL + "/api/user").get();
            String nickname = new JSONObject(new String(call(response.token(), request))).getString("nickname");
            return new SpinAndGoldResponse(response.token(), response.tournamentIds(), response.starredHandIds(), Optional.of(nickname));
        });
    }

    /**
     * Lazy like the summaries download: nothing is requested until subscription. This one is an
     * Observable while the summaries download is a Single.
     */
    public Observable<List<Path>> downloadHandsZip(SpinAndGoldResponse response, Optional<LocalDate> date) {
        return Observable.fromCallable(() -> download(response, "/api/hand-histories/download", date));
    }

    public Single<List<Path>> downloadSummariesZip(SpinAndGoldResponse response, Optional<LocalDate> date) {
        return Single.fromCallable(() -> download(response, "/api/tournament-summaries/download", date));
    }

    /**
     * An empty part returns no files without making a request; otherwise the ids go in a JSON
     * body, and the zip is extracted into the folder of the given date, or of today when no date
     * is given.
     */
    private List<Path> download(SpinAndGoldResponse response, String path, Optional<LocalDate> date) throws IOException {
        if (response.tournamentIds().isEmpty()) {
            return List.of();
        }
        String body = new JSONObject().put("tournamentIds", new JSONArray(response.tournamentIds())).toString();
        Request.Builder request = new Request.Builder().url(GG_POKER_URL + path)
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")));
        return extract(call(response.token(), request), date.orElse(LocalDate.now()));
    }

    /**
     * Adds the bearer header, fails with an IOException on a non-2xx status and returns the full
     * body bytes; try-with-resources closes the response.
     */
    private byte[] call(String token, Request.Builder request) throws IOException {
        // The builder is built here only to log the URL; it is built again with the header on the
        // next line.
        LOG.info("Calling GGPoker {}", request.build().url());
        try (Response response = client.newCall(request.header("Authorization", "Bearer " + token).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("GGPoker answered " + response.code());
            }
            return response.body().bytes();
        }
    }

    private List<Path> extract(byte[] zip, LocalDate date) throws IOException {
        String ggHandsPath = fileSystemProvider.getRootHhDirectory() + File.separatorChar + GG_POKER_LOCATION;
        FileSystemProvider.validatePath(ggHandsPath);
        // Start of day in the system zone becomes an instant that is formatted back in that same
        // zone, so the folder is yyyy/MM/dd of the LocalDate itself.
        Path folder = Path.of(FileSystemProvider.getDateBasedPathForHHFile(ggHandsPath, date.atStartOfDay(ZoneId.systemDefault()).toInstant()));

        List<Path> files = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Only non-directory entries whose names end in .txt are written; every other
                // entry is skipped.
                if (entry.isDirectory() || !entry.getName().endsWith(".txt")) {
                    continue;
                }
                // Only the entry's file name is kept, so zip folders are flattened, and two
                // entries with the same name in different folders end up as one file, with the
                // later entry winning.
                Path file = folder.resolve(Path.of(entry.getName()).getFileName().toString());
                // Reads the current entry up to its end from the zip stream and overwrites any
                // file left by an earlier import.
                Files.copy(zis, file, StandardCopyOption.REPLACE_EXISTING);
                files.add(file);
            }
        }
        LOG.info("Extracted {} GGPoker files into {}", files.size(), folder);
        return files;
    }
}
