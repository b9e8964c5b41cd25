/*
 * Launches Java single-file programs from stubs/ as child processes and exposes their console to
 * tests. The constructor starts the process and a daemon thread copies every output line into a
 * shared list. The constructor then blocks in awaitLine until the program's ready line appears,
 * and parses the listening port from it. backend() keeps one such process for the whole JVM and
 * points zalvitia.api.url at it. signIn drives a sign-in against that backend by reading the token
 * it prints. The static block points java.util.prefs at a temporary folder, so preferences written
 * by tests stay out of the user's own.
 */
package com.zalvitia.infrastructure.http;

import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.login.LoginService;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.login.credentials.Credentials;
import com.zalvitia.summary.StoreHarness;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The stand-ins of stubs/ run as the README runs them (java stubs/Name.java ...), on free local ports.
 */
public final class StandIns implements AutoCloseable {
    /**
     * Created lazily by backend() and shared by every caller; it is only stopped by the shutdown
     * hook.
     */
    private static StandIns backend;
    /**
     * Data folder given to the backend, where tests look for what it received.
     */
    public static Path backendData;

    private final Process process;
    /**
     * Guarded by its own monitor: the pump thread appends and notifies, and awaitLine scans and
     * waits.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Stays 0 for programs whose ready line is Connected rather than Listening.
     */
    public final int port;

    static {
        try {
            // Runs when the class is first loaded; child processes get no -D options, so this
            // setting does not reach them.
            System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StandIns(String name, String... args) throws Exception {
        // Uses the java launcher of the running JVM. The stubs/ path is relative, so tests must
        // run from the project root.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/" + name + ".java"));
        command.addAll(List.of(args));
        // Merging stderr into stdout lets one pump drain both streams, so the child cannot block
        // on an unread error pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // notifyAll after each line wakes a waiting awaitLine at once instead of after its 500 ms
        // timeout.
        Thread pump = new Thread(() -> reader.lines().forEach(line -> {
            synchronized (lines) {
                lines.add(line);
                lines.notifyAll();
            }
        }));
        // As a daemon, the pump does not keep the JVM alive; it ends when the child's output
        // stream closes.
        pump.setDaemon(true);
        pump.start();
        // Kills the child at JVM exit even if close is never called, which is the case for the
        // shared backend.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Names containing "Extension" announce readiness with a Connected line, the others with a
        // Listening line; the constructor waits up to 30 s for it.
        String first = awaitLine(name.contains("Extension") ? "Connected" : "Listening on http://127.0.0.1:");
        // For example, a Listening line whose address ends in port 51234 plus any trailing text
        // yields 51234.
        port = first.startsWith("Listening") ? Integer.parseInt(first.replaceAll("^Listening on http://127.0.0.1:(\\d+).*$", "$1")) : 0;
    }

    public static StandIns start(String name, String... args) throws Exception {
        return new StandIns(name, args);
    }

    /** One stand-in backend for all tests; the program's backend address points at it. */
    public static synchronized StandIns backend() throws Exception {
        // The method is synchronized, so concurrent first calls start only one process. "--port 0"
        // lets the program pick a free port, which is read back from its Listening line.
        if (backend == null) {
            backendData = Files.createTempDirectory("backend");
            backend = new StandIns("StandInBackend", "--port", "0", "--data", backendData.toString(), "--version", "1.10.0",
                    "--room-hands", "src/test/resources/hh/ipoker");
            // Set only after the process is ready, so only code that reads zalvitia.api.url after
            // the first backend() call sees this address.
            System.setProperty("zalvitia.api.url", "http://127.0.0.1:" + backend.port);
        }
        return backend;
    }

    /** The last console line starting with the prefix, waiting up to 30 s for one. */
    public String awaitLine(String prefix) throws InterruptedException {
        // Each pass scans newest-first, so the latest matching line wins, such as the newest token
        // after several requests for the same e-mail.
        long end = System.currentTimeMillis() + 30_000;
        synchronized (lines) {
            while (System.currentTimeMillis() < end) {
                for (int i = lines.size() - 1; i >= 0; i--) {
                    if (lines.get(i).startsWith(prefix)) {
                        return lines.get(i);
                    }
                }
                // wait releases the monitor so the pump can append; it returns on a new line or
                // after 500 ms, and the deadline is checked again.
                lines.wait(500);
            }
            // Lists every line read so far, so a failing test shows what the program printed.
            throw new AssertionError("No line " + prefix + " in " + lines);
        }
    }

    /** Asks a token for the e-mail as the program does, keeps the credentials and publishes the sign-in. */
    public static UUID signIn(StoreHarness harness, String email) throws Exception {
        harness.get(LoginService.class).requestAccessToken(email);
        // The greedy pattern strips everything up to the last ": ", leaving the token.
        String token = backend().awaitLine("Access token for " + email + ": ").replaceAll(".*: ", "");
        harness.get(CredentialsProvider.class).save(Credentials.create(email, token));
        UUID userId = harness.get(LoginService.class).fetchCurrentUser();
        // Publishing UserLoggedIn lets the harness's sagas react as they would after a sign-in
        // through the UI.
        harness.publish(new UserLoggedIn(userId, email, token));
        return userId;
    }

    @Override
    public void close() {
        // destroy asks the process to terminate and does not wait for it to exit.
        process.destroy();
    }
}
