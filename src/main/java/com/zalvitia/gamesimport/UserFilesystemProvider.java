/*
 * Supplies filesystem locations for hand histories: the root folder the application writes under,
 * chosen from the operating system name, and a fixed list of default poker client folders to look
 * in. Both methods read JVM system properties on each call and keep no state.
 */
package com.zalvitia.gamesimport;

import com.zalvitia.handhistory.locations.HandHistoriesSource;

import java.io.File;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Locale;

public class UserFilesystemProvider implements FileSystemProvider {

    public UserFilesystemProvider() {
    }

    @Override
    public String getRootHhDirectory() {
        // The OS is matched by substring of the lowercased os.name, in the order windows, linux,
        // mac. Any other name keeps the "." default, so the root becomes ./HandHistories relative
        // to the working directory.
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String zalviTiaFolder = ".";
        if (os.contains("windows")) {
            zalviTiaFolder = System.getProperty("user.home")
                    + File.separatorChar
                    + "My Documents"
                    + File.separatorChar
                    + "ZalviTia";
        } else if (os.contains("linux")) {
            zalviTiaFolder = System.getProperty("user.home")
                    + File.separatorChar
                    + "ZalviTia";
        } else if (os.contains("mac")) {
            zalviTiaFolder = System.getProperty("user.home")
                    + File.separatorChar
                    + "ZalviTia";
        }

        // For example, with user.home set to /home/u on Linux this yields
        // /home/u/ZalviTia/HandHistories.
        String fullPath = zalviTiaFolder
                + File.separatorChar
                + "HandHistories";

        LOG.info("Path to create: {}", fullPath);
        // The path is logged and passed to FileSystemProvider.validatePath before it is returned.
        FileSystemProvider.validatePath(fullPath);
        return fullPath;
    }

    @Override
    public List<HandHistoriesSource> getDefaultPaths() {
        // The entries are written with drive letters and backslashes, the Windows layout, whatever
        // the current OS is. Only the last entry passes Instant.MAX as a second argument to
        // HandHistoriesSource.create.
        String userHome = System.getProperty("user.home");
        return List.of(
                HandHistoriesSource.create(Path.of("C:\\Program Files (x86)\\PokerStars\\HandHistory")),
                HandHistoriesSource.create(Path.of("C:\\Program Files (x86)\\PokerStars\\TournSummary")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars\\HandHistory")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars\\TournSummary")),

                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars.NET\\HandHistory")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars.NET\\TournSummary")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars.EU\\HandHistory")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerStars.EU\\TournSummary")),

                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Roaming\\winamax\\documents")),
                HandHistoriesSource.create(Path.of(userHome + "\\Winamax")),
                HandHistoriesSource.create(Path.of(userHome + "\\Documents\\Winamax Poker")),

                HandHistoriesSource.create(Path.of(userHome + "\\Documents\\Unibet Poker")),

                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\Championpoker\\data")),
                HandHistoriesSource.create(Path.of(userHome + "\\AppData\\Local\\PokerTracker 4\\Processed"), Instant.MAX)
        );
    }

}
