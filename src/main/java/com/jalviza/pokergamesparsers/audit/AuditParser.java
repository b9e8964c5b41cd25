package com.jalviza.pokergamesparsers.audit;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * AuditParserFactory picks an implementation by poker room. Owner, room and region come from the
 * caller and are passed on unchanged.
 */
public interface AuditParser {

    /**
     * Parse the audit file content and return a list of AuditData records.
     * 
     * @param inputStream The stream containing the audit file content
     * @param ownerId The UUID of the user/tenant that owns this data
     * @param pokerRoom The poker room
     * @param pokerRoomRegion The region of the poker room
     * @return A list of audit data records
     */
    List<AuditData> parseAuditFile(
        InputStream inputStream,
        UUID ownerId,
        PokerRoom pokerRoom,
        PokerRoomRegion pokerRoomRegion);
}
