/*
 * Holds an immutable set of multiplier weights for one poker room and buy-in, and builds that set
 * from the room's prize-pool distributions. The factory methods look up a RoomWinningsDistribution
 * for the room, region and time. They turn its multipliers into weighted entries and let entries
 * supplied by the caller override those defaults through uniteWeightedMultipliers. The create
 * overloads that take a list sort the entries by multiplier, largest first. Instances are never
 * changed in place: modifyWeight returns a new instance, and the lookup methods only read the
 * stored list.
 */
package com.jalviza.spinev.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;
import com.jalviza.spinev.WinningsDistributionEntry;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@Serial.Structural
@JsonSerialize(as = ImmutableEvPoolConfiguration.class)
@JsonDeserialize(as = ImmutableEvPoolConfiguration.class)
public abstract class EvPoolConfiguration {

    public ImmutableEvPoolConfiguration copy() {
        return ImmutableEvPoolConfiguration.copyOf(this);
    }

    /**
     * Calls Instant.now() twice, once for the timestamp and once for the distribution lookup. It
     * resolves the defaults with the room's default region but leaves the stored region unset, so
     * getPokerRoomRegion's default applies, and it stores the defaults in their own order without
     * sorting them.
     */
    public static EvPoolConfiguration create(PokerRoom room, FullBuyIn buyIn) {
        return ImmutableEvPoolConfiguration.builder()
            .created(Instant.now())
            .pokerRoom(room)
            .fullBuyIn(buyIn)
            .configurations(defaultConfigurations(room, buyIn, Instant.now()))
            .build();
    }

    /**
     * Sorts the entries by multiplier, largest first, before storing them, so [2, 10, 5] becomes
     * [10, 5, 2]; the sort is stable, so equal multipliers keep their input order.
     */
    public static EvPoolConfiguration create(Instant created, PokerRoom room, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        final List<MultiplierConfiguration> sorted = configurations.stream()
            .sorted(Comparator.comparing(MultiplierConfiguration::getMultiplier).reversed())
            .toList();
        return ImmutableEvPoolConfiguration.builder()
            .created(created)
            .pokerRoom(room)
            .fullBuyIn(buyIn)
            .configurations(sorted)
            .build();
    }

    /**
     * Same as the overload above, but also stores the given region.
     */
    public static EvPoolConfiguration create(Instant created, PokerRoom room, PokerRoomRegion pokerRoomRegion, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        final List<MultiplierConfiguration> sorted = configurations.stream()
            .sorted(Comparator.comparing(MultiplierConfiguration::getMultiplier).reversed())
            .toList();
        return ImmutableEvPoolConfiguration.builder()
            .created(created)
            .pokerRoom(room)
            .pokerRoomRegion(pokerRoomRegion)
            .fullBuyIn(buyIn)
            .configurations(sorted)
            .build();
    }

    public static EvPoolConfiguration createWithFill(Instant created, PokerRoom room, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        return createWithFill(created, room, room.getDefaultRegion(), buyIn, configurations);
    }

    /**
     * The caller's entries win, and the room's defaults only add multipliers the caller did not
     * give. When no distribution exists for the room, region and time, the result has an empty
     * list and the passed configurations are dropped as well.
     */
    public static EvPoolConfiguration createWithFill(Instant created, PokerRoom room, PokerRoomRegion region, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        final PrizePoolDistributionRepository distributionRepository = PrizePoolDistributionRepository.getInstance();
        final Optional<RoomWinningsDistribution> roomDistribution = distributionRepository.findRoomDistributions(room, region, created);
        if (roomDistribution.isEmpty()) {
            return create(created, room, region, buyIn, List.of());
        }
        final List<MultiplierConfiguration> defaultMultiplierConfigurations = defaultConfigurations(room, region, buyIn, created);
        return create(created, room, region, buyIn, uniteWeightedMultipliers(configurations, defaultMultiplierConfigurations));
    }

    /**
     * Rebuilds an existing configuration from its own fields, so its entries keep their weights
     * and any missing default multipliers are added.
     */
    public static EvPoolConfiguration createWithFill(EvPoolConfiguration configuration) {
        return createWithFill(configuration.getCreated(), configuration.getPokerRoom(), configuration.getPokerRoomRegion(), configuration.getFullBuyIn(), configuration.getConfigurations());
    }

    public static List<MultiplierConfiguration> defaultConfigurations(PokerRoom room, FullBuyIn buyIn, Instant tournamentTimestamp) {
        return defaultConfigurations(room, room.getDefaultRegion(), buyIn, tournamentTimestamp);
    }

    /**
     * Returns an empty list when no distribution matches. Otherwise the largest multipliers for
     * this buy-in get preset weights that depend on the room, every other multiplier gets weight
     * 1.0, and the preset entries come first.
     */
    public static List<MultiplierConfiguration> defaultConfigurations(PokerRoom room, PokerRoomRegion region, FullBuyIn buyIn, Instant tournamentTimestamp) {
        final PrizePoolDistributionRepository distributionRepository = PrizePoolDistributionRepository.getInstance();
        final Optional<RoomWinningsDistribution> roomDistribution = distributionRepository.findRoomDistributions(room, region, tournamentTimestamp);

        if (roomDistribution.isEmpty()) {
            return List.of();
        }

        final List<WinningsDistributionEntry> availableMultipliers = roomDistribution.get().findDistributions(buyIn.getBuyIn());

        // Sorted in descending order, so index 0 holds the largest multiplier; the switch below
        // reads up to three indexes and throws IndexOutOfBoundsException when the distribution has
        // fewer entries than the case needs.
        final List<Double> top3Multipliers = availableMultipliers.stream()
            .map(WinningsDistributionEntry::getMultiplier)
            .sorted(Comparator.<Double>reverseOrder())
            .limit(3)
            .toList();

        final List<MultiplierConfiguration> presetDistribution = switch (room) {
            case BETCLIC -> {
                // Uses compareTo rather than equals, so a buy-in of 200.00 counts as 200 despite
                // its different scale; only then are three multipliers preset, otherwise only the
                // top two.
                if (buyIn.getBuyIn().compareTo(BigDecimal.valueOf(200)) == 0) {
                    yield List.of(
                        MultiplierConfiguration.create(top3Multipliers.get(0), 0.2),
                        MultiplierConfiguration.create(top3Multipliers.get(1), 0.5),
                        MultiplierConfiguration.create(top3Multipliers.get(2), 1));
                } else {
                    yield List.of(
                        MultiplierConfiguration.create(top3Multipliers.get(0), 0.5),
                        MultiplierConfiguration.create(top3Multipliers.get(1), 1));
                }
            }
            case WINAMAX -> {
                yield List.of(
                    MultiplierConfiguration.create(top3Multipliers.get(0), 0.2),
                    MultiplierConfiguration.create(top3Multipliers.get(1), 0.5),
                    MultiplierConfiguration.create(top3Multipliers.get(2), 1));
            }
            case POKER_STARS, PARTY_POKER, GG_POKER -> {
                yield List.of(
                    MultiplierConfiguration.create(top3Multipliers.get(0), 0.2),
                    MultiplierConfiguration.create(top3Multipliers.get(1), 1),
                    MultiplierConfiguration.create(top3Multipliers.get(2), 1));
            }
            // Rooms not listed get no preset, so every multiplier falls through to weight 1.0.
            default -> List.of();
        };

        // Example for WINAMAX with multipliers [2, 3, 5, 10, 100]: the presets are (100, 0.2),
        // (10, 0.5) and (5, 1), and this step keeps 2 and 3 in distribution order as (2, 1.0) and
        // (3, 1.0); matching uses == on the doubles.
        final List<MultiplierConfiguration> restOfTheMultipliers = availableMultipliers.stream()
            .filter(e -> presetDistribution.stream().noneMatch(c -> c.getMultiplier() == e.getMultiplier()))
            .map(e -> MultiplierConfiguration.create(e.getMultiplier(), 1.0))
            .toList();

        return uniteWeightedMultipliers(presetDistribution, restOfTheMultipliers);
    }

    /**
     * Keeps every priority entry in its order, then appends the fill entries whose multiplier is
     * not among them, so priority [(10, 0.3)] with fill [(10, 0.5), (5, 1)] gives [(10, 0.3), (5,
     * 1)]. Duplicates inside either list stay, and contains compares boxed Doubles by equals.
     */
    public static List<MultiplierConfiguration> uniteWeightedMultipliers(List<MultiplierConfiguration> configWithPriority, List<MultiplierConfiguration> configForFill) {
        List<Double> multipliersWithPriority = configWithPriority.stream()
            .map(MultiplierConfiguration::getMultiplier)
            .toList();

        List<MultiplierConfiguration> newConfigs = configForFill.stream()
                .filter(c -> !multipliersWithPriority.contains(c.getMultiplier()))
                .toList();

        return Stream.concat(configWithPriority.stream(), newConfigs.stream()).toList();
    }

    /**
     * Returns a new instance in which each entry whose multiplier matches exactly gets the new
     * weight. The replacement is built without limits, so its limits become empty, and when
     * nothing matches the entries are unchanged.
     */
    @JsonIgnore
    public EvPoolConfiguration modifyWeight(double multiplier, double newWeight) {
        final List<MultiplierConfiguration> newEntries = getConfigurations().stream()
            .map(c -> {
                if (c.getMultiplier() == multiplier) {
                    return MultiplierConfiguration.create(multiplier, newWeight);
                }
                return c;
            })
            .toList();

        return copy().withConfigurations(newEntries);
    }

    public abstract Instant getCreated();

    public abstract PokerRoom getPokerRoom();

    /**
     * Applies when neither the builder nor the JSON input sets a region.
     */
    @Value.Default
    public PokerRoomRegion getPokerRoomRegion() { return PokerRoomRegion.DEFAULT; }

    public abstract FullBuyIn getFullBuyIn();

    public abstract List<MultiplierConfiguration> getConfigurations();

    @JsonIgnore
    public Optional<Double> getMultiplierWeight(double multiplier) {
        return getConfigurations().stream()
            .filter(c -> c.getMultiplier() == multiplier)
            .map(MultiplierConfiguration::getWeight)
            .findFirst();
    }

    @JsonIgnore
    public Optional<Double> getMultiplierWeight(int multiplier) {
        return getConfigurations().stream()
            .filter(c -> c.getMultiplier() == multiplier)
            .map(MultiplierConfiguration::getWeight)
            .findFirst();
    }

    @JsonIgnore
    public Map<Double, Double> getWeights() {
        return getConfigurations().stream()
            .collect(Collectors.toMap(MultiplierConfiguration::getMultiplier, MultiplierConfiguration::getWeight));
    }
}
