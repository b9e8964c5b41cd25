package com.jalviza.pokergamesparsers.data.tournament;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link PokerSummary}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutablePokerSummary.builder()}.
 * @see PokerSummary
 * @see PokerSummary#copy()
 */
@Generated(from = "PokerSummary", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutablePokerSummary extends PokerSummary {
  private final PokerTournamentId tournamentId;
  private final BigDecimal buyIn;
  private final @Nullable BigDecimal rake;
  private final @Nullable BigDecimal prizePool;
  private final Currency currency;
  private final @Nullable Integer heroFinishPosition;
  private final BigDecimal cashWinnings;
  private final @Nullable Integer numberOfPlayers;
  private final @Nullable PokerRoom pokerRoom;
  private final ImmutableList<AcrSummaryEntry> acrSummaryEntries;

  private ImmutablePokerSummary(ImmutablePokerSummary.Builder builder) {
    this.tournamentId = builder.tournamentId;
    this.buyIn = builder.buyIn;
    this.rake = builder.rake;
    this.prizePool = builder.prizePool;
    this.currency = builder.currency;
    this.heroFinishPosition = builder.heroFinishPosition;
    this.cashWinnings = builder.cashWinnings;
    this.numberOfPlayers = builder.numberOfPlayers;
    this.pokerRoom = builder.pokerRoom;
    // Falls back to the default entries of PokerSummary when none were given to the builder
    this.acrSummaryEntries = builder.acrSummaryEntriesIsSet()
        ? builder.acrSummaryEntries.build()
        : ImmutableList.copyOf(super.getAcrSummaryEntries());
  }

  private ImmutablePokerSummary(
      PokerTournamentId tournamentId,
      BigDecimal buyIn,
      @Nullable BigDecimal rake,
      @Nullable BigDecimal prizePool,
      Currency currency,
      @Nullable Integer heroFinishPosition,
      BigDecimal cashWinnings,
      @Nullable Integer numberOfPlayers,
      @Nullable PokerRoom pokerRoom,
      ImmutableList<AcrSummaryEntry> acrSummaryEntries) {
    this.tournamentId = tournamentId;
    this.buyIn = buyIn;
    this.rake = rake;
    this.prizePool = prizePool;
    this.currency = currency;
    this.heroFinishPosition = heroFinishPosition;
    this.cashWinnings = cashWinnings;
    this.numberOfPlayers = numberOfPlayers;
    this.pokerRoom = pokerRoom;
    this.acrSummaryEntries = acrSummaryEntries;
  }

  /**
   * @return The value of the {@code tournamentId} attribute
   */
  @Override
  public PokerTournamentId getTournamentId() {
    return tournamentId;
  }

  /**
   * @return The value of the {@code buyIn} attribute
   */
  @Override
  public BigDecimal getBuyIn() {
    return buyIn;
  }

  /**
   * @return The value of the {@code rake} attribute
   */
  @Override
  public Optional<BigDecimal> getRake() {
    return Optional.ofNullable(rake);
  }

  /**
   * @return The value of the {@code prizePool} attribute
   */
  @Override
  public Optional<BigDecimal> getPrizePool() {
    return Optional.ofNullable(prizePool);
  }

  /**
   * @return The value of the {@code currency} attribute
   */
  @Override
  public Currency getCurrency() {
    return currency;
  }

  /**
   * @return The value of the {@code heroFinishPosition} attribute
   */
  @Override
  public Optional<Integer> getHeroFinishPosition() {
    return Optional.ofNullable(heroFinishPosition);
  }

  /**
   * @return The value of the {@code cashWinnings} attribute
   */
  @Override
  public BigDecimal getCashWinnings() {
    return cashWinnings;
  }

  /**
   * @return The value of the {@code numberOfPlayers} attribute
   */
  @Override
  public Optional<Integer> getNumberOfPlayers() {
    return Optional.ofNullable(numberOfPlayers);
  }

  /**
   * @return The value of the {@code pokerRoom} attribute
   */
  @Override
  public Optional<PokerRoom> getPokerRoom() {
    return Optional.ofNullable(pokerRoom);
  }

  /**
   * @return The value of the {@code acrSummaryEntries} attribute
   */
  @Override
  public ImmutableList<AcrSummaryEntry> getAcrSummaryEntries() {
    return acrSummaryEntries;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getTournamentId() tournamentId} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tournamentId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withTournamentId(PokerTournamentId value) {
    if (this.tournamentId == value) return this;
    PokerTournamentId newValue = Objects.requireNonNull(value, "tournamentId");
    return new ImmutablePokerSummary(newValue, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getBuyIn() buyIn} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for buyIn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withBuyIn(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "buyIn");
    if (this.buyIn.equals(newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, newValue, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getRake() rake} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for rake
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withRake(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "rake");
    if (Objects.equals(this.rake, newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, newValue, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link PokerSummary#getRake() rake} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for rake
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withRake(Optional<? extends BigDecimal> optional) {
    @Nullable BigDecimal value = optional.orElse(null);
    if (Objects.equals(this.rake, value)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, value, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getPrizePool() prizePool} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for prizePool
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withPrizePool(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "prizePool");
    if (Objects.equals(this.prizePool, newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, newValue, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link PokerSummary#getPrizePool() prizePool} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for prizePool
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withPrizePool(Optional<? extends BigDecimal> optional) {
    @Nullable BigDecimal value = optional.orElse(null);
    if (Objects.equals(this.prizePool, value)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, value, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getCurrency() currency} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for currency
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withCurrency(Currency value) {
    Currency newValue = Objects.requireNonNull(value, "currency");
    if (this.currency == newValue) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, newValue, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link PokerSummary#getHeroFinishPosition() heroFinishPosition} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for heroFinishPosition
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withHeroFinishPosition(int value) {
    @Nullable Integer newValue = value;
    if (Objects.equals(this.heroFinishPosition, newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, newValue, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link PokerSummary#getHeroFinishPosition() heroFinishPosition} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for heroFinishPosition
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withHeroFinishPosition(Optional<Integer> optional) {
    @Nullable Integer value = optional.orElse(null);
    if (Objects.equals(this.heroFinishPosition, value)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, value, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getCashWinnings() cashWinnings} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for cashWinnings
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withCashWinnings(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "cashWinnings");
    if (this.cashWinnings.equals(newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, newValue, this.numberOfPlayers, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link PokerSummary#getNumberOfPlayers() numberOfPlayers} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for numberOfPlayers
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withNumberOfPlayers(int value) {
    @Nullable Integer newValue = value;
    if (Objects.equals(this.numberOfPlayers, newValue)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, newValue, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link PokerSummary#getNumberOfPlayers() numberOfPlayers} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for numberOfPlayers
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withNumberOfPlayers(Optional<Integer> optional) {
    @Nullable Integer value = optional.orElse(null);
    if (Objects.equals(this.numberOfPlayers, value)) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, value, this.pokerRoom, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link PokerSummary#getPokerRoom() pokerRoom} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for pokerRoom
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePokerSummary withPokerRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "pokerRoom");
    if (this.pokerRoom == newValue) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, newValue, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link PokerSummary#getPokerRoom() pokerRoom} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for pokerRoom
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withPokerRoom(Optional<? extends PokerRoom> optional) {
    @Nullable PokerRoom value = optional.orElse(null);
    if (this.pokerRoom == value) return this;
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, value, this.acrSummaryEntries);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withAcrSummaryEntries(AcrSummaryEntry... elements) {
    ImmutableList<AcrSummaryEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of acrSummaryEntries elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePokerSummary withAcrSummaryEntries(Iterable<? extends AcrSummaryEntry> elements) {
    if (this.acrSummaryEntries == elements) return this;
    ImmutableList<AcrSummaryEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutablePokerSummary(this.tournamentId, this.buyIn, this.rake, this.prizePool, this.currency, this.heroFinishPosition, this.cashWinnings, this.numberOfPlayers, this.pokerRoom, newValue);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutablePokerSummary
        && equalTo(0, (ImmutablePokerSummary) another);
  }

  private boolean equalTo(int synthetic, ImmutablePokerSummary another) {
    return tournamentId.equals(another.tournamentId)
        && buyIn.equals(another.buyIn)
        && Objects.equals(rake, another.rake)
        && Objects.equals(prizePool, another.prizePool)
        && currency.equals(another.currency)
        && Objects.equals(heroFinishPosition, another.heroFinishPosition)
        && cashWinnings.equals(another.cashWinnings)
        && Objects.equals(numberOfPlayers, another.numberOfPlayers)
        && Objects.equals(pokerRoom, another.pokerRoom)
        && acrSummaryEntries.equals(another.acrSummaryEntries);
  }

  /**
   * Computes a hash code from attributes: {@code tournamentId}, {@code buyIn}, {@code rake}, {@code prizePool}, {@code currency}, {@code heroFinishPosition}, {@code cashWinnings}, {@code numberOfPlayers}, {@code pokerRoom}, {@code acrSummaryEntries}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + tournamentId.hashCode();
    h += (h << 5) + buyIn.hashCode();
    h += (h << 5) + Objects.hashCode(rake);
    h += (h << 5) + Objects.hashCode(prizePool);
    h += (h << 5) + currency.hashCode();
    h += (h << 5) + Objects.hashCode(heroFinishPosition);
    h += (h << 5) + cashWinnings.hashCode();
    h += (h << 5) + Objects.hashCode(numberOfPlayers);
    h += (h << 5) + Objects.hashCode(pokerRoom);
    h += (h << 5) + acrSummaryEntries.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code PokerSummary} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("PokerSummary")
        .omitNullValues()
        .add("tournamentId", tournamentId)
        .add("buyIn", buyIn)
        .add("rake", rake)
        .add("prizePool", prizePool)
        .add("currency", currency)
        .add("heroFinishPosition", heroFinishPosition)
        .add("cashWinnings", cashWinnings)
        .add("numberOfPlayers", numberOfPlayers)
        .add("pokerRoom", pokerRoom)
        .add("acrSummaryEntries", acrSummaryEntries)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link PokerSummary} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable PokerSummary instance
   */
  public static ImmutablePokerSummary copyOf(PokerSummary instance) {
    if (instance instanceof ImmutablePokerSummary) {
      return (ImmutablePokerSummary) instance;
    }
    return ImmutablePokerSummary.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutablePokerSummary ImmutablePokerSummary}.
   * <pre>
   * ImmutablePokerSummary.builder()
   *    .tournamentId(com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId) // required {@link PokerSummary#getTournamentId() tournamentId}
   *    .buyIn(java.math.BigDecimal) // required {@link PokerSummary#getBuyIn() buyIn}
   *    .rake(java.math.BigDecimal) // optional {@link PokerSummary#getRake() rake}
   *    .prizePool(java.math.BigDecimal) // optional {@link PokerSummary#getPrizePool() prizePool}
   *    .currency(com.jalviza.pokergamesparsers.data.Currency) // required {@link PokerSummary#getCurrency() currency}
   *    .heroFinishPosition(int) // optional {@link PokerSummary#getHeroFinishPosition() heroFinishPosition}
   *    .cashWinnings(java.math.BigDecimal) // required {@link PokerSummary#getCashWinnings() cashWinnings}
   *    .numberOfPlayers(int) // optional {@link PokerSummary#getNumberOfPlayers() numberOfPlayers}
   *    .pokerRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // optional {@link PokerSummary#getPokerRoom() pokerRoom}
   *    .addAcrSummaryEntries|addAllAcrSummaryEntries(com.jalviza.pokergamesparsers.data.tournament.AcrSummaryEntry) // {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries} elements
   *    .build();
   * </pre>
   * @return A new ImmutablePokerSummary builder
   */
  public static ImmutablePokerSummary.Builder builder() {
    return new ImmutablePokerSummary.Builder();
  }

  /**
   * Builds instances of type {@link ImmutablePokerSummary ImmutablePokerSummary}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "PokerSummary", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_TOURNAMENT_ID = 0x1L;
    private static final long INIT_BIT_BUY_IN = 0x2L;
    private static final long INIT_BIT_CURRENCY = 0x4L;
    private static final long INIT_BIT_CASH_WINNINGS = 0x8L;
    private static final long OPT_BIT_ACR_SUMMARY_ENTRIES = 0x1L;
    private long initBits = 0xfL;
    private long optBits;

    private @Nullable PokerTournamentId tournamentId;
    private @Nullable BigDecimal buyIn;
    private @Nullable BigDecimal rake;
    private @Nullable BigDecimal prizePool;
    private @Nullable Currency currency;
    private @Nullable Integer heroFinishPosition;
    private @Nullable BigDecimal cashWinnings;
    private @Nullable Integer numberOfPlayers;
    private @Nullable PokerRoom pokerRoom;
    private ImmutableList.Builder<AcrSummaryEntry> acrSummaryEntries = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code PokerSummary} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(PokerSummary instance) {
      Objects.requireNonNull(instance, "instance");
      tournamentId(instance.getTournamentId());
      buyIn(instance.getBuyIn());
      Optional<BigDecimal> rakeOptional = instance.getRake();
      if (rakeOptional.isPresent()) {
        rake(rakeOptional);
      }
      Optional<BigDecimal> prizePoolOptional = instance.getPrizePool();
      if (prizePoolOptional.isPresent()) {
        prizePool(prizePoolOptional);
      }
      currency(instance.getCurrency());
      Optional<Integer> heroFinishPositionOptional = instance.getHeroFinishPosition();
      if (heroFinishPositionOptional.isPresent()) {
        heroFinishPosition(heroFinishPositionOptional);
      }
      cashWinnings(instance.getCashWinnings());
      Optional<Integer> numberOfPlayersOptional = instance.getNumberOfPlayers();
      if (numberOfPlayersOptional.isPresent()) {
        numberOfPlayers(numberOfPlayersOptional);
      }
      Optional<PokerRoom> pokerRoomOptional = instance.getPokerRoom();
      if (pokerRoomOptional.isPresent()) {
        pokerRoom(pokerRoomOptional);
      }
      addAllAcrSummaryEntries(instance.getAcrSummaryEntries());
      return this;
    }

    /**
     * Initializes the value for the {@link PokerSummary#getTournamentId() tournamentId} attribute.
     * @param tournamentId The value for tournamentId 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder tournamentId(PokerTournamentId tournamentId) {
      this.tournamentId = Objects.requireNonNull(tournamentId, "tournamentId");
      initBits &= ~INIT_BIT_TOURNAMENT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link PokerSummary#getBuyIn() buyIn} attribute.
     * @param buyIn The value for buyIn 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder buyIn(BigDecimal buyIn) {
      this.buyIn = Objects.requireNonNull(buyIn, "buyIn");
      initBits &= ~INIT_BIT_BUY_IN;
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getRake() rake} to rake.
     * @param rake The value for rake
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder rake(BigDecimal rake) {
      this.rake = Objects.requireNonNull(rake, "rake");
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getRake() rake} to rake.
     * @param rake The value for rake
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder rake(Optional<? extends BigDecimal> rake) {
      this.rake = rake.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getPrizePool() prizePool} to prizePool.
     * @param prizePool The value for prizePool
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder prizePool(BigDecimal prizePool) {
      this.prizePool = Objects.requireNonNull(prizePool, "prizePool");
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getPrizePool() prizePool} to prizePool.
     * @param prizePool The value for prizePool
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder prizePool(Optional<? extends BigDecimal> prizePool) {
      this.prizePool = prizePool.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link PokerSummary#getCurrency() currency} attribute.
     * @param currency The value for currency 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currency(Currency currency) {
      this.currency = Objects.requireNonNull(currency, "currency");
      initBits &= ~INIT_BIT_CURRENCY;
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getHeroFinishPosition() heroFinishPosition} to heroFinishPosition.
     * @param heroFinishPosition The value for heroFinishPosition
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder heroFinishPosition(int heroFinishPosition) {
      this.heroFinishPosition = heroFinishPosition;
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getHeroFinishPosition() heroFinishPosition} to heroFinishPosition.
     * @param heroFinishPosition The value for heroFinishPosition
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder heroFinishPosition(Optional<Integer> heroFinishPosition) {
      this.heroFinishPosition = heroFinishPosition.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link PokerSummary#getCashWinnings() cashWinnings} attribute.
     * @param cashWinnings The value for cashWinnings 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder cashWinnings(BigDecimal cashWinnings) {
      this.cashWinnings = Objects.requireNonNull(cashWinnings, "cashWinnings");
      initBits &= ~INIT_BIT_CASH_WINNINGS;
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getNumberOfPlayers() numberOfPlayers} to numberOfPlayers.
     * @param numberOfPlayers The value for numberOfPlayers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder numberOfPlayers(int numberOfPlayers) {
      this.numberOfPlayers = numberOfPlayers;
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getNumberOfPlayers() numberOfPlayers} to numberOfPlayers.
     * @param numberOfPlayers The value for numberOfPlayers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder numberOfPlayers(Optional<Integer> numberOfPlayers) {
      this.numberOfPlayers = numberOfPlayers.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getPokerRoom() pokerRoom} to pokerRoom.
     * @param pokerRoom The value for pokerRoom
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = Objects.requireNonNull(pokerRoom, "pokerRoom");
      return this;
    }

    /**
     * Initializes the optional value {@link PokerSummary#getPokerRoom() pokerRoom} to pokerRoom.
     * @param pokerRoom The value for pokerRoom
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoom(Optional<? extends PokerRoom> pokerRoom) {
      this.pokerRoom = pokerRoom.orElse(null);
      return this;
    }

    /**
     * Adds one element to {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries} list.
     * @param element A acrSummaryEntries element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAcrSummaryEntries(AcrSummaryEntry element) {
      this.acrSummaryEntries.add(element);
      optBits |= OPT_BIT_ACR_SUMMARY_ENTRIES;
      return this;
    }

    /**
     * Adds elements to {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries} list.
     * @param elements An array of acrSummaryEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAcrSummaryEntries(AcrSummaryEntry... elements) {
      this.acrSummaryEntries.add(elements);
      optBits |= OPT_BIT_ACR_SUMMARY_ENTRIES;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries} list.
     * @param elements An iterable of acrSummaryEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder acrSummaryEntries(Iterable<? extends AcrSummaryEntry> elements) {
      this.acrSummaryEntries = ImmutableList.builder();
      return addAllAcrSummaryEntries(elements);
    }

    /**
     * Adds elements to {@link PokerSummary#getAcrSummaryEntries() acrSummaryEntries} list.
     * @param elements An iterable of acrSummaryEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAllAcrSummaryEntries(Iterable<? extends AcrSummaryEntry> elements) {
      this.acrSummaryEntries.addAll(elements);
      optBits |= OPT_BIT_ACR_SUMMARY_ENTRIES;
      return this;
    }

    /**
     * Builds a new {@link ImmutablePokerSummary ImmutablePokerSummary}.
     * @return An immutable instance of PokerSummary
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutablePokerSummary build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutablePokerSummary(this);
    }

    private boolean acrSummaryEntriesIsSet() {
      return (optBits & OPT_BIT_ACR_SUMMARY_ENTRIES) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TOURNAMENT_ID) != 0) attributes.add("tournamentId");
      if ((initBits & INIT_BIT_BUY_IN) != 0) attributes.add("buyIn");
      if ((initBits & INIT_BIT_CURRENCY) != 0) attributes.add("currency");
      if ((initBits & INIT_BIT_CASH_WINNINGS) != 0) attributes.add("cashWinnings");
      return "Cannot build PokerSummary, some of required attributes are not set " + attributes;
    }
  }
}
