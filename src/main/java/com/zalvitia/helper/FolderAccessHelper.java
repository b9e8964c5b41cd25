package com.zalvitia.helper;

import java.nio.file.Path;
import java.nio.file.Paths;

public class FolderAccessHelper {
    static {
        // Runs once when the class loads. If the library is missing, the class fails to initialize
        // and none of the native methods can be used.
        System.load(resolveNativeLibPath());
    }

    private static String resolveNativeLibPath() {
        // This property is set only in a jpackage-built app, where it is the launcher path inside
        // Contents/MacOS. Two parents up is Contents, which holds app/.
        String appPath = System.getProperty("jpackage.app-path");
        if (appPath != null) {
            Path macOSDir = Paths.get(appPath).getParent(); // Contents/MacOS
            Path contentsDir = macOSDir.getParent(); // Contents
            Path appDir = contentsDir.resolve("app");
            Path libPath = appDir.resolve("libFolderAccessHelper.dylib");
            return libPath.toString();
        } else {
            // Without a packaged app, the library is resolved against the working directory, so
            // the process must be started from the project root.
            Path devLib = Paths.get(
                    System.getProperty("user.dir"),
                    "app/src/main/resources/mac/native/libFolderAccessHelper.dylib"
            );
            return devLib.toString();
        }
    }

    // Native method: saves a bookmark for the path
    public native static boolean saveBookmarkForPath(String path);


    // Native method: resolves the folder bookmark
    public native static String resolveSecurityBookmark(String path);

    /**
     * Tries the path and then each ancestor up to the root, e.g. /a/b/c, /a/b, /a, /. Returns the
     * first non-null native result, or null when none resolves.
     */
    public static String resolveBookmarkForPathOrParent(String pathStr) {
        Path path = Paths.get(pathStr).toAbsolutePath().normalize();

        // Walk up until we find one with a valid bookmark
        while (path != null) {
            String candidate = path.toString();
            String resolved = FolderAccessHelper.resolveSecurityBookmark(candidate);
            if (resolved != null) {
                return resolved; // found a valid bookmark
            }
            path = path.getParent();
        }

        return null; // nothing found
    }
}
