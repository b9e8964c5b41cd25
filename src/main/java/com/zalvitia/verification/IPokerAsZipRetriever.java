/*
 * Downloads hand-history zip exports over HTTPS and writes them under the application's
 * hand-history root. Callers can first check a link with the static iPoker or Unibet validators. A
 * download loads the whole body into memory through getBodyAsBytes, then saveZipFile picks a
 * folder for the site, a date-based subfolder and a random file name. All requests share one
 * OkHttp client built in the constructor.
 */
package com.zalvitia.verification;

import com.zalvitia.gamesimport.FileSystemProvider;

import jakarta.inject.Inject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPokerAsZipRetriever {

    // directory to save zip files to
    public static String IPOKER_LOCATION = "HandHistoryIPoker";
    public static String UNIBET_LOCATION = "HandHistoryUnibet";
    /**
     * Matches only an https link on a pokerpublicapi host whose path is /hhexport/ followed by
     * exactly 64 lowercase hex characters and .zip. Uppercase hex or a trailing query string
     * fails.
     */
    private static final String IPOKER_URL_PATTERN =
            "^https://pokerpublicapi\\.[a-z0-9.-]+/hhexport/[a-f0-9]{64}\\.zip$";

    /**
     * Pins the exact S3 bucket host and allows only letters, digits, underscores or hyphens before
     * .zip.
     */
    private static final String UNIBET_URL_PATTERN =
            "^https://hand-history-exporter-rlx-prod-eu-central-1\\.s3\\.eu-central-1\\.amazonaws\\.com/exports/" +
                    "[A-Za-z0-9_-]+\\.zip$";

    private static final Logger LOG = LoggerFactory.getLogger(IPokerAsZipRetriever.class);
    private OkHttpClient client;
    private final FileSystemProvider fileSystemProvider;

    @Inject
    public IPokerAsZipRetriever(FileSystemProvider fileSystemProvider) {
        this.fileSystemProvider = fileSystemProvider;
        // The same 20-minute limit covers connect, read, write and the whole call, so one large
        // export can block the calling thread that long.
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

    private static final Pattern pattern = Pattern.compile(IPOKER_URL_PATTERN);
    private static final Pattern unibetPattern = Pattern.compile(UNIBET_URL_PATTERN);

    public static boolean isValidIPokerUrl(String url) {
        var matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public static boolean isValidUnibetUrl(String url) {
        var matcher = unibetPattern.matcher(url);
        return matcher.matches();
    }

    public Path downloadZipFile(String link) throws IOException {
        var bytes = getBodyAsBytes(link);
        return saveZipFile(bytes, "IPoker", IPOKER_LOCATION, Instant.now());
    }

    public Path downloadUnibetZipFile(String link) throws IOException {
        var bytes = getBodyAsBytes(link);
        return saveZipFile(bytes, "Unibet", UNIBET_LOCATION, Instant.now());
    }

    private Path saveZipFile(byte[] content, String baseName, String location, Instant instant) {
        LOG.info("Started saving zip into local file");
        LOG.info("Zip byte size {}", content.length);
        var zipHandsPath = fileSystemProvider.getRootHhDirectory() + File.separatorChar + location;

        try {
            var rootDirectory = new File(zipHandsPath);
            // Files.createDirectory makes only this last level, so the hand-history root must
            // already exist. Otherwise the IOException is rethrown as unchecked.
            if (!rootDirectory.exists()) {
                Files.createDirectory(rootDirectory.toPath());
            }
        } catch (IOException e) {
            LOG.error("Failed to create {} root directory", location);
            throw new RuntimeException(e);
        }

        var rootPath = FileSystemProvider.getDateBasedPathForHHFile(zipHandsPath, instant);

        var uuid = UUID.randomUUID();

        // A random UUID, as in IPoker_<uuid>.zip, keeps repeated downloads in the same folder from
        // overwriting each other.
        var filePath = rootPath + File.separatorChar + String.format("%s_%s.zip", baseName, uuid);

        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(content);
            LOG.info("Finished saving file: {}", filePath);
        } catch (IOException e) {
            // Write failures become unchecked, so the IOException that the download methods
            // declare comes only from the HTTP fetch.
            throw new RuntimeException(e);
        }

        return Path.of(filePath);
    }

    public byte[] getBodyAsBytes(String url) throws IOException {
        LOG.info("Doing GET on {}", url);
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status aborts before the body is read, so no file is written for an
            // error response.
            if (!response.isSuccessful()) {
                throw new IOException("IPoker export answered " + response.code());
            }
            // The entire body is buffered in memory. Try-with-resources then closes the response
            // and releases the connection.
            return new BufferedInputStream(response.body().byteStream()).readAllBytes();
        }
    }

}
