package com.jalviza.pokergamesparsers.audit;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches audit parsing by poker room, matching parsers by concrete class.
 */
public class AuditParserFactory {
    private static final Logger LOG = LoggerFactory.getLogger(AuditParserFactory.class);

    private final List<AuditParser> parsers;

    public AuditParserFactory() {
        this.parsers = new ArrayList<>();
        // Register default parsers
        registerParser(new PokerStarsHtmlAuditParser());
    }

    /**
     * The list is copied, so later changes to customParsers have no effect. A list without
     * PokerStarsHtmlAuditParser leaves POKER_STARS unhandled.
     */
    public AuditParserFactory(List<AuditParser> customParsers) {
        this.parsers = new ArrayList<>(customParsers);
    }

    /**
     * Parse the audit file using the appropriate parser based on the poker room.
     * 
     * @param inputStream The stream containing the audit file content
     * @param ownerId The UUID of the user/tenant that owns this data
     * @param pokerRoom The poker room
     * @param pokerRoomRegion The region of the poker room
     * @return A list of audit data records
     */
    public List<AuditData> parseAuditFile(
        InputStream inputStream,
        UUID ownerId,
        PokerRoom pokerRoom,
        PokerRoomRegion pokerRoomRegion) {
        
        // Both an unmapped room and a missing parser give an empty list, not an exception. Callers
        // see this like a file with no records; only the warning log tells them apart.
        AuditParser parser = getParser(pokerRoom, pokerRoomRegion);
        if (parser == null) {
            LOG.warn("No audit parser found for poker room: {} region: {}", pokerRoom, pokerRoomRegion);
            return new ArrayList<>();
        }

        LOG.debug("Using audit parser: {} for room: {} region: {}", 
            parser.getClass().getSimpleName(), pokerRoom, pokerRoomRegion);
        return parser.parseAuditFile(inputStream, ownerId, pokerRoom, pokerRoomRegion);
    }

    /**
     * Get all registered parsers.
     * 
     * @return List of all registered audit parsers
     */
    public List<AuditParser> getAllParsers() {
        // Returns a copy, so callers cannot add or remove registered parsers.
        return new ArrayList<>(parsers);
    }

    /**
     * Register an audit parser.
     * Create and register new parsers to handle additional poker rooms.
     * 
     * @param parser The audit parser to register
     */
    private void registerParser(AuditParser parser) {
        if (parser != null) {
            parsers.add(parser);
            LOG.debug("Registered audit parser: {}", parser.getClass().getSimpleName());
        }
    }

    /**
     * Find the appropriate parser for the given poker room.
     * 
     * @param pokerRoom The poker room
     * @param pokerRoomRegion The region of the poker room
     * @return The appropriate audit parser, or null if none found
     */
    private AuditParser getParser(PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion) {
        // Region plays no part in selection. A null pokerRoom throws NullPointerException from the
        // switch.
        switch (pokerRoom) {
            case POKER_STARS:
                // instanceof also matches subclasses, so when several are registered the first in
                // list order wins.
                return parsers.stream()
                    .filter(p -> p instanceof PokerStarsHtmlAuditParser)
                    .findFirst()
                    .orElse(null);
            default:
                LOG.warn("No audit parser available for poker room: {}", pokerRoom);
                return null;
        }
    }
}
