package com.zalvitia.poolev.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents the configuration for pool evaluation, including poker room details,
 * buy-in information, and multiplier configurations.
 *
 */
@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutableEvPoolConfiguration.class)
@JsonDeserialize(as = ImmutableEvPoolConfiguration.class)
@Serial.Structural
public abstract class EvPoolConfiguration {

    /**
     * Returns an immutable copy whose with-methods give new instances and leave this value
     * unchanged.
     */
    public ImmutableEvPoolConfiguration copy() {
        return ImmutableEvPoolConfiguration.copyOf(this);
    }

    /**
     * Creates an instance of {@link EvPoolConfiguration}.
     *
     * @param room the poker room
     * @param buyIn the full buy-in information
     * @param configurations the list of multiplier configurations
     * @return a new instance of {@link EvPoolConfiguration}
     */
    public static EvPoolConfiguration create(PokerRoom room, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        // The region is taken from the room's default region, so this matches the four-argument
        // overload called with room.getDefaultRegion().
        return ImmutableEvPoolConfiguration.builder()
                .pokerRoom(room)
                .pokerRoomRegion(room.getDefaultRegion())
                .fullBuyIn(buyIn)
                .configurations(configurations)
                .build();
    }

    public static EvPoolConfiguration create(PokerRoom room, PokerRoomRegion pokerRoomRegion, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        return ImmutableEvPoolConfiguration.builder()
                .pokerRoom(room)
                .pokerRoomRegion(pokerRoomRegion)
                .fullBuyIn(buyIn)
                .configurations(configurations)
                .build();
    }

    /**
     * Modifies the weight for a specific multiplier.
     *
     * @param multiplier the multiplier to modify the weight for
     * @param newWeight the new weight value
     * @return a new instance of {@link EvPoolConfiguration} with the modified weight
     */
    public EvPoolConfiguration modifyWeight(double multiplier, double newWeight) {
        // Matching uses exact double equality, so 2.0 never matches 2.0000001 and NaN never
        // matches. Every entry with that multiplier is replaced. If none matches, the result holds
        // the same entries as before.
        List<MultiplierConfiguration> newEntries = this.getConfigurations().stream().map(c -> {
            if (c.getMultiplier() == multiplier) {
                return MultiplierConfiguration.create(multiplier, newWeight);
            }
            return c;
        }).toList();
        return copy().withConfigurations(newEntries);
    }

    /**
     * Gets the poker room associated with this configuration.
     *
     * @return the poker room
     */
    public abstract PokerRoom getPokerRoom();

    public abstract PokerRoomRegion getPokerRoomRegion();

    /**
     * Gets the full buy-in information associated with this configuration.
     *
     * @return the full buy-in information
     */
    public abstract FullBuyIn getFullBuyIn();

    /**
     * Gets the list of multiplier configurations.
     *
     * @return the list of multiplier configurations
     */
    public abstract List<MultiplierConfiguration> getConfigurations();

    /**
     * Uses exact double equality and returns the first match in list order. It is empty when no
     * entry has this multiplier.
     */
    public Optional<Double> getMultiplierWeight(double multiplier) {
        return getConfigurations().stream().filter(c -> c.getMultiplier() == multiplier).map(MultiplierConfiguration::getWeight).findFirst();
    }

    /**
     * Gets a map of multiplier weights.
     *
     * @return a map where keys are multipliers and values are their corresponding weights
     */
    public Map<Double, Double> getWeights() {
        // Collectors.toMap throws IllegalStateException if two entries share a multiplier, so
        // multipliers must be unique here.
        return getConfigurations().stream().collect(Collectors.toMap(MultiplierConfiguration::getMultiplier, MultiplierConfiguration::getWeight));
    }

    /**
     * Creates a map of indexed multiplier configurations, sorted by multiplier value in descending order.
     *
     * @return a map where keys are indices and values are the multiplier configurations
     */
    public Map<Integer, MultiplierConfiguration> getIndexedConfigurations() {
        // Sorted by multiplier, highest first. For example, multipliers 2, 10 and 5 give {0: 10,
        // 1: 5, 2: 2}. The sort is stable, so equal multipliers keep their list order.
        List<MultiplierConfiguration> sorted = this.getConfigurations()
                .stream()
                .sorted((c1, c2) -> Double.compare(c2.getMultiplier(), c1.getMultiplier()))
                .toList();
        Map<Integer, MultiplierConfiguration> results = new HashMap<>();
        IntStream.range(0, sorted.size()).forEach(i ->
                results.put(i, sorted.get(i))
        );
        return results;
    }
}
