package com.jalviza.spinev;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link RoomWinningsDistribution}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableRoomWinningsDistribution.builder()}.
 */
@Generated(from = "RoomWinningsDistribution", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableRoomWinningsDistribution
    extends RoomWinningsDistribution {
  private final String room;
  private final PokerRoomRegion region;
  private final ImmutableList<WinningsDistributionEntry> distributionEntries;
  private final Instant activeSince;
  private final String configurationTitle;

  private ImmutableRoomWinningsDistribution(Builder builder) {
    this.room = builder.room;
    this.distributionEntries = builder.distributionEntries.build();
    this.activeSince = builder.activeSince;
    this.configurationTitle = builder.configurationTitle;
    this.region = builder.region != null
        ? builder.region
        : Objects.requireNonNull(super.getRegion(), "region");
  }

  private ImmutableRoomWinningsDistribution(
      String room,
      PokerRoomRegion region,
      ImmutableList<WinningsDistributionEntry> distributionEntries,
      Instant activeSince,
      String configurationTitle) {
    this.room = room;
    this.region = region;
    this.distributionEntries = distributionEntries;
    this.activeSince = activeSince;
    this.configurationTitle = configurationTitle;
  }

  /**
   * @return The value of the {@code room} attribute
   */
  @Override
  public String getRoom() {
    return room;
  }

  /**
   * @return The value of the {@code region} attribute
   */
  @Override
  public PokerRoomRegion getRegion() {
    return region;
  }

  /**
   * @return The value of the {@code distributionEntries} attribute
   */
  @Override
  public ImmutableList<WinningsDistributionEntry> getDistributionEntries() {
    return distributionEntries;
  }

  /**
   * @return The value of the {@code activeSince} attribute
   */
  @Override
  public Instant getActiveSince() {
    return activeSince;
  }

  /**
   * @return The value of the {@code configurationTitle} attribute
   */
  @Override
  public String getConfigurationTitle() {
    return configurationTitle;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RoomWinningsDistribution#getRoom() room} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for room
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withRoom(String value) {
    String newValue = Objects.requireNonNull(value, "room");
    if (this.room.equals(newValue)) return this;
    return new ImmutableRoomWinningsDistribution(
        newValue,
        this.region,
        this.distributionEntries,
        this.activeSince,
        this.configurationTitle);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RoomWinningsDistribution#getRegion() region} attribute.
   * A value strict bits equality used to compare attribute values.
   * @param value A new value for region
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withRegion(PokerRoomRegion value) {
    PokerRoomRegion newValue = Objects.requireNonNull(value, "region");
    if (this.region == newValue) return this;
    return new ImmutableRoomWinningsDistribution(
        this.room,
        newValue,
        this.distributionEntries,
        this.activeSince,
        this.configurationTitle);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withDistributionEntries(WinningsDistributionEntry... elements) {
    ImmutableList<WinningsDistributionEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRoomWinningsDistribution(this.room, this.region, newValue, this.activeSince, this.configurationTitle);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of distributionEntries elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withDistributionEntries(Iterable<? extends WinningsDistributionEntry> elements) {
    if (this.distributionEntries == elements) return this;
    ImmutableList<WinningsDistributionEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRoomWinningsDistribution(this.room, this.region, newValue, this.activeSince, this.configurationTitle);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RoomWinningsDistribution#getActiveSince() activeSince} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for activeSince
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withActiveSince(Instant value) {
    if (this.activeSince == value) return this;
    Instant newValue = Objects.requireNonNull(value, "activeSince");
    return new ImmutableRoomWinningsDistribution(this.room, this.region, this.distributionEntries, newValue, this.configurationTitle);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RoomWinningsDistribution#getConfigurationTitle() configurationTitle} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for configurationTitle
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRoomWinningsDistribution withConfigurationTitle(String value) {
    String newValue = Objects.requireNonNull(value, "configurationTitle");
    if (this.configurationTitle.equals(newValue)) return this;
    return new ImmutableRoomWinningsDistribution(
        this.room,
        this.region,
        this.distributionEntries,
        this.activeSince,
        newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableRoomWinningsDistribution} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableRoomWinningsDistribution
        && equalTo(0, (ImmutableRoomWinningsDistribution) another);
  }

  private boolean equalTo(
      int synthetic,
      ImmutableRoomWinningsDistribution another) {
    return room.equals(another.room)
        && region.equals(another.region)
        && distributionEntries.equals(another.distributionEntries)
        && activeSince.equals(another.activeSince)
        && configurationTitle.equals(another.configurationTitle);
  }

  /**
   * Computes a hash code from attributes: {@code room}, {@code region}, {@code distributionEntries}, {@code activeSince}, {@code configurationTitle}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + room.hashCode();
    h += (h << 5) + region.hashCode();
    h += (h << 5) + distributionEntries.hashCode();
    h += (h << 5) + activeSince.hashCode();
    h += (h << 5) + configurationTitle.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code RoomWinningsDistribution} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("RoomWinningsDistribution")
        .omitNullValues()
        .add("room", room)
        .add("region", region)
        .add("distributionEntries", distributionEntries)
        .add("activeSince", activeSince)
        .add("configurationTitle", configurationTitle)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link RoomWinningsDistribution} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable RoomWinningsDistribution instance
   */
  public static ImmutableRoomWinningsDistribution copyOf(RoomWinningsDistribution instance) {
    if (instance instanceof ImmutableRoomWinningsDistribution) {
      return (ImmutableRoomWinningsDistribution) instance;
    }
    return ImmutableRoomWinningsDistribution.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableRoomWinningsDistribution ImmutableRoomWinningsDistribution}.
   * <pre>
   * ImmutableRoomWinningsDistribution.builder()
   *    .room(String) // required {@link RoomWinningsDistribution#getRoom() room}
   *    .region(com.jalviza.pokergamesparsers.data.PokerRoomRegion) // optional {@link RoomWinningsDistribution#getRegion() region}
   *    .addDistributionEntries|addAllDistributionEntries(com.jalviza.spinev.WinningsDistributionEntry) // {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries} elements
   *    .activeSince(Instant) // required {@link RoomWinningsDistribution#getActiveSince() activeSince}
   *    .configurationTitle(String) // required {@link RoomWinningsDistribution#getConfigurationTitle() configurationTitle}
   *    .build();
   * </pre>
   * @return A new ImmutableRoomWinningsDistribution builder
   */
  public static ImmutableRoomWinningsDistribution.Builder builder() {
    return new ImmutableRoomWinningsDistribution.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableRoomWinningsDistribution ImmutableRoomWinningsDistribution}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "RoomWinningsDistribution", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_ROOM = 0x1L;
    private static final long INIT_BIT_ACTIVE_SINCE = 0x2L;
    private static final long INIT_BIT_CONFIGURATION_TITLE = 0x4L;
    private long initBits = 0x7L;

    private @Nullable String room;
    private @Nullable PokerRoomRegion region;
    private ImmutableList.Builder<WinningsDistributionEntry> distributionEntries = ImmutableList.builder();
    private @Nullable Instant activeSince;
    private @Nullable String configurationTitle;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code RoomWinningsDistribution} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder from(RoomWinningsDistribution instance) {
      Objects.requireNonNull(instance, "instance");
      room(instance.getRoom());
      region(instance.getRegion());
      addAllDistributionEntries(instance.getDistributionEntries());
      activeSince(instance.getActiveSince());
      configurationTitle(instance.getConfigurationTitle());
      return this;
    }

    /**
     * Initializes the value for the {@link RoomWinningsDistribution#getRoom() room} attribute.
     * @param room The value for room 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder room(String room) {
      this.room = Objects.requireNonNull(room, "room");
      initBits &= ~INIT_BIT_ROOM;
      return this;
    }

    /**
     * Initializes the value for the {@link RoomWinningsDistribution#getRegion() region} attribute.
     * If not set, this attribute will have a default value as returned by the initializer of {@link RoomWinningsDistribution#getRegion() region}.
     * @param region The value for region 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder region(PokerRoomRegion region) {
      this.region = Objects.requireNonNull(region, "region");
      return this;
    }

    /**
     * Adds one element to {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries} list.
     * @param element A distributionEntries element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addDistributionEntries(WinningsDistributionEntry element) {
      distributionEntries.add(element);
      return this;
    }

    /**
     * Adds elements to {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries} list.
     * @param elements An array of distributionEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addDistributionEntries(WinningsDistributionEntry... elements) {
      distributionEntries.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries} list.
     * @param elements An iterable of distributionEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder distributionEntries(Iterable<? extends WinningsDistributionEntry> elements) {
      this.distributionEntries = ImmutableList.builder();
      return addAllDistributionEntries(elements);
    }

    /**
     * Adds elements to {@link RoomWinningsDistribution#getDistributionEntries() distributionEntries} list.
     * @param elements An iterable of distributionEntries elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAllDistributionEntries(Iterable<? extends WinningsDistributionEntry> elements) {
      this.distributionEntries.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link RoomWinningsDistribution#getActiveSince() activeSince} attribute.
     * @param activeSince The value for activeSince 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder activeSince(Instant activeSince) {
      this.activeSince = Objects.requireNonNull(activeSince, "activeSince");
      initBits &= ~INIT_BIT_ACTIVE_SINCE;
      return this;
    }

    /**
     * Initializes the value for the {@link RoomWinningsDistribution#getConfigurationTitle() configurationTitle} attribute.
     * @param configurationTitle The value for configurationTitle 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder configurationTitle(String configurationTitle) {
      this.configurationTitle = Objects.requireNonNull(configurationTitle, "configurationTitle");
      initBits &= ~INIT_BIT_CONFIGURATION_TITLE;
      return this;
    }

    /**
     * Builds a new {@link ImmutableRoomWinningsDistribution ImmutableRoomWinningsDistribution}.
     * @return An immutable instance of RoomWinningsDistribution
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableRoomWinningsDistribution build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableRoomWinningsDistribution(this);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ROOM) != 0) attributes.add("room");
      if ((initBits & INIT_BIT_ACTIVE_SINCE) != 0) attributes.add("activeSince");
      if ((initBits & INIT_BIT_CONFIGURATION_TITLE) != 0) attributes.add("configurationTitle");
      return "Cannot build RoomWinningsDistribution, some of required attributes are not set " + attributes;
    }
  }
}
