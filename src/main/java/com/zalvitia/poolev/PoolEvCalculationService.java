package com.zalvitia.poolev;

import com.google.common.annotations.VisibleForTesting;
import com.google.inject.Inject;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;
import com.jalviza.spinev.WinningsDistributionEntry;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PoolEvCalculationService {
  private final PoolEvConfigurationsRepository evPoolRepository;

  final PrizePoolDistributionRepository distributionRepository = PrizePoolDistributionRepository.getInstance();

  @Inject
  public PoolEvCalculationService(PoolEvConfigurationsRepository evPoolRepository) {
    this.evPoolRepository = evPoolRepository;
  }

  /**
   * Calculate Pool EV for tournaments
   *
   * @param pokerTournaments to be calculated
   * @return tournaments with populated Pool EV
   */
  public List<PokerTournament> populateWithPoolEv(List<PokerTournament> pokerTournaments) {
    // Tournaments that share room, region and buy-in share one distribution and configuration
    // lookup. The output follows group order, not input order.
    var groupedTournaments = pokerTournaments.stream()
        .collect(Collectors.groupingBy(t -> List.of(t.getPokerRoom(), t.getPokerRoomRegion(), t.getBuyIn())));
    return groupedTournaments.values().stream()
        .flatMap(l -> calculatePoolEv(Map.entry(l.get(0).getPokerRoom(), l)).stream())
        .toList();
  }

  /**
   * Calculate Pool EV for single tournaments
   *
   * @param tournament to be calculated
   * @return Pool EV of the tournament
   */
  @VisibleForTesting
  public BigDecimal calculatePoolEv(PokerTournament tournament) {
    // If no distribution matches, the tournament comes back unchanged and its existing pool EV is
    // returned.
    return populateWithPoolEv(List.of(tournament)).get(0).getPoolEv();
  }

  /**
   * Calculate Pool EV for a group of tournaments from a specific room
   *
   * @param tournamentsEntry key - room
   *                         value - list of tournaments (all from the same room)
   * @return tournaments with populated Pool EV
   */
  public List<PokerTournament> calculatePoolEv(Map.Entry<PokerRoom, List<PokerTournament>> tournamentsEntry) {
    var pokerRoom = tournamentsEntry.getKey();
    var tournaments = tournamentsEntry.getValue();
    // The group must not be empty, because buy-in and currency are read with get(). Region and
    // buy-in are taken from the first tournament, so every tournament in the group must share
    // them.
    var region = tournaments.stream()
        .map(PokerTournament::getPokerRoomRegion)
        .findFirst().orElse(pokerRoom.getDefaultRegion());
    var buyIn = tournaments.stream()
        .map(PokerTournament::getBuyIn)
        .findFirst().get();
    var currency = tournaments.stream()
        .map(PokerTournament::getCurrency)
        .findFirst().get();
    // Rake is zero here, so the configuration is looked up by buy-in and currency alone.
    var fullBuyIn = FullBuyIn.create(buyIn, BigDecimal.ZERO, currency);
    var roomDistributions = distributionRepository
        .findRoomDistributions(pokerRoom, region, Instant.now());
    // With no distribution for this room, region and buy-in, the tournaments are returned without
    // a pool EV.
    if (roomDistributions.isEmpty() || roomDistributions.get().findDistributions(buyIn).isEmpty()) {
      return tournaments;
    }
    var configuration = evPoolRepository.findConfiguration(pokerRoom, region, fullBuyIn);
    return tournaments.stream()
        .map(t -> calculatePoolEv(roomDistributions.get(), configuration, t))
        .toList();
  }

  /**
   * Calculates expected prize pool for a single tournament
   * according to defined Ev Pool configuration
   *
   * @param distribution  for room and region,
   * @param configuration for buy-in multipliers and multipliers weights
   * @param tournament    for which Pool Ev will be calculated
   * @return tournament with populated Pool Ev
   */
  public PokerTournament calculatePoolEv(RoomWinningsDistribution distribution, EvPoolConfiguration configuration,
      PokerTournament tournament) {
    var poolEv = distribution.calculatePoolEv(tournament, configuration.getWeights());
    return tournament.copy().withPoolEv(poolEv);
  }

  public double calculateRoi(PokerTournament tournament) {
    var room = tournament.getPokerRoom();
    var region = tournament.getPokerRoomRegion();
    // Unlike the group path, this builds the full buy-in from the tournament's own values.
    var fullBuyIn = FullBuyIn.create(tournament.getFullBuyIn(), tournament.getBuyIn());
    var roomDistributions = distributionRepository.findRoomDistributions(room, region, Instant.now());
    // ROI is 0 when the room and region have no distribution.
    if (roomDistributions.isEmpty()) {
      return 0;
    }
    var configuration = evPoolRepository.findConfiguration(room, region, fullBuyIn);
    return roomDistributions.get().calculateROIForTournament(tournament, configuration.getWeights());
  }

  /**
   * Calculates effective rake for room, region and buy-in
   *
   * @param room     for calculation
   * @param region   for calculation
   * @param fullBuyIn for calculation
   * @return effective rake
   */
  public Optional<Double> calculateEffectiveRake(PokerRoom room, PokerRoomRegion region, FullBuyIn fullBuyIn) {
    var roomDistributions = distributionRepository.findRoomDistributions(room, region, Instant.now());
    if (roomDistributions.isEmpty()) {
      return Optional.empty();
    }
    var configuration = evPoolRepository.findConfiguration(room, region, fullBuyIn);
    var roomWinningsDistribution = roomDistributions.get();
    List<WinningsDistributionEntry> distributions = roomWinningsDistribution.findDistributions(fullBuyIn.getBuyIn());
    if (distributions.isEmpty()) {
      return Optional.empty();
    }
    // Total frequency and the number of paid places come from the first entry, so all entries for
    // the buy-in are expected to share them. Rake = 1 - sum(frequency * weight * multiplier) /
    // (totalFrequency * places). Example: entries (freq 90, x2) and (freq 10, x10) with weight 1,
    // total 100 and 3 places give 1 - 280/300, about 0.067.
    var firstDistribution = distributions.get(0);
    var totalFrequency = firstDistribution.getTotalFrequency();
    var numberOfPLayers = firstDistribution.getPrizeDistribution().size();
    var totalAwarded = totalFrequency * numberOfPLayers;
    Double sumOfWeightedFrequencies = distributions.stream().map(d -> {
      // A multiplier with no configured weight counts with weight 1.0.
      var weightedFrequency = d.getFrequency() * configuration.getMultiplierWeight(d.getMultiplier()).orElse(1.0);
      return weightedFrequency * d.getMultiplier();
    }).reduce(0.0, Double::sum);
    return Optional.of(1d - sumOfWeightedFrequencies / totalAwarded);
  }

  /**
   * The stored configuration for the target buy-in serves as the template. Weights are copied from
   * the given configuration by index. Indices it lacks keep their stored weight, and indices only
   * it has are dropped.
   */
  public EvPoolConfiguration updateConfigurationWithFullBuyIn(EvPoolConfiguration evPoolConfiguration, FullBuyIn fullBuyIn) {
    var originalIndexedConfiguration = evPoolRepository.findConfiguration(evPoolConfiguration.getPokerRoom(),
        evPoolConfiguration.getPokerRoomRegion(), fullBuyIn).getIndexedConfigurations();
    var indexedConfiguration = evPoolConfiguration.getIndexedConfigurations();
    var configurations = originalIndexedConfiguration
        .entrySet().stream()
        .map(e -> e.getValue()
            .copy().withWeight(indexedConfiguration.getOrDefault(e.getKey(), e.getValue()).getWeight()))
        .toList();
    return evPoolConfiguration.copy()
        .withConfigurations(configurations)
        .withFullBuyIn(fullBuyIn);
  }

}
