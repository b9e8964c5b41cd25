/*
 * Holds one poker room's prize-multiplier entries and turns a player's chip result into an
 * expected return. Each entry is matched to games by buy-in and carries a multiplier, its
 * frequency out of a total, and a prize split. Tournament and raw-input methods feed player count,
 * starting chips and all-in adjusted winnings into
 * calculateDefaultDistributionExpectedReturnOnInvestment, which derives the chances of finishing
 * first, second and third. calculateExpectedReturnOnInvestment then weights those chances by each
 * matching entry. isValid checks that frequencies and splits add up for each buy-in.
 */
package com.jalviza.spinev;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.immutables.value.Value;
import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Value.Immutable
public abstract class RoomWinningsDistribution {

    private static final Logger LOG = LoggerFactory.getLogger(RoomWinningsDistribution.class);

    /**
     * Allowed gap between an entry's summed split and its expected total in isValid, absorbing
     * rounding from summing doubles.
     */
    private static final double DISTRIBUTION_TOTAL_TOLERANCE = 0.000001;

    public ImmutableRoomWinningsDistribution copy() {
        return ImmutableRoomWinningsDistribution.copyOf(this);
    }

    /**
     * Room and region come from the first entry only, and an empty argument list throws
     * ArrayIndexOutOfBoundsException. The result is active from now with an empty title until
     * activeSince or configurationTitle returns a changed copy.
     */
    public static RoomWinningsDistribution create(WinningsDistributionEntry... distributions) {
        var distribution = distributions[0];
        var list = Arrays.stream(distributions).toList();
        return ImmutableRoomWinningsDistribution.builder()
                .room(distribution.getPokerRoom())
                .region(distribution.getPokerRegion())
                .distributionEntries(list)
                .activeSince(Instant.now())
                .configurationTitle("")
                .build();
    }

    public RoomWinningsDistribution activeSince(Instant instant) {
        return ImmutableRoomWinningsDistribution.copyOf(this).withActiveSince(instant);
    }

    public RoomWinningsDistribution configurationTitle(String configTitle) {
        return ImmutableRoomWinningsDistribution.copyOf(this).withConfigurationTitle(configTitle);
    }

    public abstract String getRoom();

    /**
     * Applies when the builder is given no region.
     */
    @Value.Default
    public PokerRoomRegion getRegion() {
        return PokerRoomRegion.DEFAULT;
    }

    public abstract List<WinningsDistributionEntry> getDistributionEntries();

    public abstract Instant getActiveSince();

    public abstract String getConfigurationTitle();

    public BigDecimal calculateSpinEvForTournaments(List<PokerTournament> tournaments) {
        return tournaments.stream()
                .map(this::calculateSpinEvForOneTournament)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Without all-in adjusted winnings, chipsEv defaults to zero, which gives a chance of first of
     * exactly one over the player count.
     */
    public BigDecimal calculateSpinEvForOneTournament(PokerTournament tournament) {
        var playerCount = tournament.getGameType().noOfPlayers();
        var buyIn = tournament.getBuyIn();
        var chipsEv = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
        var startingStack = tournament.getInitialChips();
        return calculateSpinEv(playerCount, startingStack, buyIn, chipsEv);
    }

    /**
     * An empty weight map keeps every entry at its configured frequency, and multiplying by the
     * buy-in turns the ROI into money.
     */
    public BigDecimal calculateSpinEv(int playerCount, int startingStack, BigDecimal buyIn, BigDecimal chipsEv) {
        var expectedROI = calculateDefaultDistributionExpectedReturnOnInvestment(
                Map.of(), playerCount, startingStack, buyIn, chipsEv);
        return BigDecimal.valueOf(expectedROI * buyIn.doubleValue());
    }

    /**
     * Multiplies by gameCount, treating every game as having these same inputs.
     */
    public BigDecimal calculateSpinEv(int playerCount, int gameCount, int startingStack, BigDecimal buyIn, BigDecimal chipsEv) {
        var expectedROI = calculateDefaultDistributionExpectedReturnOnInvestment(
                Map.of(), playerCount, startingStack, buyIn, chipsEv);
        return BigDecimal.valueOf(expectedROI * buyIn.doubleValue() * gameCount);
    }

    /**
     * customWeights rescales entry frequencies by multiplier, as in
     * calculateExpectedReturnOnInvestment.
     */
    public BigDecimal calculatePoolEv(int playerCount, int gameCount, int startingStack, BigDecimal buyIn,
                                      BigDecimal chipsEv, Map<Double, Double> customWeights) {
        var expectedROI = calculateDefaultDistributionExpectedReturnOnInvestment(
                customWeights, playerCount, startingStack, buyIn, chipsEv);
        return BigDecimal.valueOf(expectedROI * buyIn.doubleValue() * gameCount);
    }

    public BigDecimal calculatePoolEv(PokerTournament tournament, Map<Double, Double> customWeights) {
        var buyIn = tournament.getBuyIn();
        var expectedROI = calculateROIForTournament(tournament, customWeights);
        return BigDecimal.valueOf(expectedROI * buyIn.doubleValue());
    }

    public double calculateROIForTournament(PokerTournament tournament, Map<Double, Double> customWeights) {
        var playerCount = tournament.getGameType().noOfPlayers();
        var buyIn = tournament.getBuyIn();
        var chipsEv = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
        var startingStack = tournament.getInitialChips();
        return calculateDefaultDistributionExpectedReturnOnInvestment(customWeights, playerCount, startingStack, buyIn, chipsEv);
    }

    public double calculateDefaultDistributionExpectedReturnOnInvestment(Map<Double, Double> customWeights,
                                                                         int playerCount, int startingStack, BigDecimal buyIn, BigDecimal chipsEv) {
        // The chance of first is the player's share of all chips once chipsEv is added: 3 players,
        // 500 chips and chipsEv 250 give 750 / 1500 = 0.5. The rest is split 33:31 into second
        // (0.2578125) and third (0.2421875), so the three chances sum to one. A zero stack or
        // player count divides by zero in double arithmetic, giving a non-finite value instead of
        // an exception.
        var firstDistribution = (chipsEv.doubleValue() + startingStack) / (startingStack * playerCount);
        var secondDistribution = (33 * (1 - firstDistribution)) / 64;
        var thirdDistribution = (31 * (1 - firstDistribution)) / 64;

        return calculateExpectedReturnOnInvestment(customWeights, buyIn, firstDistribution,
                secondDistribution, thirdDistribution
        );
    }

    /**
     * For each entry matching the buy-in, multiplies its weighted probability by its multiplier
     * and by the expected fraction of that prize, then sums these into an expected return per
     * buy-in; subtracting one gives the ROI. A lone entry with multiplier 2, frequency 1 of 1,
     * parts [2, 0, 0] and firstDistribution 0.5 gives 1 × 2 × 0.5 = 1.0, so the ROI is 0. When no
     * entry matches, the result is -1.
     */
    public double calculateExpectedReturnOnInvestment(Map<Double, Double> customWeights,
                                                      BigDecimal buyIn, double firstDistribution, double secondDistribution, double thirdDistribution) {
        var distributions = findDistributions(buyIn);
        var expectedWinningsPerEntry = distributions.stream().map(r -> {
            var multiplier = r.getMultiplier();
            // Weights are looked up by exact multiplier and default to 1.0, but they are still
            // divided by the unweighted total frequency.
            var weight = customWeights.getOrDefault(multiplier, 1.0);
            var customFrequency = (r.getFrequency() * weight) / r.getTotalFrequency();
            var expectedPrizePool = customFrequency * multiplier;
            var distribution = r.getPrizeDistributionAsMultiplierParts();
            // A part divided by the multiplier is that place's fraction of the pool, so each split
            // needs at least three parts.
            var firstEffWinnings = (distribution.get(0) / multiplier) * firstDistribution;
            var secondEffWinnings = (distribution.get(1) / multiplier) * secondDistribution;
            var thirdEffWinnings = (distribution.get(2) / multiplier) * thirdDistribution;
            return expectedPrizePool * (firstEffWinnings + secondEffWinnings + thirdEffWinnings);
        }).toList();
        var expectedEffectiveWinnings = expectedWinningsPerEntry.stream().reduce(0.0, Double::sum);
        return expectedEffectiveWinnings - 1;
    }

    /**
     * Buy-ins match as doubles, so 25 equals 25.00, while the multiplier must match exactly.
     * Returns the first match's finish share, or empty when nothing matches.
     */
    public Optional<Double> findPlayerDistributionPercentage(double multiplier, BigDecimal buyIn, int finish) {
        return getDistributionEntries().stream()
                        .filter(e -> e.getBuyIns().stream().map(BigDecimal::doubleValue).toList()
                                .contains(buyIn.doubleValue())
                                && e.getMultiplier() == multiplier
                        ).map(e -> e.getFinishShare(finish)).findFirst();
    }

    /**
     * An empty result is what the service uses to report that no EV can be computed for this
     * buy-in.
     */
    public List<WinningsDistributionEntry> findDistributions(BigDecimal buyIn) {
        return getDistributionEntries().stream()
                .filter(e -> e.getBuyIns().stream().map(BigDecimal::doubleValue).toList()
                        .contains(buyIn.doubleValue())
                ).collect(Collectors.toList());
    }

    @VisibleForTesting
    public boolean isValid() {
        // Groups entries by buy-in using BigDecimal equality, where scale counts, so 25 and 25.00
        // form separate groups. Each group must share one total frequency and have frequencies
        // summing to it. Every split in the group must total 100 for PERCENTAGE format, or the
        // multiplier otherwise. The lazy map and findFirst stop at the first failing group, so
        // only that group is logged. An empty entry list is valid.
        return getDistributionEntries().stream()
                .flatMap(e -> e.getBuyIns().stream().map(bn -> Pair.with(bn, e)))
                .collect(Collectors.groupingBy(Pair::getValue0))
                .values().stream()
                .map(entries -> {
                    //Ex. multiplier: 200, buy-in: 25
                    var buyInEntries = entries.stream().map(Pair::getValue1).toList();

                    var totalFrequency = buyInEntries.get(0).getTotalFrequency();
                    var allTotalFrequenciesMatch = buyInEntries.stream().allMatch(element -> element.getTotalFrequency() == totalFrequency);
                    var sumOfFrequencies = buyInEntries.stream().map(WinningsDistributionEntry::getFrequency).reduce(0, Integer::sum);
                    var areFrequenciesCorrect = (sumOfFrequencies == totalFrequency) && allTotalFrequenciesMatch;

                    var distributionsAreCorrect = buyInEntries.stream().allMatch(entry -> {
                        //Ex. Distribution of 1st-100th
                        var expectedTotal = entry.getPrizeDistributionFormat() == PrizeDistributionFormat.PERCENTAGE
                                ? 100.0 :entry.getMultiplier();
                        var actualTotal = entry.getPrizeDistribution().stream().reduce(0.0, Double::sum);
                        return Math.abs(actualTotal - expectedTotal) < DISTRIBUTION_TOTAL_TOLERANCE;
                    });

                    var sizingIsCorrect = areFrequenciesCorrect && distributionsAreCorrect;
                    if (!sizingIsCorrect) {
                        LOG.error(
                                "Mistake in sizings! PokerRoom: {} Buy-In: {}, TotalFrequency: {}, All total frequencies match: {}, Sum of frequencies: {}, Are frequencies correct: {}, Are distributions correct: {}",
                                entries.get(0).getValue1().getPokerRoom(),
                                entries.get(0).getValue0(),
                                totalFrequency,
                                allTotalFrequenciesMatch,
                                sumOfFrequencies,
                                areFrequenciesCorrect,
                                distributionsAreCorrect
                        );
                    }

                    return sizingIsCorrect;
                })
                .filter(b -> !b).findFirst().isEmpty();
    }
}
