/*
 * Holds the immutable state of the Pool EV screen: the rooms and regions on offer, the selected
 * room, region and buy-in, the configuration as loaded and as edited, and the effective rake. The
 * Immutables library generates ImmutableEvPoolState, and each change returns a modified copy
 * through its with-methods instead of changing this object. Choosing a room clears everything that
 * depends on an earlier choice.
 */
package com.zalvitia.poolev;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.spinev.PrizePoolDistributionRepository;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Serial.Structural
@Value.Immutable
public abstract class EvPoolState implements Serializable {

  /**
   * Returns a generated immutable instance, so the with-methods are available even when this
   * object is only known as EvPoolState.
   */
  public ImmutableEvPoolState copy() {
    return ImmutableEvPoolState.copyOf(this);
  }

  /**
   * Defaults fill the list and region fields, and every Optional field starts empty.
   */
  public static EvPoolState init() {
    return ImmutableEvPoolState.builder().build();
  }

  @Value.Default
  public List<PokerRoom> getAvailableRooms() {
    return List.of(PokerRoom.GG_POKER, PokerRoom.WINAMAX, PokerRoom.PARTY_POKER, PokerRoom.POKER_STARS, PokerRoom.IPOKER,
        PokerRoom.BETCLIC, PokerRoom.UNIBET, PokerRoom.ACR);
  }

  @Value.Default
  public List<PokerRoomRegion> getAvailableRegions() {
    return List.of();
  }

  @Value.Default
  public PokerRoomRegion getSelectedRoomRegion() {
    return PokerRoomRegion.UNKNOWN;
  }

  @Value.Default
  public List<FullBuyIn> getAvailableBuyIns() {
    return List.of();
  }

  public abstract Optional<PokerRoom> getSelectedRoom();

  public abstract Optional<FullBuyIn> getSelectedFullBuyIn();

  public abstract Optional<EvPoolConfiguration> getOriginalConfiguration();

  public abstract Optional<EvPoolConfiguration> getConfiguration();

  public abstract Optional<Double> getEffRake();

  /**
   * True only when an edited configuration exists and differs from the loaded one; for example, no
   * loaded configuration plus an edited one counts as modified.
   */
  public boolean isConfigurationModified() {
    return !getConfiguration().equals(getOriginalConfiguration()) && getConfiguration().isPresent();
  }

  /**
   * Builds on the edited configuration if one exists, else on the loaded one; with neither it
   * returns this unchanged, and the loaded configuration is never altered, so later comparisons
   * still see the change.
   */
  public EvPoolState modifyConfiguration(MultiplierConfiguration entry) {
    var configuration = getConfiguration().isEmpty() ? getOriginalConfiguration() : getConfiguration();
    if (configuration.isEmpty()) {
      return this;
    }
    EvPoolConfiguration newConfiguration = configuration.get().modifyWeight(entry.getMultiplier(), entry.getWeight());
    return this.copy().withConfiguration(newConfiguration);
  }

  /**
   * Buy-in limits are read for the current instant and wrapped with a zero fee and no currency;
   * the selected buy-in, both configurations and the rake are emptied so nothing from the earlier
   * room carries over.
   */
  public EvPoolState selectRoom(PokerRoom room, PokerRoomRegion region) {
    List<FullBuyIn> buyIns = PrizePoolDistributionRepository.getInstance().findRoomLimits(room, region, Instant.now()).stream()
        .map(b -> FullBuyIn.create(b, BigDecimal.ZERO, Currency.NONE))
        .toList();
    return this.copy()
        .withSelectedRoom(room)
        .withAvailableRegions(room.getAvailableRegions())
        .withSelectedRoomRegion(region)
        .withAvailableBuyIns(buyIns)
        .withSelectedFullBuyIn(Optional.empty())
        .withOriginalConfiguration(Optional.empty())
        .withConfiguration(Optional.empty())
        .withEffRake(Optional.empty());
  }
}
