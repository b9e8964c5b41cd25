package com.zalvitia.poolev.data;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Abstract class representing a configuration for a multiplier.
 *
 */
@Value.Immutable
@Serial.Structural
public abstract class MultiplierConfiguration {

    /**
     * copyOf returns this same object when it is already an ImmutableMultiplierConfiguration; any
     * other subclass is rebuilt through the builder.
     */
    public ImmutableMultiplierConfiguration copy() {
        return ImmutableMultiplierConfiguration.copyOf(this);
    }

    /**
     * Creates an instance of {@code MultiplierConfiguration} with the specified multiplier and weight.
     *
     * @param multiplier The multiplier value.
     * @param weight     The weight associated with the multiplier.
     * @return An instance of {@code MultiplierConfiguration}.
     */
    public static MultiplierConfiguration create(double multiplier, double weight) {
        // Both attributes are set here, so the builder's required-attribute check always passes.
        return ImmutableMultiplierConfiguration.builder()
                .multiplier(multiplier)
                .weight(weight)
                .build();
    }

    public abstract double getMultiplier();

    public abstract double getWeight();
}
