package com.jalviza.spinev;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.pokergamesparsers.data.LocalizedPokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps the mappings between rooms and associated winnings distributions.
 *
 * Provides methods for fetching the winnings distributions.
 */
public class PrizePoolDistributionRepository {

    /**
     * Built during class loading; its constructor fills the static availableDistributions, so
     * every new instance replaces the list that all instances share.
     */
    private static PrizePoolDistributionRepository instance = new PrizePoolDistributionRepository();

    /**
     * Has no initializer on purpose: one here would run after the instance above is built and
     * would overwrite the loaded list.
     */
    private static List<RoomWinningsDistribution> availableDistributions;

    /**
     * Published spin prize distributions, one entry (room, region, active since, buy-ins, multiplier, frequency,
     * total frequency, prize split, split format) a line.
     */
    private static final String DISTRIBUTIONS_RESOURCE = "/spinev/prize-distributions.csv";

    public PrizePoolDistributionRepository() {
        try (InputStream in = PrizePoolDistributionRepository.class.getResourceAsStream(DISTRIBUTIONS_RESOURCE)) {
            // A missing resource gives an empty list, so every lookup then finds nothing instead
            // of failing.
            availableDistributions = in == null ? List.of() : readDistributions(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static PrizePoolDistributionRepository getInstance() {
        return instance;
    }

    /**
     * Reads the distributions of the data resource; the entries of one room, region and start date form one distribution.
     */
    static List<RoomWinningsDistribution> readDistributions(InputStream in) {
        // The key is the raw room, region and start text. Lines with equal keys join one
        // distribution even when not adjacent, and distributions keep the order in which their
        // keys first appear.
        Map<List<String>, List<WinningsDistributionEntry>> entries = new LinkedHashMap<>();
        // Columns by index: 0 room, 1 region, 2 start, 3 buy-ins split by '|', 4 multiplier, 5
        // frequency, 6 total frequency, 7 prize split by '|', 8 format. A short or unparsable line
        // throws and aborts the whole read.
        new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                .map(String::trim)
                .filter(line -> !line.isEmpty() && !line.startsWith("#"))
                .map(line -> line.split(";"))
                .forEach(columns -> entries.computeIfAbsent(List.of(columns[0], columns[1], columns[2]), k -> new ArrayList<>())
                        .add(WinningsDistributionEntry.create(columns[0],
                                        Integer.parseInt(columns[5]),
                                        Integer.parseInt(columns[6]),
                                        Arrays.stream(columns[3].split("\\|")).map(Double::valueOf).toList(),
                                        new BigDecimal(columns[4]),
                                        Arrays.stream(columns[7].split("\\|")).map(Double::valueOf).toList(),
                                        PrizeDistributionFormat.valueOf(columns[8]))
                                .copy()
                                .withPokerRegion(PokerRoomRegion.valueOf(columns[1]))));
        // The start text must be an ISO-8601 instant that Instant.parse accepts, such as one
        // ending in 'Z'.
        return entries.entrySet().stream()
                .map(e -> RoomWinningsDistribution.create(e.getValue().toArray(WinningsDistributionEntry[]::new))
                        .activeSince(Instant.parse(e.getKey().get(2))))
                .toList();
    }

    public void save(RoomWinningsDistribution distribution) {
        // Copies first because the list from readDistributions is unmodifiable. Swapping the
        // reference leaves streams over the old list unaffected.
        ArrayList<RoomWinningsDistribution> newList = new ArrayList<>(availableDistributions);
        newList.add(distribution);
        availableDistributions = newList;
    }

    @VisibleForTesting
    public List<RoomWinningsDistribution> findAll() {
        return availableDistributions.stream().map(distribution -> {
            // A null or blank title is replaced by a generated one in the returned list.
            if (distribution.getConfigurationTitle() == null || distribution.getConfigurationTitle().isBlank()) {
                return distribution.configurationTitle(generateConfigurationTitle(distribution));
            }
            return distribution;
        }).collect(Collectors.toList());
    }

    @VisibleForTesting
    public void reinitialize() {
        // Rereads the resource into the shared static list, dropping anything added through save.
        instance = new PrizePoolDistributionRepository();
    }

    /**
     * Returns the RoomWinningsDistribution object for the selected room and any given date.
     *
     * @param pokerRoom {@link PokerRoom} object
     * @return {@link Optional} with a {@link RoomWinningsDistribution} object
     */
    public Optional<RoomWinningsDistribution> findRoomDistributions(PokerRoom pokerRoom,
                                                                    Instant date) {
        return findRoomDistributions(pokerRoom, pokerRoom.getDefaultRegion(), date);
    }

    /**
     * Returns the RoomWinningsDistribution object for the selected room and any given date.
     *
     * @param pokerRoom {@link PokerRoom} object
     * @return {@link Optional} with a {@link RoomWinningsDistribution} object
     */
    public Optional<RoomWinningsDistribution> findRoomDistributions(PokerRoom pokerRoom,
                                                                    PokerRoomRegion region,
                                                                    Instant date) {
        final String room = pokerRoom.getPokerRoom();

        final Stream<RoomWinningsDistribution> roomWinningsDistributionStream = availableDistributions
                .stream()
                .filter(r -> r.getRoom().equals(room) &&
                             r.getRegion().equals(region) &&
                             date.isAfter(r.getActiveSince()));

        // The latest start wins. When starts are equal, the one earlier in the list is kept.
        return roomWinningsDistributionStream.max(Comparator.comparing(RoomWinningsDistribution::getActiveSince));
    }

    /**
     * Returns the buy-in with a prize pool distribution available for a specific poker room.
     *
     * @param pokerRoom {@link PokerRoom} object
     * @return List with buy-in values
     */
    public List<BigDecimal> findRoomLimits(PokerRoom pokerRoom,
                                           Instant date) {
        return findRoomLimits(pokerRoom, pokerRoom.getDefaultRegion(), date);
    }

    /**
     * Returns the buy-in with a prize pool distribution available for a specific poker room.
     *
     * @param localizedPokerRoom {@link LocalizedPokerRoom} object
     * @return List with buy-in values
     */
    public List<BigDecimal> findRoomLimits(LocalizedPokerRoom localizedPokerRoom,
                                           Instant date) {
        return findRoomLimits(localizedPokerRoom.getPokerRoom(), localizedPokerRoom.getPokerRoomRegion(), date);
    }

    /**
     * Returns the buy-in with a prize pool distribution available for a specific poker room.
     *
     * @param pokerRoom {@link PokerRoom} object
     * @return List with buy-in values
     */
    public List<BigDecimal> findRoomLimits(PokerRoom pokerRoom,
                                           PokerRoomRegion region,
                                           Instant date) {
        Optional<RoomWinningsDistribution> roomDistributions = findRoomDistributions(pokerRoom, region, date);

        if (roomDistributions.isEmpty()) {
            return List.of();
        }

        // distinct uses BigDecimal.equals, so 5 and 5.00 both stay. They sort as equal.
        return roomDistributions.get().getDistributionEntries().stream()
                .flatMap(winningsDistributionEntry ->
                        winningsDistributionEntry.getBuyIns().stream())
                .distinct().sorted()
                .collect(Collectors.toList());
    }

    public Map<Double, List<Double>> findMultipliers(PokerRoom pokerRoom,
                                                     Instant date) {
        return findMultipliers(pokerRoom, pokerRoom.getDefaultRegion(), date);
    }

    /**
     * Maps each buy-in of the room's active distribution to its distinct multipliers, highest first.
     */
    public Map<Double, List<Double>> findMultipliers(PokerRoom pokerRoom,
                                                     PokerRoomRegion region,
                                                     Instant date) {
        Optional<RoomWinningsDistribution> roomDistributions = findRoomDistributions(pokerRoom, region, date);

        if (roomDistributions.isEmpty()) {
            // Returns a mutable map, unlike the List.of() in findRoomLimits.
            return new HashMap<>();
        }

        // Entries are grouped only when their whole buy-in lists are equal.
        Map<List<BigDecimal>, List<WinningsDistributionEntry>> groupedByLimits = roomDistributions.get().getDistributionEntries().stream()
                .collect(Collectors.groupingBy(winningsDistributionEntry -> winningsDistributionEntry.getBuyIns()));

        // Each buy-in becomes its own double key, and lists for the same key are merged. For
        // example, [1|5] with multiplier 2 and [5] with 10 give 1.0 -> [2] and 5.0 -> [2, 10].
        Map<Double, List<Double>> result = groupedByLimits.entrySet().stream()
                .flatMap(e -> e.getKey().stream().map(limit -> new AbstractMap.SimpleEntry<>(limit.doubleValue(), e.getValue())))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue().stream().map(WinningsDistributionEntry::getMultiplier).collect(Collectors.toList()),
                        (oldValue, newValue) -> {
                            oldValue.addAll(newValue);
                            return oldValue;
                        }
                ));

        // Removes duplicates and sorts highest first, so 5.0 -> [10, 2]. No key order is promised.
        result = result.entrySet().stream()
                .collect(Collectors.toMap(
                        e ->  e.getKey().doubleValue(),
                        e -> e.getValue().stream().distinct().sorted(Collections.reverseOrder()).collect(Collectors.toList())));

        return result;
    }

    public String generateConfigurationTitle(RoomWinningsDistribution distribution) {
        // The title joins the room, the region and the start instant with underscores.
        String room = PokerRoom.getFromRoom(distribution.getRoom()).toString();
        String region = distribution.getRegion().toString();
        String date = distribution.getActiveSince().toString();
        return room + "_" + region + "_" + date;
    }
}
