package com.zalvitia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a scheduled MSI installer from a JVM shutdown hook, once the application exits.
 * Nothing is started unless an installer path was registered via {@link #scheduleInstallerRun(String)}.
 */
public final class UpdateLauncher {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateLauncher.class);
    /**
     * volatile because any thread may write this and the shutdown hook thread reads it. The last
     * call wins.
     */
    private static volatile String installerPathToRun = null;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (installerPathToRun == null) {
                return;
            }
            try {
                LOG.info("Starting installer from shutdown hook: {}", installerPathToRun);
                // cmd's start takes its first quoted argument as a window title, so the empty
                // string keeps msiexec from being read as the title. start also lets the installer
                // run on after the JVM exits.
                new ProcessBuilder(
                        "cmd", "/c", "start", "",
                        "msiexec", "/i", installerPathToRun
                ).start();
            } catch (Exception e) {
                LOG.error("Failed to start installer from shutdown hook", e);
            }
        }, "update-launcher-shutdown-hook"));
    }

    private UpdateLauncher() {
    }
    /**
     * Passing null cancels a pending run.
     */
    public static void scheduleInstallerRun(String installerPath) {
        installerPathToRun = installerPath;
    }
}
