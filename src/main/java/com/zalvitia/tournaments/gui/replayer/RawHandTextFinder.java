package com.zalvitia.tournaments.gui.replayer;

import com.zalvitia.gamesimport.UserFilesystemProvider;
import com.jalviza.pokergamesparsers.elementsparser.GameIdParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Scans hand history files to locate and return the raw text of a single hand
 * identified by its game ID.
 *
 * <p>
 * Files in the hand history directory are searched one by one. Once a file
 * containing the target game ID is found, the full hand block is returned as a
 * single string.
 */
public class RawHandTextFinder {

    private static final GameIdParser gameIdParser = new GameIdParser();

    /**
     * Searches all hand-history files in the configured root directory for the
     * given game ID and returns the raw hand text.
     *
     * @param gameId the game/hand ID to look for
     * @return the raw hand text, or empty if not found
     */
    public static Optional<String> find(String gameId) {
        // The root directory is looked up again on every call.
        String rootHhDirectory = new UserFilesystemProvider().getRootHhDirectory();
        Path hhRoot = Path.of(rootHhDirectory);

        if (!Files.exists(hhRoot)) {
            return Optional.empty();
        }

        // Walks subdirectories too, and the stream is closed by the try. Traversal order is not
        // defined, so when several files hold the ID, which one is returned is not fixed.
        try (Stream<Path> stream = Files.walk(hhRoot)) {
            return stream
                    .filter(p -> p.toString().endsWith(".txt"))
                    .map(p -> extractHand(p, gameId))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst();
        } catch (IOException | UncheckedIOException e) {
            return Optional.empty();
        }
    }

    /**
     * Scans a single file for a hand with the given game ID and extracts its raw
     * text.
     *
     * @param handHistoryFile the hand history file to search
     * @param gameId          the target game ID
     * @return the raw hand text if found, or empty otherwise
     */
    static Optional<String> extractHand(Path handHistoryFile, String gameId) {
        List<String> lines;
        try {
            // An unreadable file yields empty, and the search moves on to the next file.
            lines = Files.readAllLines(handHistoryFile);
        } catch (IOException e) {
            return Optional.empty();
        }

        // The block starts at the first line whose parsed game ID equals gameId exactly.
        int startLine = -1;
        for (int i = 0; i < lines.size(); i++) {
            Optional<String> parsed = gameIdParser.parse(lines.get(i));
            if (parsed.isPresent() && parsed.get().equals(gameId)) {
                startLine = i;
                break;
            }
        }

        if (startLine < 0) {
            return Optional.empty();
        }

        StringBuilder sb = new StringBuilder();
        for (int i = startLine; i < lines.size(); i++) {
            // The block runs until a line parses to a different game ID or the file ends. Lines
            // repeating the same ID stay in the block.
            if (i > startLine) {
                Optional<String> parsed = gameIdParser.parse(lines.get(i));
                if (parsed.isPresent() && !parsed.get().equals(gameId)) {
                    break;
                }
            }
            // Joined with the platform line separator, so the line endings can differ from the
            // file's.
            sb.append(lines.get(i)).append(System.lineSeparator());
        }

        return Optional.of(sb.toString());
    }

}
