/*
 * Singleton entry point that looks up the room distribution active for a poker room, region and
 * date in PrizePoolDistributionRepository, then applies it to a tournament or to raw inputs. EV
 * methods return empty when no distribution is found or none of its entries covers the buy-in.
 * Cash-winnings and finish-share methods fall back to defaults instead. Most overloads without a
 * region pass the room's default region.
 */
package com.jalviza.spinev;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.Comparator;
import java.util.Optional;

public class SpinEvCalculationService {

    private static SpinEvCalculationService instance = new SpinEvCalculationService();

    public static SpinEvCalculationService getInstance() {
        if (instance == null) {
            instance = new SpinEvCalculationService();
        }

        return instance;
    }

    private SpinEvCalculationService() {
    }

    /**
     * Repository obtained once, when the singleton is constructed.
     */
    final PrizePoolDistributionRepository distributionRepository = PrizePoolDistributionRepository.getInstance();

    public PrizePoolDistributionRepository getDistributionRepository() {
        return distributionRepository;
    }

    public BigDecimal calculateCashWinnings(PokerTournament tournament) {
        var buyIn = tournament.getBuyIn();
        var prizePool = tournament.getPrizePool();
        var pokerRoom =  tournament.getPokerRoom();
        var region = tournament.getPokerRoomRegion();
        var position = tournament.getHeroFinishPosition();
        // The finish position arrives as text, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        var heroPosition = Integer.parseInt(position);
        var startDate = tournament.getStartDate();
        return calculateCashWinnings(buyIn, startDate, prizePool, pokerRoom, region, heroPosition);
    }

    public Optional<BigDecimal> calculateSpinEv(PokerTournament tournament) {
        var pokerRoom = tournament.getPokerRoom();
        var region = tournament.getPokerRoomRegion();
        // Empty when the repository has no distribution for this room, region and start date, and
        // also when that distribution has no entry for the tournament's buy-in.
        return distributionRepository.findRoomDistributions(pokerRoom, region, tournament.getStartDate())
                .filter(d -> !d.findDistributions(tournament.getBuyIn()).isEmpty())
                .map(d -> d.calculateSpinEvForOneTournament(tournament));
    }

    public Optional<BigDecimal> calculateSpinEv(int playerCount, int startingStack,
                                                BigDecimal buyIn, BigDecimal chipsEv,
                                                PokerRoom pokerRoom,
                                                Instant tournamentDate) {
        return calculateSpinEv(playerCount, startingStack, buyIn, chipsEv, pokerRoom, pokerRoom.getDefaultRegion(), tournamentDate);
    }

    public Optional<BigDecimal> calculateSpinEv(int playerCount, int startingStack,
                                                BigDecimal buyIn, BigDecimal chipsEv,
                                                PokerRoom pokerRoom,
                                                PokerRoomRegion region,
                                                Instant tournamentDate) {
        return distributionRepository.findRoomDistributions(pokerRoom, region, tournamentDate)
                .filter(d -> !d.findDistributions(buyIn).isEmpty())
                .map(d -> d.calculateSpinEv(playerCount, startingStack, buyIn, chipsEv));
    }

    /**
     * @return the player's share of the prize pool minus the buy-in
     */
    public BigDecimal calculateCashWinnings(BigDecimal buyIn, Instant date, Optional<BigDecimal> prizePool,
                                            PokerRoom pokerRoom, int finish) {
        return calculateCashWinnings(buyIn, date, prizePool, pokerRoom, pokerRoom.getDefaultRegion(), finish);
    }

    /**
     * @return the player's share of the prize pool minus the buy-in
     */
    public BigDecimal calculateCashWinnings(BigDecimal buyIn, Instant date, Optional<BigDecimal> prizePool,
                                            PokerRoom pokerRoom, PokerRoomRegion region, int finish) {
        // A zero buy-in returns zero early, which also keeps the division below from dividing by
        // zero.
        if (buyIn.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }

        // The multiplier is prize pool over buy-in, rounded up at the prize pool's scale: a prize
        // pool of 100 (scale 0) over 3 gives 34. Without a prize pool, a multiplier of 2 is
        // assumed.
        BigDecimal multiplier = prizePool
                .map(p -> p.divide(buyIn, RoundingMode.UP))
                .orElse(BigDecimal.valueOf(2));

        // The prize is rebuilt from the rounded multiplier, so 34 × 3 gives 102.
        var cashPrize = multiplier.multiply(buyIn).doubleValue();

        var finishShare = findPlayerDistributionPercentage(pokerRoom, region, date,
                multiplier.doubleValue(), buyIn, finish);

        // Worked example: buy-in 10, prize pool 20 and no matching distribution give multiplier 2
        // and prize 20. First place then returns 20 × 1.0 − 10 = 10, and any other finish returns
        // −10.
        return BigDecimal.valueOf(cashPrize * finishShare).subtract(buyIn);
    }

    public double findPlayerDistributionPercentage(PokerRoom pokerRoom, Instant date,
                                                   double multiplier, BigDecimal buyIn, int finish) {
        return findPlayerDistributionPercentage(pokerRoom, pokerRoom.getDefaultRegion(), date, multiplier, buyIn, finish);
    }

    public double findPlayerDistributionPercentage(PokerRoom pokerRoom, PokerRoomRegion region, Instant date,
                                                   double multiplier, BigDecimal buyIn, int finish) {
        // Falls back to the whole prize for first place and nothing for other places when the room
        // has no distribution or no entry matches the multiplier and buy-in.
        return distributionRepository.findRoomDistributions(pokerRoom, region, date)
                .flatMap(d ->
                        d.findPlayerDistributionPercentage(multiplier, buyIn, finish))
                .orElse(finish == 1 ? 1.0 : 0.0);
    }

    /**
     * Unlike the other region-less overloads, this one passes no region to the repository.
     */
    public Optional<RoomWinningsDistribution> findRoomDistribution(PokerRoom pokerRoom, Instant date) {
        return distributionRepository.findRoomDistributions(pokerRoom, date);
    }

    public Optional<RoomWinningsDistribution> findRoomDistribution(PokerRoom pokerRoom, PokerRoomRegion region, Instant date) {
        return distributionRepository.findRoomDistributions(pokerRoom, region, date);
    }

    public double findOriginalMultiplier(PokerRoom pokerRoom, BigDecimal buyIn, int heroFinishPosition,
                                         BigDecimal heroWinnings, Instant date) {
        return findOriginalMultiplier(pokerRoom, pokerRoom.getDefaultRegion(), buyIn, heroFinishPosition, heroWinnings, date);
    }

    /**
     * Takes the entries for the buy-in in ascending multiplier order and returns the smallest
     * multiplier whose payout for the hero's finish, times the buy-in, equals heroWinnings by
     * compareTo, which ignores scale. For example, buy-in 5, winnings 10 and an entry of
     * multiplier 2 paying 2 for first return 2. With no match, it returns winnings over buy-in
     * rounded up at the winnings' scale, and a zero buy-in then throws ArithmeticException.
     */
    public double findOriginalMultiplier(PokerRoom pokerRoom, PokerRoomRegion region, BigDecimal buyIn, int heroFinishPosition,
                                         BigDecimal heroWinnings, Instant date) {
        return distributionRepository.findRoomDistributions(pokerRoom, region, date).stream()
                .flatMap(d -> d.findDistributions(buyIn).stream())
                .sorted(Comparator.comparing(WinningsDistributionEntry::getMultiplier))
                .filter(d -> {
                    var multiplierHeroDistribution = d.getFinishWinningsInMultiplierParts(heroFinishPosition);
                    return BigDecimal.valueOf(multiplierHeroDistribution)
                            .multiply(buyIn).compareTo(heroWinnings) == 0;
                })
                .map(WinningsDistributionEntry::getMultiplier)
                .findFirst()
                .orElseGet(() -> heroWinnings.divide(buyIn, RoundingMode.UP).doubleValue());
    }
}
