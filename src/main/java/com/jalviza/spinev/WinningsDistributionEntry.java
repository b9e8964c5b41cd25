/*
 * Holds one payout table entry: a poker room and region, a list of buy-ins, a frequency out of a
 * total frequency, a multiplier, and a payout for each finishing place. The Immutables library
 * processes this abstract class and generates ImmutableWinningsDistributionEntry, whose builder
 * every factory here ends up calling. Most factories fill in a room name, and some add a default
 * buy-in list. They all pass through a few generic create overloads, and the regional factories
 * then replace the region on a copy. Payouts are stored either as percentages or as multiplier
 * parts, and the JsonIgnore accessors convert between the two using the multiplier, so callers can
 * read either form however the entry was built.
 */
package com.jalviza.spinev;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.immutables.value.Value;

/**
 * Immutables generates the implementation from the abstract accessors below. Attributes without
 * Value.Default, primitives included, must be supplied to the builder, or build() fails with an
 * IllegalStateException. The region and the prize format fall back to their default methods when
 * left unset.
 */
@Value.Immutable
public abstract class WinningsDistributionEntry {


    /**
     * Scale between percentage values and fractions or multiplier parts, so a 50 percent share
     * becomes 50 / 100 = 0.5.
     */
    private static final double PERCENTAGE_BASE = 100.0;

    /**
     * Returns the generated type, so factories that only hold the abstract type can reach the
     * generated withPokerRegion method; the regional factories chain copy() and then
     * withPokerRegion.
     */
    public ImmutableWinningsDistributionEntry copy() {
        return ImmutableWinningsDistributionEntry.copyOf(this);
    }

    /**
     * The int multiplier is widened into the double attribute. Each buy-in is converted with
     * BigDecimal.valueOf, which goes through the double's string form, so 0.25 becomes exactly
     * 0.25 rather than a long binary expansion. The prize format is left unset, so the
     * distribution is read as multiplier parts.
     */
    public static WinningsDistributionEntry create(String pokerRoom, int frequency, int totalFrequency, List<Double> buyIns, int multiplier, List<Double> prizeDistribution) {
        List<BigDecimal> buyInsBD = buyIns.stream().map(BigDecimal::valueOf).collect(Collectors.toList());
        return ImmutableWinningsDistributionEntry.builder()
                .pokerRoom(pokerRoom)
                .frequency(frequency)
                .totalFrequency(totalFrequency)
                .buyIns(buyInsBD)
                .multiplier(multiplier)
                .prizeDistribution(prizeDistribution)
                .build();
    }

    /**
     * This is the only create overload that sets the prize format explicitly, and every
     * createPercentageBased chain ends here. The BigDecimal multiplier is stored as a double
     * through doubleValue.
     */
    public static WinningsDistributionEntry create(String pokerRoom, int frequency, int totalFrequency, List<Double> buyIns, BigDecimal multiplier, List<Double> prizeDistribution, PrizeDistributionFormat prizeDistributionFormat) {
        List<BigDecimal> buyInsBD = buyIns.stream().map(BigDecimal::valueOf).collect(Collectors.toList());
        return ImmutableWinningsDistributionEntry.builder()
                .pokerRoom(pokerRoom)
                .frequency(frequency)
                .totalFrequency(totalFrequency)
                .buyIns(buyInsBD)
                .multiplier(multiplier.doubleValue())
                .prizeDistribution(prizeDistribution)
                .prizeDistributionFormat(prizeDistributionFormat)
                .build();
    }

    /**
     * Marks the distribution as percentages. With this format,
     * getPrizeDistributionAsMultiplierParts scales the values by the multiplier instead of
     * returning them unchanged.
     */
    public static WinningsDistributionEntry createPercentageBased(String pokerRoom,
                                                                  int frequency,
                                                                  int totalFrequency,
                                                                  List<Double> buyIns,
                                                                  BigDecimal multiplier,
                                                                  List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create(pokerRoom,
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution,
                PrizeDistributionFormat.PERCENTAGE);
    }

    /**
     * Wraps the single buy-in in a one-element immutable list and delegates to the list overload
     * above.
     */
    public static WinningsDistributionEntry createPercentageBased(String pokerRoom,
                                                                  int frequency,
                                                                  int totalFrequency,
                                                                  double buyIn,
                                                                  BigDecimal multiplier,
                                                                  List<Double> prizeDistribution) {
        return createPercentageBased(pokerRoom, frequency, totalFrequency, List.of(buyIn), multiplier, prizeDistribution);
    }

    /**
     * Converts the int multiplier to BigDecimal so the call reaches the list-and-BigDecimal
     * overload, which adds the PERCENTAGE format.
     */
    public static WinningsDistributionEntry createPercentageBased(String pokerRoom,
                                                                  int frequency,
                                                                  int totalFrequency,
                                                                  List<Double> buyIns,
                                                                  int multiplier,
                                                                  List<Double> prizeDistribution) {
        return createPercentageBased(pokerRoom, frequency, totalFrequency, buyIns, BigDecimal.valueOf(multiplier), prizeDistribution);
    }

    /**
     * Trace: a buy-in of 5.0 and a multiplier of 2 become List.of(5.0) here. The int overload
     * turns the 2 into BigDecimal 2, the list overload adds PERCENTAGE, and the stored entry holds
     * a multiplier of 2.0.
     */
    public static WinningsDistributionEntry createPercentageBased(String pokerRoom,
                                                                  int frequency,
                                                                  int totalFrequency,
                                                                  double buyIn,
                                                                  int multiplier,
                                                                  List<Double> prizeDistribution) {
        return createPercentageBased(pokerRoom, frequency, totalFrequency, List.of(buyIn), multiplier, prizeDistribution);
    }

    /**
     * Converts the same way as the int overload but takes a BigDecimal multiplier. No format is
     * set, so with identical arguments this yields multiplier parts while createPercentageBased
     * yields percentages.
     */
    public static WinningsDistributionEntry create(String pokerRoom,
                                                   int frequency,
                                                   int totalFrequency,
                                                   List<Double> buyIns,
                                                   BigDecimal multiplier,
                                                   List<Double> prizeDistribution) {
        List<BigDecimal> buyInsBD = buyIns.stream().map(BigDecimal::valueOf).collect(Collectors.toList());
        return ImmutableWinningsDistributionEntry.builder()
                .pokerRoom(pokerRoom)
                .frequency(frequency)
                .totalFrequency(totalFrequency)
                .buyIns(buyInsBD)
                .multiplier(multiplier.doubleValue())
                .prizeDistribution(prizeDistribution)
                .build();
    }

    /**
     * Single buy-in with an int multiplier; after wrapping the buy-in in List.of, this resolves to
     * the first create overload.
     */
    public static WinningsDistributionEntry create(String pokerRoom,
                                                   int frequency,
                                                   int totalFrequency,
                                                   double buyIn,
                                                   int multiplier,
                                                   List<Double> prizeDistribution) {
        return create(pokerRoom, frequency, totalFrequency, List.of(buyIn), multiplier, prizeDistribution);
    }

    /**
     * Uses the PokerStars default buy-in list declared further down, eleven levels from 0.25 to
     * 1000.
     */
    public static WinningsDistributionEntry createPokerstars(int frequency,
                                                             int totalFrequency,
                                                             int multiplier,
                                                             List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("PokerStars", frequency, totalFrequency, pokerstarsSetOfBuyIns, multiplier, prizeDistribution);
    }

    /**
     * Same room string as the default-list overload but with caller-chosen buy-ins; the region
     * stays DEFAULT.
     */
    public static WinningsDistributionEntry createPokerstars(int frequency,
                                                             int totalFrequency,
                                                             List<Double> buyIns,
                                                             int multiplier,
                                                             List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("PokerStars",
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution);
    }
    /**
     * The room string matches the plain PokerStars factories, so only the IT region tells these
     * entries apart from theirs.
     */
    public static WinningsDistributionEntry createPokerstarsItalia(int frequency,
                                                                   int totalFrequency,
                                                                   List<Double> buyIns,
                                                                   int multiplier,
                                                                   List<Double> prizeDistribution) {
        // create builds the entry with region DEFAULT. withPokerRegion then returns an instance
        // with only the region replaced, and the other attributes stay as built.
        return WinningsDistributionEntry.create("PokerStars",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.IT);
    }

    /**
     * Uses the Winamax default list, eleven levels from 0.25 to 500, which includes a 0.5 level
     * absent from the PokerStars list.
     */
    public static WinningsDistributionEntry createWinamax(int frequency,
                                                          int totalFrequency,
                                                          int multiplier,
                                                          List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("Winamax", frequency, totalFrequency, winamaxSetOfBuyIns, multiplier, prizeDistribution);
    }

    /**
     * Caller-supplied buy-ins with the Winamax room string and the DEFAULT region.
     */
    public static WinningsDistributionEntry createWinamax(int frequency,
                                                          int totalFrequency,
                                                          List<Double> buyIns,
                                                          int multiplier,
                                                          List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("Winamax",
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution);
    }

    /**
     * Uses the GGpoker default list, nine levels from 0.25 to 200. The room is stored as the exact
     * string GGpoker, spelled the same way in every GG factory here.
     */
    public static WinningsDistributionEntry createGGPokerWithDefaultBuyIns(int frequency,
                                                                           int totalFrequency,
                                                                           int multiplier,
                                                                           List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("GGpoker", frequency, totalFrequency, ggpokerSetOfBuyIns, multiplier, prizeDistribution);
    }

    /**
     * Same room string as the default-list variant, with caller-chosen buy-ins and the DEFAULT
     * region.
     */
    public static WinningsDistributionEntry createGGPoker(int frequency,
                                                          int totalFrequency,
                                                          List<Double> buyIns,
                                                          int multiplier,
                                                          List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("GGpoker",
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution);
    }

    /**
     * Same construction as createGGPoker, then the region is switched to CA on the copy.
     */
    public static WinningsDistributionEntry createGGPokerCanada(int frequency,
                                                                int totalFrequency,
                                                                List<Double> buyIns,
                                                                int multiplier,
                                                                List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("GGpoker",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.CA);
    }

    /**
     * IPoker entry switched to the IT region; createIPoker below builds the same values but keeps
     * DEFAULT.
     */
    public static WinningsDistributionEntry createIPokerItalia(int frequency,
                                                               int totalFrequency,
                                                               List<Double> buyIns,
                                                               int multiplier,
                                                               List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("IPoker",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.IT);
    }
    /**
     * IPoker entry switched to the FR region, so three IPoker factories differ only in the region
     * they store.
     */
    public static WinningsDistributionEntry createIPokerFrance(int frequency,
                                                               int totalFrequency,
                                                               List<Double> buyIns,
                                                               int multiplier,
                                                               List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("IPoker",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.FR);
    }

    /**
     * Uses the PartyPoker default list, ten levels from 0.25 to 500.
     */
    public static WinningsDistributionEntry createPartypoker(int frequency,
                                                             int totalFrequency,
                                                             int multiplier,
                                                             List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("PartyPoker", frequency, totalFrequency, partypokerSetOfBuyIns, multiplier, prizeDistribution);
    }

    /**
     * Caller-supplied buy-ins; the room string PartyPoker is the same one createPartyPoker uses.
     */
    public static WinningsDistributionEntry createPartypoker(int frequency,
                                                             int totalFrequency,
                                                             List<Double> buyIns,
                                                             int multiplier,
                                                             List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("PartyPoker",
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution);
    }

    /**
     * Plain IPoker entry whose region stays DEFAULT.
     */
    public static WinningsDistributionEntry createIPoker(int frequency,
                                                         int totalFrequency,
                                                         List<Double> buyIns,
                                                         int multiplier,
                                                         List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("IPoker",
                frequency,
                totalFrequency,
                buyIns,
                multiplier,
                prizeDistribution);
    }
    /**
     * Betclic entries are always stored with the FR region.
     */
    public static WinningsDistributionEntry createBetclic(int frequency,
                                                          int totalFrequency,
                                                          List<Double> buyIns,
                                                          int multiplier,
                                                          List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("Betclic",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.FR);
    }
    /**
     * Unibet entries are likewise switched to the FR region after construction.
     */
    public static WinningsDistributionEntry createUnibet(int frequency,
                                                         int totalFrequency,
                                                         List<Double> buyIns,
                                                         int multiplier,
                                                         List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("Unibet",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.FR);
    }

    /**
     * ACR entries are switched to the EU region after construction.
     */
    public static WinningsDistributionEntry createAcr(int frequency,
                                                      int totalFrequency,
                                                      List<Double> buyIns,
                                                      int multiplier,
                                                      List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("ACR",
                        frequency,
                        totalFrequency,
                        buyIns,
                        multiplier,
                        prizeDistribution)
                .copy()
                .withPokerRegion(PokerRoomRegion.EU);
    }

    /**
     * Takes a single buy-in and a BigDecimal multiplier and resolves to the BigDecimal create
     * overload, so the distribution is read as multiplier parts.
     */
    public static WinningsDistributionEntry createPartyPoker(int frequency, int totalFrequency, double buyIn, BigDecimal multiplier, List<Double> prizeDistribution) {
        return WinningsDistributionEntry.create("PartyPoker", frequency, totalFrequency, List.of(buyIn), multiplier, prizeDistribution);
    }

    //region Pokerstars
    private final static List<Double> pokerstarsSetOfBuyIns = List.of(
            0.25d,
            1d,
            2d,
            5d,
            10d,
            25d,
            50d,
            100d,
            250d,
            500d,
            1000d);
    //endregion
    //region winamax
    private final static List<Double> winamaxSetOfBuyIns = List.of(
            0.25d,
            0.5d,
            1d,
            2d,
            5d,
            10d,
            25d,
            50d,
            100d,
            250d,
            500d);
    //endregion
    //region ggpoker
    private final static List<Double> ggpokerSetOfBuyIns = List.of(
            0.25d,
            1d,
            3d,
            5d,
            10d,
            20d,
            50d,
            100d,
            200d);
    //endregion
    //region partypoker
    private final static List<Double> partypokerSetOfBuyIns = List.of(
            0.25d,
            1d,
            3d,
            5d,
            10d,
            20d,
            50d,
            100d,
            250d,
            500d);
    //endregion
    public abstract String getPokerRoom();

    /**
     * Entries from factories that never call withPokerRegion keep this value.
     */
    @Value.Default
    public PokerRoomRegion getPokerRegion() {
        return PokerRoomRegion.DEFAULT;
    }

    /**
     * Buy-ins are held as BigDecimal, converted from the doubles passed to the factories.
     */
    public abstract List<BigDecimal> getBuyIns();
    /**
     * Values are percentages or multiplier parts depending on getPrizeDistributionFormat; element
     * 0 is first place.
     */
    public abstract List<Double> getPrizeDistribution();
    /**
     * Divided by getTotalFrequency in getProbability.
     */
    public abstract int getFrequency();
    public abstract int getTotalFrequency();
    /**
     * Stored as a double even when a factory receives a BigDecimal, and used as the scale in both
     * format conversions.
     */
    public abstract double getMultiplier();

    /**
     * When unset, prize values are treated as multiplier parts.
     */
    @Value.Default
    public PrizeDistributionFormat getPrizeDistributionFormat() {
        return PrizeDistributionFormat.MULTIPLIER_PARTS;
    }

    /**
     * Excluded from Jackson output because it is derived from stored fields. Example: 50 percent
     * with a multiplier of 2 gives 50 * 2 / 100 = 1.0. Converted results come from Stream.toList
     * and are unmodifiable; when no conversion is needed the stored list itself is returned.
     */
    @JsonIgnore
    public List<Double> getPrizeDistributionAsMultiplierParts() {
        if (this.getPrizeDistributionFormat() == PrizeDistributionFormat.PERCENTAGE) {
            return this.getPrizeDistribution()
                    .stream()
                    .map(prize -> (prize * this.getMultiplier()) / PERCENTAGE_BASE)
                    .toList();
        } else {
            return this.getPrizeDistribution();
        }
    }

    /**
     * This is the inverse of the method above. For example, 1.0 parts with a multiplier of 2 gives
     * 1.0 * 100 / 2 = 50. A multiplier of 0 causes double division by zero, which yields Infinity
     * or NaN rather than an exception.
     */
    @JsonIgnore
    public List<Double> getPrizeDistributionAsPercentages() {
        if (this.getPrizeDistributionFormat() == PrizeDistributionFormat.PERCENTAGE) {
            return this.getPrizeDistribution();
        } else {
            return this.getPrizeDistribution()
                    .stream()
                    .map(prize -> (prize * PERCENTAGE_BASE) / this.getMultiplier())
                    .toList();
        }
    }

    /**
     * The finish is one-based, so finish 1 reads index 0. A stored 50 percent gives 0.5. A finish
     * below 1 or past the list size throws IndexOutOfBoundsException.
     */
    @JsonIgnore
    public double getFinishShare(int finish) {
        return this.getPrizeDistributionAsPercentages().get(finish - 1) / PERCENTAGE_BASE;
    }

    /**
     * Uses the same one-based indexing, but returns the payout in multiplier parts rather than as
     * a fraction of the pool.
     */
    @JsonIgnore
    public double getFinishWinningsInMultiplierParts(int finish) {
        return this.getPrizeDistributionAsMultiplierParts().get(finish - 1);
    }

    /**
     * The cast makes this a floating-point division, so frequency 3 out of 1000 gives 0.003
     * instead of 0. A total of 0 gives Infinity or NaN rather than an exception.
     */
    @JsonIgnore
    public double getProbability() {
        return (double) this.getFrequency() / this.getTotalFrequency();
    }

}
