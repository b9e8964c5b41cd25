package com.jalviza.pokergamesparsers.audit;

import com.google.common.base.MoreObjects;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link AuditData}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableAuditData.builder()}.
 */
@ParametersAreNonnullByDefault
@Generated(from = "AuditData", generator = "Immutables")
@Immutable
@CheckReturnValue
public final class ImmutableAuditData extends AuditData {
  private final UUID ownerId;
  private final String nickname;
  private final PokerRoom pokerRoom;
  private final PokerRoomRegion pokerRoomRegion;
  private final BigDecimal buyIn;
  private final int gameCount;
  private final BigDecimal netWon;
  private final Currency currency;
  private final Instant gameDate;
  private final @Nullable String fullName;

  private ImmutableAuditData(
      UUID ownerId,
      String nickname,
      PokerRoom pokerRoom,
      PokerRoomRegion pokerRoomRegion,
      BigDecimal buyIn,
      int gameCount,
      BigDecimal netWon,
      Currency currency,
      Instant gameDate,
      @Nullable String fullName) {
    this.ownerId = ownerId;
    this.nickname = nickname;
    this.pokerRoom = pokerRoom;
    this.pokerRoomRegion = pokerRoomRegion;
    this.buyIn = buyIn;
    this.gameCount = gameCount;
    this.netWon = netWon;
    this.currency = currency;
    this.gameDate = gameDate;
    this.fullName = fullName;
  }

  /**
   * UUID of the user/tenant that owns this audit data
   */
  @Override
  public UUID getOwnerId() {
    return ownerId;
  }

  /**
   * Player nickname in the poker room
   */
  @Override
  public String getNickname() {
    return nickname;
  }

  /**
   * The poker room where the games were played
   */
  @Override
  public PokerRoom getPokerRoom() {
    return pokerRoom;
  }

  /**
   * The region of the poker room
   */
  @Override
  public PokerRoomRegion getPokerRoomRegion() {
    return pokerRoomRegion;
  }

  /**
   * Tournament buy-in amount
   */
  @Override
  public BigDecimal getBuyIn() {
    return buyIn;
  }

  /**
   * Number of games/entries played
   */
  @Override
  public int getGameCount() {
    return gameCount;
  }

  /**
   * Net amount won (positive) or lost (negative)
   */
  @Override
  public BigDecimal getNetWon() {
    return netWon;
  }

  /**
   * Currency of the monetary amounts
   */
  @Override
  public Currency getCurrency() {
    return currency;
  }

  /**
   * Date when the games were played
   */
  @Override
  public Instant getGameDate() {
    return gameDate;
  }

  /**
   * Optional player full name (if available in the audit file)
   */
  @Override
  public Optional<String> getFullName() {
    return Optional.ofNullable(fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for ownerId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withOwnerId(UUID value) {
    if (this.ownerId == value) return this;
    UUID newValue = Objects.requireNonNull(value, "ownerId");
    return new ImmutableAuditData(
        newValue,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for nickname
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withNickname(String value) {
    String newValue = Objects.requireNonNull(value, "nickname");
    if (this.nickname.equals(newValue)) return this;
    return new ImmutableAuditData(
        this.ownerId,
        newValue,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for pokerRoom
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withPokerRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "pokerRoom");
    if (this.pokerRoom == newValue) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        newValue,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for pokerRoomRegion
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withPokerRoomRegion(PokerRoomRegion value) {
    PokerRoomRegion newValue = Objects.requireNonNull(value, "pokerRoomRegion");
    if (this.pokerRoomRegion == newValue) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        newValue,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for buyIn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withBuyIn(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "buyIn");
    if (this.buyIn.equals(newValue)) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        newValue,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for gameCount
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withGameCount(int value) {
    if (this.gameCount == value) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        value,
        this.netWon,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for netWon
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withNetWon(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "netWon");
    if (this.netWon.equals(newValue)) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        newValue,
        this.currency,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for currency
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withCurrency(Currency value) {
    Currency newValue = Objects.requireNonNull(value, "currency");
    if (this.currency == newValue) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        newValue,
        this.gameDate,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value A new value for gameDate
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withGameDate(Instant value) {
    if (this.gameDate == value) return this;
    Instant newValue = Objects.requireNonNull(value, "gameDate");
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        newValue,
        this.fullName);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * <p>This is for use by the caller, and the result should not be stored in the
   * template object, as it will break immutability contracts.
   *
   * @param value The value for fullName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withFullName(String value) {
    String newValue = Objects.requireNonNull(value, "fullName");
    if (Objects.equals(this.fullName, newValue)) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        newValue);
  }

  /**
   * Return a modified copy of the {@code ImmutableAuditData} object using this as a template for
   * the copied object.
   * This is an alternative {@code with} builder that has {@code Optional} parameter, and that does
   * not accept {@code null} as an attribute value.
   * @param optional A value for fullName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableAuditData withFullName(Optional<String> optional) {
    @Nullable String value = optional.orElse(null);
    if (Objects.equals(this.fullName, value)) return this;
    return new ImmutableAuditData(
        this.ownerId,
        this.nickname,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.buyIn,
        this.gameCount,
        this.netWon,
        this.currency,
        this.gameDate,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableAuditData} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableAuditData
        && equalTo(0, (ImmutableAuditData) another);
  }

  private boolean equalTo(int synthetic, ImmutableAuditData another) {
    return ownerId.equals(another.ownerId)
        && nickname.equals(another.nickname)
        && pokerRoom.equals(another.pokerRoom)
        && pokerRoomRegion.equals(another.pokerRoomRegion)
        && buyIn.equals(another.buyIn)
        && gameCount == another.gameCount
        && netWon.equals(another.netWon)
        && currency.equals(another.currency)
        && gameDate.equals(another.gameDate)
        && Objects.equals(fullName, another.fullName);
  }

  /**
   * Computes a hash code from attributes: {@code ownerId}, {@code nickname}, {@code pokerRoom}, {@code pokerRoomRegion}, {@code buyIn}, {@code gameCount}, {@code netWon}, {@code currency}, {@code gameDate}, {@code fullName}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + ownerId.hashCode();
    h += (h << 5) + nickname.hashCode();
    h += (h << 5) + pokerRoom.hashCode();
    h += (h << 5) + pokerRoomRegion.hashCode();
    h += (h << 5) + buyIn.hashCode();
    h += (h << 5) + gameCount;
    h += (h << 5) + netWon.hashCode();
    h += (h << 5) + currency.hashCode();
    h += (h << 5) + gameDate.hashCode();
    h += (h << 5) + Objects.hashCode(fullName);
    return h;
  }

  /**
   * Prints the immutable value {@code AuditData} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("AuditData")
        .omitNullValues()
        .add("ownerId", ownerId)
        .add("nickname", nickname)
        .add("pokerRoom", pokerRoom)
        .add("pokerRoomRegion", pokerRoomRegion)
        .add("buyIn", buyIn)
        .add("gameCount", gameCount)
        .add("netWon", netWon)
        .add("currency", currency)
        .add("gameDate", gameDate)
        .add("fullName", fullName)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link AuditData} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable AuditData instance
   */
  public static ImmutableAuditData copyOf(AuditData instance) {
    if (instance instanceof ImmutableAuditData) {
      return (ImmutableAuditData) instance;
    }
    return ImmutableAuditData.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableAuditData ImmutableAuditData}.
   * <pre>
   * ImmutableAuditData.builder()
   *    .ownerId(UUID) // required {@link AuditData#getOwnerId() ownerId}
   *    .nickname(String) // required {@link AuditData#getNickname() nickname}
   *    .pokerRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // required {@link AuditData#getPokerRoom() pokerRoom}
   *    .pokerRoomRegion(com.jalviza.pokergamesparsers.data.PokerRoomRegion) // required {@link AuditData#getPokerRoomRegion() pokerRoomRegion}
   *    .buyIn(BigDecimal) // required {@link AuditData#getBuyIn() buyIn}
   *    .gameCount(int) // required {@link AuditData#getGameCount() gameCount}
   *    .netWon(BigDecimal) // required {@link AuditData#getNetWon() netWon}
   *    .currency(com.jalviza.pokergamesparsers.data.Currency) // required {@link AuditData#getCurrency() currency}
   *    .gameDate(Instant) // required {@link AuditData#getGameDate() gameDate}
   *    .fullName(String) // optional {@link AuditData#getFullName() fullName}
   *    .build();
   * </pre>
   * @return A new ImmutableAuditData builder
   */
  public static ImmutableAuditData.Builder builder() {
    return new ImmutableAuditData.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableAuditData ImmutableAuditData}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "AuditData", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_OWNER_ID = 0x1L;
    private static final long INIT_BIT_NICKNAME = 0x2L;
    private static final long INIT_BIT_POKER_ROOM = 0x4L;
    private static final long INIT_BIT_POKER_ROOM_REGION = 0x8L;
    private static final long INIT_BIT_BUY_IN = 0x10L;
    private static final long INIT_BIT_GAME_COUNT = 0x20L;
    private static final long INIT_BIT_NET_WON = 0x40L;
    private static final long INIT_BIT_CURRENCY = 0x80L;
    private static final long INIT_BIT_GAME_DATE = 0x100L;
    private long initBits = 0x1ffL;

    private @Nullable UUID ownerId;
    private @Nullable String nickname;
    private @Nullable PokerRoom pokerRoom;
    private @Nullable PokerRoomRegion pokerRoomRegion;
    private @Nullable BigDecimal buyIn;
    private int gameCount;
    private @Nullable BigDecimal netWon;
    private @Nullable Currency currency;
    private @Nullable Instant gameDate;
    private @Nullable String fullName;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code AuditData} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(AuditData instance) {
      Objects.requireNonNull(instance, "instance");
      ownerId(instance.getOwnerId());
      nickname(instance.getNickname());
      pokerRoom(instance.getPokerRoom());
      pokerRoomRegion(instance.getPokerRoomRegion());
      buyIn(instance.getBuyIn());
      gameCount(instance.getGameCount());
      netWon(instance.getNetWon());
      currency(instance.getCurrency());
      gameDate(instance.getGameDate());
      Optional<String> fullNameOptional = instance.getFullName();
      if (fullNameOptional.isPresent()) {
        fullName(fullNameOptional);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getOwnerId() ownerId} attribute.
     * @param ownerId The value for ownerId 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder ownerId(UUID ownerId) {
      this.ownerId = Objects.requireNonNull(ownerId, "ownerId");
      initBits &= ~INIT_BIT_OWNER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getNickname() nickname} attribute.
     * @param nickname The value for nickname 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder nickname(String nickname) {
      this.nickname = Objects.requireNonNull(nickname, "nickname");
      initBits &= ~INIT_BIT_NICKNAME;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getPokerRoom() pokerRoom} attribute.
     * @param pokerRoom The value for pokerRoom 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = Objects.requireNonNull(pokerRoom, "pokerRoom");
      initBits &= ~INIT_BIT_POKER_ROOM;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getPokerRoomRegion() pokerRoomRegion} attribute.
     * @param pokerRoomRegion The value for pokerRoomRegion 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoomRegion(PokerRoomRegion pokerRoomRegion) {
      this.pokerRoomRegion = Objects.requireNonNull(pokerRoomRegion, "pokerRoomRegion");
      initBits &= ~INIT_BIT_POKER_ROOM_REGION;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getBuyIn() buyIn} attribute.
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
     * Initializes the value for the {@link AuditData#getGameCount() gameCount} attribute.
     * @param gameCount The value for gameCount 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder gameCount(int gameCount) {
      this.gameCount = gameCount;
      initBits &= ~INIT_BIT_GAME_COUNT;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getNetWon() netWon} attribute.
     * @param netWon The value for netWon 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder netWon(BigDecimal netWon) {
      this.netWon = Objects.requireNonNull(netWon, "netWon");
      initBits &= ~INIT_BIT_NET_WON;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getCurrency() currency} attribute.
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
     * Initializes the value for the {@link AuditData#getGameDate() gameDate} attribute.
     * @param gameDate The value for gameDate 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder gameDate(Instant gameDate) {
      this.gameDate = Objects.requireNonNull(gameDate, "gameDate");
      initBits &= ~INIT_BIT_GAME_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link AuditData#getFullName() fullName} attribute.
     * @param fullName The value for fullName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder fullName(String fullName) {
      this.fullName = Objects.requireNonNull(fullName, "fullName");
      return this;
    }

    /**
     * Initializes the optional value {@link AuditData#getFullName() fullName} to fullName.
     * @param fullName The value for fullName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder fullName(Optional<String> fullName) {
      this.fullName = fullName.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutableAuditData ImmutableAuditData}.
     * @return An immutable instance of AuditData
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableAuditData build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableAuditData(
          ownerId,
          nickname,
          pokerRoom,
          pokerRoomRegion,
          buyIn,
          gameCount,
          netWon,
          currency,
          gameDate,
          fullName);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_OWNER_ID) != 0) attributes.add("ownerId");
      if ((initBits & INIT_BIT_NICKNAME) != 0) attributes.add("nickname");
      if ((initBits & INIT_BIT_POKER_ROOM) != 0) attributes.add("pokerRoom");
      if ((initBits & INIT_BIT_POKER_ROOM_REGION) != 0) attributes.add("pokerRoomRegion");
      if ((initBits & INIT_BIT_BUY_IN) != 0) attributes.add("buyIn");
      if ((initBits & INIT_BIT_GAME_COUNT) != 0) attributes.add("gameCount");
      if ((initBits & INIT_BIT_NET_WON) != 0) attributes.add("netWon");
      if ((initBits & INIT_BIT_CURRENCY) != 0) attributes.add("currency");
      if ((initBits & INIT_BIT_GAME_DATE) != 0) attributes.add("gameDate");
      return "Cannot build AuditData, some of required attributes are not set " + attributes;
    }
  }
}
