/*
 * Downloads a zip export over HTTP and stores it under the hand-history root directory.
 * downloadZipFile reads the whole response body into memory through getBodyAsBytes, then
 * saveZipFile makes sure a PokerStars folder exists, resolves a date-based subfolder for the
 * current instant, and writes the bytes to a file with a random UUID in its name.
 * isValidPokerStarsUrl is a separate static check; the download path does not call it.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PokerStarsAsZipRetriever
{
    public static String POKERSTARS_LOCATION = "HandHistoryPokerStars";

    private static final String POKERSTARS_URL_PATTERN = "^https?://[a-z0-9.-]+\\.(com|net|org)/[a-zA-Z0-9/_.-]+\\.zip$";

    private static final Logger LOG = LoggerFactory.getLogger(PokerStarsAsZipRetriever.class);

    private OkHttpClient client;

    private final FileSystemProvider fileSystemProvider;

    @Inject
    public PokerStarsAsZipRetriever(FileSystemProvider fileSystemProvider)
    {
        this.fileSystemProvider = fileSystemProvider;

        // The same 20-minute limit applies to connecting, to each read and write, and to the whole
        // call, so a slow export is cut off at 20 minutes in total.
        Duration timeout = Duration.ofMinutes(20);

        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);

        client = new OkHttpClient.Builder()
                .connectTimeout(timeout)
                .writeTimeout(timeout)
                .readTimeout(timeout)
                .callTimeout(timeout)
                .dispatcher(dispatcher)
                .build();
    }

    private static final Pattern pattern = Pattern.compile(POKERSTARS_URL_PATTERN);

    public static boolean isValidPokerStarsUrl(String url)
    {
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public Path downloadZipFile(String link) throws IOException
    {
        byte[] bytes = getBodyAsBytes(link);

        return saveZipFile(bytes, "PokerStars", Instant.now());
    }

    private Path saveZipFile(byte[] content, String baseName, Instant instant)
    {
        LOG.info("Started saving zip into local file");
        LOG.info("Zip byte size {}", content.length);

        String zipHandsPath = fileSystemProvider.getRootHhDirectory() + File.separatorChar + POKERSTARS_LOCATION;

        try {
            File rootDirectory = new File(zipHandsPath);
            // createDirectory creates only the last path segment, so the hand-history root must
            // already exist; if it doesn't, the IOException is rethrown unchecked.
            if (!rootDirectory.exists()) {
                Files.createDirectory(rootDirectory.toPath());
            }
        } catch (IOException e) {
            LOG.error("Failed to create PokerStars root directory");
            throw new RuntimeException(e);
        }

        String rootPath = FileSystemProvider.getDateBasedPathForHHFile(zipHandsPath, instant);

        // The random UUID keeps two saves at the same instant from writing to the same file.
        UUID uuid = UUID.randomUUID();
        String filePath = rootPath + File.separatorChar
                + String.format("%s_%s.zip", baseName, uuid);

        try (FileOutputStream fos = new FileOutputStream(filePath))
        {
            fos.write(content);
            LOG.info("Finished saving file: {}", filePath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return Path.of(filePath);
    }

    public byte[] getBodyAsBytes(String url) throws IOException
    {
        LOG.info("Doing GET on {}", url);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status becomes an IOException carrying the code, and try-with-resources
            // closes the response on both paths.
            if (!response.isSuccessful()) {
                throw new IOException("PokerStars export answered " + response.code());
            }
            return new BufferedInputStream(response.body().byteStream()).readAllBytes();
        }
    }
}
