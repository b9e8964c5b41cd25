/*
 * Defines one weighted multiplier entry with an optional list of BigDecimal limits; its immutable
 * implementation and builder supply storage, JSON mapping and serialization.
 */
package com.jalviza.spinev.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@Serial.Structural
@JsonSerialize(as = ImmutableMultiplierConfiguration.class)
@JsonDeserialize(as = ImmutableMultiplierConfiguration.class)
public abstract class MultiplierConfiguration {

    /**
     * Returns this same object when it is already an ImmutableMultiplierConfiguration; otherwise
     * it copies it through the builder.
     */
    public ImmutableMultiplierConfiguration copy() {
        return ImmutableMultiplierConfiguration.copyOf(this);
    }

    /**
     * The int is widened, so create(10, w) equals create(10.0, w).
     */
    public static MultiplierConfiguration create(int multiplier, double weight) {
        return create((double) multiplier, weight);
    }
    public static MultiplierConfiguration create(double multiplier, double weight) {
        return ImmutableMultiplierConfiguration.builder()
            .multiplier(multiplier)
            .weight(weight)
            .build();
    }

    /**
     * limits(...) replaces the builder's list with a copy of the given one, and a null element
     * makes the build fail.
     */
    public static MultiplierConfiguration create(double multiplier, double weight, List<BigDecimal> limits) {
        return ImmutableMultiplierConfiguration.builder()
                .multiplier(multiplier)
                .weight(weight)
                .limits(limits)
                .build();
    }

    public abstract double getMultiplier();

    public abstract double getWeight();

    @Value.Default
    public List<BigDecimal> getLimits() {
        return List.of();
    }
}
