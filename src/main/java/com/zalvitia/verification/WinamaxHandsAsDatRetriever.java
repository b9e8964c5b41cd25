/*
 * Fetches a hand-history .dat file over HTTP and writes it to local disk. downloadDatFile calls
 * getBodyAsBytes, which makes a blocking GET through the one shared client and returns the whole
 * body as bytes. It then calls saveDatFile, which stores those bytes as a uniquely named file in a
 * dated folder below the root hand-history directory. isValidWinamaxDatUrl is a separate static
 * check that downloadDatFile does not run itself.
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

public class WinamaxHandsAsDatRetriever {

    public static String WINAMAX_DAT_LOCATION = "HandHistoryWinamax";

    /**
     * A URL passes only if it matches in full: https, one fixed host, /hh/, two hex segments, a
     * segment of uppercase hex and hyphens, then a name of exactly 64 lowercase hex characters
     * ending in .dat.
     */
    private static final String WINAMAX_URL_PATTERN =
            "^https://dl\\.winamax\\.fr/hh/[a-fA-F0-9]+/[a-fA-F0-9]+/[A-F0-9\\-]+/[a-f0-9]{64}\\.dat$";
    private static final Logger LOG = LoggerFactory.getLogger(WinamaxHandsAsDatRetriever.class);

    private OkHttpClient client;
    private final FileSystemProvider fileSystemProvider;

    @Inject
    public WinamaxHandsAsDatRetriever(FileSystemProvider fileSystemProvider) {
        this.fileSystemProvider = fileSystemProvider;

        // One 20-minute limit covers connecting, writing, reading and the whole call, so a
        // download still running after 20 minutes is cut off.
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

    private static final Pattern pattern = Pattern.compile(WINAMAX_URL_PATTERN);

    /**
     * The result is true only when the entire string matches, so an otherwise correct URL with a
     * trailing query string or an uppercase hex name is rejected.
     */
    public static boolean isValidWinamaxDatUrl(String url) {
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public Path downloadDatFile(String link) throws IOException {
        byte[] bytes = getBodyAsBytes(link);
        return saveDatFile(bytes, "WinamaxDat", Instant.now());
    }

    private Path saveDatFile(byte[] content, String baseName, Instant instant) {
        LOG.info("Started saving dat into local file");
        LOG.info("Dat byte size {}", content.length);

        // The folder name comes from the public static field, so a change to that field affects
        // later saves.
        String datHandsPath = fileSystemProvider.getRootHhDirectory() + File.separatorChar + WINAMAX_DAT_LOCATION;

        //Create root directory
        try {
            File rootDirectory = new File(datHandsPath);
            // Only this last level is created; if the root hand-history directory is missing,
            // createDirectory fails and the error surfaces as a RuntimeException.
            if (!rootDirectory.exists()) {
                Files.createDirectory(rootDirectory.toPath());
            }
        } catch (IOException e) {
            LOG.error("Failed to create Winamax root directory");
            throw new RuntimeException(e);
        }

        String rootPath = FileSystemProvider.getDateBasedPathForHHFile(datHandsPath, instant);

        // A random suffix keeps two saves in the same dated folder from sharing a name, giving
        // WinamaxDat_<uuid>.dat.
        UUID uuid = UUID.randomUUID();
        String filePath = rootPath + File.separatorChar + String.format("%s_%s.dat", baseName, uuid);

        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(content);
            LOG.info("Finished saving file: {}", filePath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return Path.of(filePath);
    }

    public byte[] getBodyAsBytes(String url) throws IOException {
        LOG.info("Doing GET on {}", url);
        Request request = new Request.Builder().url(url).get().build();

        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status becomes an IOException carrying the status code, such as 404, and
            // try-with-resources closes the response in every case.
            if (!response.isSuccessful()) {
                throw new IOException("Winamax answered " + response.code());
            }
            // The whole body is read into memory before anything is written, so the file size is
            // bounded by the heap.
            return new BufferedInputStream(response.body().byteStream()).readAllBytes();
        }
    }
}
