/*
 * Lets a caller learn at start-up whether another start already owns the lock, and wires the two
 * starts together. isProgramRunning is the only entry point: it either hands the request to
 * requestActivation and returns true, or fills the three static fields and starts the listener
 * thread that runs listen. listen reads serverSocket, so it only works after isProgramRunning has
 * set that field. Any failure while checking is logged and reported as "not running", so the
 * program still starts.
 */
package com.zalvitia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Single instance guard: the first start holds a lock file and listens on a local port (written next to the lock);
// a second start finds the lock taken, asks the first one to show its window and reports that the program is running.
public final class AppLocker {

    private static final Logger LOG = LoggerFactory.getLogger(AppLocker.class);
    /**
     * The one-line message shared by the sender in requestActivation and the listener in listen.
     */
    private static final String SHOW_COMMAND = "SHOW";

    // held as long as the program runs
    private static FileChannel lockChannel;
    private static FileLock lock;
    /**
     * Set before the listener thread starts and read by listen on that thread.
     */
    private static ServerSocket serverSocket;

    private AppLocker() {
    }

    /**
     * Synchronized so that two calls in this JVM do not race. A second call in the same JVM gets
     * OverlappingFileLockException, is treated as running, and sends SHOW to this JVM's own
     * listener.
     */
    public static synchronized boolean isProgramRunning(ActionListener onActivationRequest) {
        try {
            Path folder = Path.of(System.getProperty("user.home"), "ZalviTia");
            Files.createDirectories(folder);
            Path portFile = folder.resolve("zalvitia.port");

            // Exclusive tryLock needs a channel opened for writing, and CREATE makes the lock file
            // on the very first start.
            FileChannel channel = FileChannel.open(folder.resolve("zalvitia.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock fileLock;
            try {
                // tryLock returns null when another process holds the lock.
                // OverlappingFileLockException means this JVM already holds it. Both cases count
                // as "already running".
                fileLock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                fileLock = null;
            }

            if (fileLock == null) {
                channel.close();
                requestActivation(portFile);
                return true;
            }

            // Keeping the channel open is what keeps the lock, because closing the channel
            // releases it.
            lockChannel = channel;
            lock = fileLock;
            // Port 0 lets the system pick a free port, and binding to loopback accepts only local
            // connections.
            serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            // Overwrites any port left by an earlier start. For example, port 53124 is stored as
            // the text "53124".
            Files.writeString(portFile, String.valueOf(serverSocket.getLocalPort()), StandardCharsets.UTF_8);

            Thread listener = new Thread(() -> listen(onActivationRequest), "app-locker");
            // As a daemon thread, the listener does not keep the JVM alive once the program exits.
            listener.setDaemon(true);
            listener.start();
            return false;
        } catch (IOException | RuntimeException e) {
            LOG.warn("Could not check whether the program is already running", e);
            return false;
        }
    }

    /**
     * A missing or stale port file, unparsable text or a refused connection is only logged; the
     * caller still returns true.
     */
    private static void requestActivation(Path portFile) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(),
                Integer.parseInt(Files.readString(portFile, StandardCharsets.UTF_8).trim()))) {
            OutputStream out = socket.getOutputStream();
            out.write((SHOW_COMMAND + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException | RuntimeException e) {
            LOG.warn("Could not reach the running program", e);
        }
    }

    private static void listen(ActionListener onActivationRequest) {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept();
                 BufferedReader reader = new BufferedReader(
                         new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                // A client that connects but never sends a line makes readLine time out after 2 s.
                // The timeout is an IOException, so it is logged and the loop accepts the next
                // client.
                socket.setSoTimeout(2000);
                // Only an exact "SHOW" line acts. A null from a connection closed early does not
                // match.
                if (SHOW_COMMAND.equals(reader.readLine())) {
                    LOG.info("Another start of the program asked to show the window");
                    // The callback runs on the app-locker thread, not on the caller's thread.
                    onActivationRequest.actionPerformed(
                            new ActionEvent(AppLocker.class, ActionEvent.ACTION_PERFORMED, SHOW_COMMAND));
                }
            } catch (IOException | RuntimeException e) {
                LOG.warn("Activation request failed", e);
            }
        }
    }
}
