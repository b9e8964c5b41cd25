package com.zalvitia.verification.data;

import com.google.common.base.MoreObjects;
import com.google.common.primitives.Booleans;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@Generated(from = "ArchiveUploadData", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.processing.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutableArchiveUploadData extends ArchiveUploadData {
  private final UUID uuid;
  private final File file;
  private final String password;
  private final PokerRoom pokerRoom;
  private final PokerRoomRegion pokerRoomRegion;
  private final boolean isDat;
  private final Instant targetMonth;
  private final boolean isAudit;

  private ImmutableArchiveUploadData(
      UUID uuid,
      File file,
      String password,
      PokerRoom pokerRoom,
      PokerRoomRegion pokerRoomRegion,
      boolean isDat,
      Instant targetMonth,
      boolean isAudit) {
    this.uuid = uuid;
    this.file = file;
    this.password = password;
    this.pokerRoom = pokerRoom;
    this.pokerRoomRegion = pokerRoomRegion;
    this.isDat = isDat;
    this.targetMonth = targetMonth;
    this.isAudit = isAudit;
  }

  /**
   * @return The value of the {@code uuid} attribute
   */
  @Override
  public UUID getUuid() {
    return uuid;
  }

  /**
   * @return The value of the {@code file} attribute
   */
  @Override
  public File getFile() {
    return file;
  }

  /**
   * @return The value of the {@code password} attribute
   */
  @Override
  public String getPassword() {
    return password;
  }

  /**
   * @return The value of the {@code pokerRoom} attribute
   */
  @Override
  public PokerRoom getPokerRoom() {
    return pokerRoom;
  }

  /**
   * @return The value of the {@code pokerRoomRegion} attribute
   */
  @Override
  public PokerRoomRegion getPokerRoomRegion() {
    return pokerRoomRegion;
  }

  /**
   * @return The value of the {@code isDat} attribute
   */
  @Override
  public boolean getIsDat() {
    return isDat;
  }

  /**
   * @return The value of the {@code targetMonth} attribute
   */
  @Override
  public Instant getTargetMonth() {
    return targetMonth;
  }

  /**
   * @return The value of the {@code isAudit} attribute
   */
  @Override
  public boolean getIsAudit() {
    return isAudit;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getUuid() uuid} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for uuid
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withUuid(UUID value) {
    if (this.uuid == value) return this;
    UUID newValue = Objects.requireNonNull(value, "uuid");
    return new ImmutableArchiveUploadData(newValue, this.file, this.password, this.pokerRoom, this.pokerRoomRegion, this.isDat, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getFile() file} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for file
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withFile(File value) {
    if (this.file == value) return this;
    File newValue = Objects.requireNonNull(value, "file");
    return new ImmutableArchiveUploadData(this.uuid, newValue, this.password, this.pokerRoom, this.pokerRoomRegion, this.isDat, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getPassword() password} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for password
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withPassword(String value) {
    String newValue = Objects.requireNonNull(value, "password");
    if (this.password.equals(newValue)) return this;
    return new ImmutableArchiveUploadData(this.uuid, this.file, newValue, this.pokerRoom, this.pokerRoomRegion, this.isDat, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getPokerRoom() pokerRoom} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for pokerRoom
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withPokerRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "pokerRoom");
    if (this.pokerRoom == newValue) return this;
    return new ImmutableArchiveUploadData(this.uuid, this.file, this.password, newValue, this.pokerRoomRegion, this.isDat, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getPokerRoomRegion() pokerRoomRegion} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for pokerRoomRegion
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withPokerRoomRegion(PokerRoomRegion value) {
    PokerRoomRegion newValue = Objects.requireNonNull(value, "pokerRoomRegion");
    if (this.pokerRoomRegion == newValue) return this;
    return new ImmutableArchiveUploadData(this.uuid, this.file, this.password, this.pokerRoom, newValue, this.isDat, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getIsDat() isDat} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isDat
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withIsDat(boolean value) {
    if (this.isDat == value) return this;
    return new ImmutableArchiveUploadData(this.uuid, this.file, this.password, this.pokerRoom, this.pokerRoomRegion, value, this.targetMonth, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getTargetMonth() targetMonth} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for targetMonth
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withTargetMonth(Instant value) {
    if (this.targetMonth == value) return this;
    Instant newValue = Objects.requireNonNull(value, "targetMonth");
    return new ImmutableArchiveUploadData(this.uuid, this.file, this.password, this.pokerRoom, this.pokerRoomRegion, this.isDat, newValue, this.isAudit);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ArchiveUploadData#getIsAudit() isAudit} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isAudit
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableArchiveUploadData withIsAudit(boolean value) {
    if (this.isAudit == value) return this;
    return new ImmutableArchiveUploadData(this.uuid, this.file, this.password, this.pokerRoom, this.pokerRoomRegion, this.isDat, this.targetMonth, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableArchiveUploadData} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableArchiveUploadData
        && equalTo(0, (ImmutableArchiveUploadData) another);
  }

  private boolean equalTo(int synthetic, ImmutableArchiveUploadData another) {
    return uuid.equals(another.uuid)
        && file.equals(another.file)
        && password.equals(another.password)
        && pokerRoom.equals(another.pokerRoom)
        && pokerRoomRegion.equals(another.pokerRoomRegion)
        && isDat == another.isDat
        && targetMonth.equals(another.targetMonth)
        && isAudit == another.isAudit;
  }

  /**
   * Computes a hash code from attributes: {@code uuid}, {@code file}, {@code password}, {@code pokerRoom}, {@code pokerRoomRegion}, {@code isDat}, {@code targetMonth}, {@code isAudit}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + uuid.hashCode();
    h += (h << 5) + file.hashCode();
    h += (h << 5) + password.hashCode();
    h += (h << 5) + pokerRoom.hashCode();
    h += (h << 5) + pokerRoomRegion.hashCode();
    h += (h << 5) + Booleans.hashCode(isDat);
    h += (h << 5) + targetMonth.hashCode();
    h += (h << 5) + Booleans.hashCode(isAudit);
    return h;
  }

  /**
   * Prints the immutable value {@code ArchiveUploadData} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ArchiveUploadData")
        .omitNullValues()
        .add("uuid", uuid)
        .add("file", file)
        .add("password", password)
        .add("pokerRoom", pokerRoom)
        .add("pokerRoomRegion", pokerRoomRegion)
        .add("isDat", isDat)
        .add("targetMonth", targetMonth)
        .add("isAudit", isAudit)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link ArchiveUploadData} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ArchiveUploadData instance
   */
  public static ImmutableArchiveUploadData copyOf(ArchiveUploadData instance) {
    if (instance instanceof ImmutableArchiveUploadData) {
      return (ImmutableArchiveUploadData) instance;
    }
    return ImmutableArchiveUploadData.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableArchiveUploadData ImmutableArchiveUploadData}.
   * <pre>
   * ImmutableArchiveUploadData.builder()
   *    .uuid(java.util.UUID) // required {@link ArchiveUploadData#getUuid() uuid}
   *    .file(java.io.File) // required {@link ArchiveUploadData#getFile() file}
   *    .password(String) // required {@link ArchiveUploadData#getPassword() password}
   *    .pokerRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // required {@link ArchiveUploadData#getPokerRoom() pokerRoom}
   *    .pokerRoomRegion(com.jalviza.pokergamesparsers.data.PokerRoomRegion) // required {@link ArchiveUploadData#getPokerRoomRegion() pokerRoomRegion}
   *    .isDat(boolean) // required {@link ArchiveUploadData#getIsDat() isDat}
   *    .targetMonth(java.time.Instant) // required {@link ArchiveUploadData#getTargetMonth() targetMonth}
   *    .isAudit(boolean) // required {@link ArchiveUploadData#getIsAudit() isAudit}
   *    .build();
   * </pre>
   * @return A new ImmutableArchiveUploadData builder
   */
  public static ImmutableArchiveUploadData.Builder builder() {
    return new ImmutableArchiveUploadData.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableArchiveUploadData ImmutableArchiveUploadData}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "ArchiveUploadData", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_UUID = 0x1L;
    private static final long INIT_BIT_FILE = 0x2L;
    private static final long INIT_BIT_PASSWORD = 0x4L;
    private static final long INIT_BIT_POKER_ROOM = 0x8L;
    private static final long INIT_BIT_POKER_ROOM_REGION = 0x10L;
    private static final long INIT_BIT_IS_DAT = 0x20L;
    private static final long INIT_BIT_TARGET_MONTH = 0x40L;
    private static final long INIT_BIT_IS_AUDIT = 0x80L;
    private long initBits = 0xffL;

    private @Nullable UUID uuid;
    private @Nullable File file;
    private @Nullable String password;
    private @Nullable PokerRoom pokerRoom;
    private @Nullable PokerRoomRegion pokerRoomRegion;
    private boolean isDat;
    private @Nullable Instant targetMonth;
    private boolean isAudit;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code ArchiveUploadData} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(ArchiveUploadData instance) {
      Objects.requireNonNull(instance, "instance");
      uuid(instance.getUuid());
      file(instance.getFile());
      password(instance.getPassword());
      pokerRoom(instance.getPokerRoom());
      pokerRoomRegion(instance.getPokerRoomRegion());
      isDat(instance.getIsDat());
      targetMonth(instance.getTargetMonth());
      isAudit(instance.getIsAudit());
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getUuid() uuid} attribute.
     * @param uuid The value for uuid 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder uuid(UUID uuid) {
      this.uuid = Objects.requireNonNull(uuid, "uuid");
      initBits &= ~INIT_BIT_UUID;
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getFile() file} attribute.
     * @param file The value for file 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder file(File file) {
      this.file = Objects.requireNonNull(file, "file");
      initBits &= ~INIT_BIT_FILE;
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getPassword() password} attribute.
     * @param password The value for password 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder password(String password) {
      this.password = Objects.requireNonNull(password, "password");
      initBits &= ~INIT_BIT_PASSWORD;
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getPokerRoom() pokerRoom} attribute.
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
     * Initializes the value for the {@link ArchiveUploadData#getPokerRoomRegion() pokerRoomRegion} attribute.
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
     * Initializes the value for the {@link ArchiveUploadData#getIsDat() isDat} attribute.
     * @param isDat The value for isDat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isDat(boolean isDat) {
      this.isDat = isDat;
      initBits &= ~INIT_BIT_IS_DAT;
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getTargetMonth() targetMonth} attribute.
     * @param targetMonth The value for targetMonth 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder targetMonth(Instant targetMonth) {
      this.targetMonth = Objects.requireNonNull(targetMonth, "targetMonth");
      initBits &= ~INIT_BIT_TARGET_MONTH;
      return this;
    }

    /**
     * Initializes the value for the {@link ArchiveUploadData#getIsAudit() isAudit} attribute.
     * @param isAudit The value for isAudit 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isAudit(boolean isAudit) {
      this.isAudit = isAudit;
      initBits &= ~INIT_BIT_IS_AUDIT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableArchiveUploadData ImmutableArchiveUploadData}.
     * @return An immutable instance of ArchiveUploadData
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableArchiveUploadData build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableArchiveUploadData(uuid, file, password, pokerRoom, pokerRoomRegion, isDat, targetMonth, isAudit);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_UUID) != 0) attributes.add("uuid");
      if ((initBits & INIT_BIT_FILE) != 0) attributes.add("file");
      if ((initBits & INIT_BIT_PASSWORD) != 0) attributes.add("password");
      if ((initBits & INIT_BIT_POKER_ROOM) != 0) attributes.add("pokerRoom");
      if ((initBits & INIT_BIT_POKER_ROOM_REGION) != 0) attributes.add("pokerRoomRegion");
      if ((initBits & INIT_BIT_IS_DAT) != 0) attributes.add("isDat");
      if ((initBits & INIT_BIT_TARGET_MONTH) != 0) attributes.add("targetMonth");
      if ((initBits & INIT_BIT_IS_AUDIT) != 0) attributes.add("isAudit");
      return "Cannot build ArchiveUploadData, some of required attributes are not set " + attributes;
    }
  }
}
