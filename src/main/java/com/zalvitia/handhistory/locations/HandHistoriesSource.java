package com.zalvitia.handhistory.locations;

import java.io.Serializable;
import java.nio.file.Path;
import java.time.Instant;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A folder whose hand-history files are tracked. Only files newer than the threshold are taken.
 */
@Value.Immutable
@Serial.Structural
public abstract class HandHistoriesSource implements Serializable {

    public ImmutableHandHistoriesSource copy() {
        return ImmutableHandHistoriesSource.copyOf(this);
    }

    public static HandHistoriesSource create(Path path) {
        return create(path, Instant.MIN);
    }

    public static HandHistoriesSource create(Path path, Instant threshold) {
        return ImmutableHandHistoriesSource.builder()
                .pathId(path.toAbsolutePath().normalize().toString())
                .threshold(threshold)
                .build();
    }

    /** Absolute normalized path of the folder. */
    public abstract String getPathId();

    @Value.Default
    public boolean getTracking() {
        return true;
    }

    @Value.Default
    public Instant getThreshold() {
        return Instant.MIN;
    }

    public Path getPath() {
        return Path.of(getPathId());
    }
}
