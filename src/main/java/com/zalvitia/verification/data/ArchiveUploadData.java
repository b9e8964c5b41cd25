/*
 * Describes an uploaded archive: its id, file, password, poker room, region, target month, and
 * flags for dat format and audit. The concrete type is generated by Immutables. create sets every
 * attribute through the generated builder, so a null object argument throws NullPointerException
 * instead of producing a partial value.
 */
package com.zalvitia.verification.data;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.File;
import java.time.Instant;
import java.util.UUID;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ArchiveUploadData {

    public abstract UUID getUuid();

    public abstract File getFile();

    public abstract String getPassword();

    public abstract PokerRoom getPokerRoom();

    public abstract PokerRoomRegion getPokerRoomRegion();

    public abstract boolean getIsDat();

    public abstract Instant getTargetMonth();

    public abstract boolean getIsAudit();

    /**
     * Returns this object itself when it is already the generated type; otherwise it returns a
     * copy built from its getters.
     */
    public ImmutableArchiveUploadData copy() {
        return ImmutableArchiveUploadData.copyOf(this);
    }

    /**
     * isDat and isAudit arrive boxed and are unboxed when passed to the builder, so a null flag
     * throws NullPointerException.
     */
    public static ArchiveUploadData create(
            UUID uuid,
            File file,
            String password,
            PokerRoom pokerRoom,
            PokerRoomRegion pokerRoomRegion,
            Boolean isDat,
            Instant targetMonth,
            Boolean isAudit) {
        return ImmutableArchiveUploadData.builder()
                .uuid(uuid)
                .file(file)
                .password(password)
                .pokerRoom(pokerRoom)
                .pokerRoomRegion(pokerRoomRegion)
                .isDat(isDat)
                .targetMonth(targetMonth)
                .isAudit(isAudit)
                .build();
    }
}
