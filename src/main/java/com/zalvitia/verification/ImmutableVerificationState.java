package com.zalvitia.verification;

import com.google.common.base.MoreObjects;
import com.google.common.primitives.Doubles;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.Serializable;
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
 * Immutable implementation of {@link VerificationState}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableVerificationState.builder()}.
 * Use the static factory method to create immutable instances:
 * {@code ImmutableVerificationState.copyOf()}.
 */
@ParametersAreNonnullByDefault
@Generated(from = "VerificationState", generator = "Immutables")
@Immutable
@CheckReturnValue
public final class ImmutableVerificationState extends VerificationState
    implements Serializable {
  private final SynchronisationStatus status;
  private final VerificationTab verificationTab;
  private final double verificationProgress;
  private final PokerRoom pokerRoom;
  private final PokerRoomRegion pokerRoomRegion;
  private final Instant targetMonth;
  private final String gGStatusText;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;

  private ImmutableVerificationState(Builder builder) {
    if (builder.status != null) {
      initShim.status(builder.status);
    }
    if (builder.verificationTab != null) {
      initShim.verificationTab(builder.verificationTab);
    }
    if (builder.verificationProgressIsSet()) {
      initShim.verificationProgress(builder.verificationProgress);
    }
    if (builder.pokerRoom != null) {
      initShim.pokerRoom(builder.pokerRoom);
    }
    if (builder.pokerRoomRegion != null) {
      initShim.pokerRoomRegion(builder.pokerRoomRegion);
    }
    if (builder.targetMonth != null) {
      initShim.targetMonth(builder.targetMonth);
    }
    if (builder.gGStatusText != null) {
      initShim.gGStatusText(builder.gGStatusText);
    }
    this.status = initShim.getStatus();
    this.verificationTab = initShim.getVerificationTab();
    this.verificationProgress = initShim.getVerificationProgress();
    this.pokerRoom = initShim.getPokerRoom();
    this.pokerRoomRegion = initShim.getPokerRoomRegion();
    this.targetMonth = initShim.getTargetMonth();
    this.gGStatusText = initShim.getGGStatusText();
    this.initShim = null;
  }

  private ImmutableVerificationState(
      SynchronisationStatus status,
      VerificationTab verificationTab,
      double verificationProgress,
      PokerRoom pokerRoom,
      PokerRoomRegion pokerRoomRegion,
      Instant targetMonth,
      String gGStatusText) {
    this.status = status;
    this.verificationTab = verificationTab;
    this.verificationProgress = verificationProgress;
    this.pokerRoom = pokerRoom;
    this.pokerRoomRegion = pokerRoomRegion;
    this.targetMonth = targetMonth;
    this.gGStatusText = gGStatusText;
    this.initShim = null;
  }

  @Generated(from = "VerificationState", generator = "Immutables")
  private final class InitShim {
    private byte statusBuildStage = STAGE_UNINITIALIZED;
    private SynchronisationStatus status;

    SynchronisationStatus getStatus() {
      if (statusBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (statusBuildStage == STAGE_UNINITIALIZED) {
        statusBuildStage = STAGE_INITIALIZING;
        this.status = Objects.requireNonNull(ImmutableVerificationState.super.getStatus(), "status");
        statusBuildStage = STAGE_INITIALIZED;
      }
      return this.status;
    }

    void status(SynchronisationStatus status) {
      this.status = status;
      statusBuildStage = STAGE_INITIALIZED;
    }

    private byte verificationTabBuildStage = STAGE_UNINITIALIZED;
    private VerificationTab verificationTab;

    VerificationTab getVerificationTab() {
      if (verificationTabBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (verificationTabBuildStage == STAGE_UNINITIALIZED) {
        verificationTabBuildStage = STAGE_INITIALIZING;
        this.verificationTab = Objects.requireNonNull(ImmutableVerificationState.super.getVerificationTab(), "verificationTab");
        verificationTabBuildStage = STAGE_INITIALIZED;
      }
      return this.verificationTab;
    }

    void verificationTab(VerificationTab verificationTab) {
      this.verificationTab = verificationTab;
      verificationTabBuildStage = STAGE_INITIALIZED;
    }

    private byte verificationProgressBuildStage = STAGE_UNINITIALIZED;
    private double verificationProgress;

    double getVerificationProgress() {
      if (verificationProgressBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (verificationProgressBuildStage == STAGE_UNINITIALIZED) {
        verificationProgressBuildStage = STAGE_INITIALIZING;
        this.verificationProgress = ImmutableVerificationState.super.getVerificationProgress();
        verificationProgressBuildStage = STAGE_INITIALIZED;
      }
      return this.verificationProgress;
    }

    void verificationProgress(double verificationProgress) {
      this.verificationProgress = verificationProgress;
      verificationProgressBuildStage = STAGE_INITIALIZED;
    }

    private byte pokerRoomBuildStage = STAGE_UNINITIALIZED;
    private PokerRoom pokerRoom;

    PokerRoom getPokerRoom() {
      if (pokerRoomBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pokerRoomBuildStage == STAGE_UNINITIALIZED) {
        pokerRoomBuildStage = STAGE_INITIALIZING;
        this.pokerRoom = Objects.requireNonNull(ImmutableVerificationState.super.getPokerRoom(), "pokerRoom");
        pokerRoomBuildStage = STAGE_INITIALIZED;
      }
      return this.pokerRoom;
    }

    void pokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = pokerRoom;
      pokerRoomBuildStage = STAGE_INITIALIZED;
    }

    private byte pokerRoomRegionBuildStage = STAGE_UNINITIALIZED;
    private PokerRoomRegion pokerRoomRegion;

    PokerRoomRegion getPokerRoomRegion() {
      if (pokerRoomRegionBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pokerRoomRegionBuildStage == STAGE_UNINITIALIZED) {
        pokerRoomRegionBuildStage = STAGE_INITIALIZING;
        this.pokerRoomRegion = Objects.requireNonNull(ImmutableVerificationState.super.getPokerRoomRegion(), "pokerRoomRegion");
        pokerRoomRegionBuildStage = STAGE_INITIALIZED;
      }
      return this.pokerRoomRegion;
    }

    void pokerRoomRegion(PokerRoomRegion pokerRoomRegion) {
      this.pokerRoomRegion = pokerRoomRegion;
      pokerRoomRegionBuildStage = STAGE_INITIALIZED;
    }

    private byte targetMonthBuildStage = STAGE_UNINITIALIZED;
    private Instant targetMonth;

    Instant getTargetMonth() {
      if (targetMonthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (targetMonthBuildStage == STAGE_UNINITIALIZED) {
        targetMonthBuildStage = STAGE_INITIALIZING;
        this.targetMonth = Objects.requireNonNull(ImmutableVerificationState.super.getTargetMonth(), "targetMonth");
        targetMonthBuildStage = STAGE_INITIALIZED;
      }
      return this.targetMonth;
    }

    void targetMonth(Instant targetMonth) {
      this.targetMonth = targetMonth;
      targetMonthBuildStage = STAGE_INITIALIZED;
    }

    private byte gGStatusTextBuildStage = STAGE_UNINITIALIZED;
    private String gGStatusText;

    String getGGStatusText() {
      if (gGStatusTextBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (gGStatusTextBuildStage == STAGE_UNINITIALIZED) {
        gGStatusTextBuildStage = STAGE_INITIALIZING;
        this.gGStatusText = Objects.requireNonNull(ImmutableVerificationState.super.getGGStatusText(), "gGStatusText");
        gGStatusTextBuildStage = STAGE_INITIALIZED;
      }
      return this.gGStatusText;
    }

    void gGStatusText(String gGStatusText) {
      this.gGStatusText = gGStatusText;
      gGStatusTextBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (statusBuildStage == STAGE_INITIALIZING) attributes.add("status");
      if (verificationTabBuildStage == STAGE_INITIALIZING) attributes.add("verificationTab");
      if (verificationProgressBuildStage == STAGE_INITIALIZING) attributes.add("verificationProgress");
      if (pokerRoomBuildStage == STAGE_INITIALIZING) attributes.add("pokerRoom");
      if (pokerRoomRegionBuildStage == STAGE_INITIALIZING) attributes.add("pokerRoomRegion");
      if (targetMonthBuildStage == STAGE_INITIALIZING) attributes.add("targetMonth");
      if (gGStatusTextBuildStage == STAGE_INITIALIZING) attributes.add("gGStatusText");
      return "Cannot build VerificationState, attribute initializers form cycle " + attributes;
    }
  }

  private transient volatile InitShim initShim = new InitShim();

  /**
   * @return The value of the {@code status} attribute
   */
  @Override
  public SynchronisationStatus getStatus() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getStatus()
        : this.status;
  }

  /**
   * @return The value of the {@code verificationTab} attribute
   */
  @Override
  public VerificationTab getVerificationTab() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getVerificationTab()
        : this.verificationTab;
  }

  /**
   * @return The value of the {@code verificationProgress} attribute
   */
  @Override
  public double getVerificationProgress() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getVerificationProgress()
        : this.verificationProgress;
  }

  /**
   * @return The value of the {@code pokerRoom} attribute
   */
  @Override
  public PokerRoom getPokerRoom() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getPokerRoom()
        : this.pokerRoom;
  }

  /**
   * @return The value of the {@code pokerRoomRegion} attribute
   */
  @Override
  public PokerRoomRegion getPokerRoomRegion() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getPokerRoomRegion()
        : this.pokerRoomRegion;
  }

  /**
   * @return The value of the {@code targetMonth} attribute
   */
  @Override
  public Instant getTargetMonth() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getTargetMonth()
        : this.targetMonth;
  }

  /**
   * @return The value of the {@code gGStatusText} attribute
   */
  @Override
  public String getGGStatusText() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getGGStatusText()
        : this.gGStatusText;
  }

  /**
   * Copy of the current instance with a new value for the {@code status} attribute.
   * <p><em>A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.</em>
   *
   * @param value A new value for status for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withStatus(SynchronisationStatus value) {
    SynchronisationStatus newValue = Objects.requireNonNull(value, "status");
    if (this.status == newValue) return this;
    return new ImmutableVerificationState(
        newValue,
        this.verificationTab,
        this.verificationProgress,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.targetMonth,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code verificationTab} attribute.
   * <p><em>A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.</em>
   *
   * @param value A new value for verificationTab for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withVerificationTab(VerificationTab value) {
    VerificationTab newValue = Objects.requireNonNull(value, "verificationTab");
    if (this.verificationTab == newValue) return this;
    return new ImmutableVerificationState(
        this.status,
        newValue,
        this.verificationProgress,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.targetMonth,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code verificationProgress} attribute.
   *
   * @param value A new value for verificationProgress for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withVerificationProgress(double value) {
    if (Double.doubleToLongBits(this.verificationProgress) == Double.doubleToLongBits(value)) return this;
    return new ImmutableVerificationState(
        this.status,
        this.verificationTab,
        value,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.targetMonth,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code pokerRoom} attribute.
   * <p><em>A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.</em>
   *
   * @param value A new value for pokerRoom for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withPokerRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "pokerRoom");
    if (this.pokerRoom == newValue) return this;
    return new ImmutableVerificationState(
        this.status,
        this.verificationTab,
        this.verificationProgress,
        newValue,
        this.pokerRoomRegion,
        this.targetMonth,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code pokerRoomRegion} attribute.
   * <p><em>A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.</em>
   *
   * @param value A new value for pokerRoomRegion for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withPokerRoomRegion(PokerRoomRegion value) {
    PokerRoomRegion newValue = Objects.requireNonNull(value, "pokerRoomRegion");
    if (this.pokerRoomRegion == newValue) return this;
    return new ImmutableVerificationState(
        this.status,
        this.verificationTab,
        this.verificationProgress,
        this.pokerRoom,
        newValue,
        this.targetMonth,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code targetMonth} attribute.
   * <p><em>A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.</em>
   *
   * @param value A new value for targetMonth for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withTargetMonth(Instant value) {
    if (this.targetMonth == value) return this;
    Instant newValue = Objects.requireNonNull(value, "targetMonth");
    return new ImmutableVerificationState(
        this.status,
        this.verificationTab,
        this.verificationProgress,
        this.pokerRoom,
        this.pokerRoomRegion,
        newValue,
        this.gGStatusText);
  }

  /**
   * Copy of the current instance with a new value for the {@code gGStatusText} attribute.
   * A value strict equality check (using {@code equals()} method) is used to determine a need to create a copy.
   *
   * @param value A new value for gGStatusText for the assignment chaining
   * @return A modified copy or {@code this} object
   */
  public final ImmutableVerificationState withGGStatusText(String value) {
    String newValue = Objects.requireNonNull(value, "gGStatusText");
    if (this.gGStatusText.equals(newValue)) return this;
    return new ImmutableVerificationState(
        this.status,
        this.verificationTab,
        this.verificationProgress,
        this.pokerRoom,
        this.pokerRoomRegion,
        this.targetMonth,
        newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableVerificationState} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableVerificationState
        && equalTo(0, (ImmutableVerificationState) another);
  }

  private boolean equalTo(int synthetic, ImmutableVerificationState another) {
    return status.equals(another.status)
        && verificationTab.equals(another.verificationTab)
        && Double.doubleToLongBits(verificationProgress) == Double.doubleToLongBits(another.verificationProgress)
        && pokerRoom.equals(another.pokerRoom)
        && pokerRoomRegion.equals(another.pokerRoomRegion)
        && targetMonth.equals(another.targetMonth)
        && gGStatusText.equals(another.gGStatusText);
  }

  /**
   * Computes a hash code from attributes: {@code status}, {@code verificationTab}, {@code verificationProgress}, {@code pokerRoom}, {@code pokerRoomRegion}, {@code targetMonth}, {@code gGStatusText}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + status.hashCode();
    h += (h << 5) + verificationTab.hashCode();
    h += (h << 5) + Doubles.hashCode(verificationProgress);
    h += (h << 5) + pokerRoom.hashCode();
    h += (h << 5) + pokerRoomRegion.hashCode();
    h += (h << 5) + targetMonth.hashCode();
    h += (h << 5) + gGStatusText.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code VerificationState} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("VerificationState")
        .omitNullValues()
        .add("status", status)
        .add("verificationTab", verificationTab)
        .add("verificationProgress", verificationProgress)
        .add("pokerRoom", pokerRoom)
        .add("pokerRoomRegion", pokerRoomRegion)
        .add("targetMonth", targetMonth)
        .add("gGStatusText", gGStatusText)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link VerificationState} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable VerificationState instance
   */
  public static ImmutableVerificationState copyOf(VerificationState instance) {
    if (instance instanceof ImmutableVerificationState) {
      return (ImmutableVerificationState) instance;
    }
    return ImmutableVerificationState.builder()
        .from(instance)
        .build();
  }

  @Generated(from = "VerificationState", generator = "Immutables")
  private static class SerialForm implements Serializable {
    private static final long serialVersionUID = 0L;
    private final String[] names;
    private final Object[] values;
    SerialForm(ImmutableVerificationState instance) {
      List<String> names = new ArrayList<>(7);
      List<Object> values = new ArrayList<>(7);
      names.add("status");
      values.add(instance.getStatus());
      names.add("verificationTab");
      values.add(instance.getVerificationTab());
      names.add("verificationProgress");
      values.add(instance.getVerificationProgress());
      names.add("pokerRoom");
      values.add(instance.getPokerRoom());
      names.add("pokerRoomRegion");
      values.add(instance.getPokerRoomRegion());
      names.add("targetMonth");
      values.add(instance.getTargetMonth());
      names.add("gGStatusText");
      values.add(instance.getGGStatusText());
      this.names = names.toArray(new String[names.size()]);
      this.values = values.toArray();
    }
    Object readResolve() {
      Builder builder = ImmutableVerificationState.builder();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if ("status".equals(name))
          builder.status((SynchronisationStatus) toSingle("status", values[i]));
        else if ("verificationTab".equals(name))
          builder.verificationTab((VerificationTab) toSingle("verificationTab", values[i]));
        else if ("verificationProgress".equals(name))
          builder.verificationProgress((Double) toSingle("verificationProgress", values[i]));
        else if ("pokerRoom".equals(name))
          builder.pokerRoom((PokerRoom) toSingle("pokerRoom", values[i]));
        else if ("pokerRoomRegion".equals(name))
          builder.pokerRoomRegion((PokerRoomRegion) toSingle("pokerRoomRegion", values[i]));
        else if ("targetMonth".equals(name))
          builder.targetMonth((Instant) toSingle("targetMonth", values[i]));
        else if ("gGStatusText".equals(name))
          builder.gGStatusText((String) toSingle("gGStatusText", values[i]));
      }
      return builder.build();
    }
    private static Object toSingle(String attribute, Object value) {
      if (value instanceof Object[]) {
        Object[] array = (Object[]) value;
        if (array.length == 1) {
          return array[0];
        }
        throw new IllegalStateException(
            "Cannot extract scalar value for attribute '" + attribute + "' from array of length " + array.length);
      }
      return value;
    }
  }

  private Object writeReplace() {
    return new SerialForm(this);
  }

  /**
   * Creates a builder for {@link ImmutableVerificationState ImmutableVerificationState}.
   * <pre>
   * ImmutableVerificationState.builder()
   *    .status(com.zalvitia.sync.SynchronisationStatus) // optional {@link VerificationState#getStatus() status}
   *    .verificationTab(com.zalvitia.verification.data.VerificationTab) // optional {@link VerificationState#getVerificationTab() verificationTab}
   *    .verificationProgress(double) // optional {@link VerificationState#getVerificationProgress() verificationProgress}
   *    .pokerRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // optional {@link VerificationState#getPokerRoom() pokerRoom}
   *    .pokerRoomRegion(com.jalviza.pokergamesparsers.data.PokerRoomRegion) // optional {@link VerificationState#getPokerRoomRegion() pokerRoomRegion}
   *    .targetMonth(Instant) // optional {@link VerificationState#getTargetMonth() targetMonth}
   *    .gGStatusText(String) // optional {@link VerificationState#getGGStatusText() gGStatusText}
   *    .build();
   * </pre>
   * @return A new ImmutableVerificationState builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableVerificationState ImmutableVerificationState}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "VerificationState", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long OPT_BIT_VERIFICATION_PROGRESS = 0x1L;
    private long optBits;

    private @Nullable SynchronisationStatus status;
    private @Nullable VerificationTab verificationTab;
    private double verificationProgress;
    private @Nullable PokerRoom pokerRoom;
    private @Nullable PokerRoomRegion pokerRoomRegion;
    private @Nullable Instant targetMonth;
    private @Nullable String gGStatusText;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code VerificationState} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(VerificationState instance) {
      Objects.requireNonNull(instance, "instance");
      status(instance.getStatus());
      verificationTab(instance.getVerificationTab());
      verificationProgress(instance.getVerificationProgress());
      pokerRoom(instance.getPokerRoom());
      pokerRoomRegion(instance.getPokerRoomRegion());
      targetMonth(instance.getTargetMonth());
      gGStatusText(instance.getGGStatusText());
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getStatus() status} attribute.
     * @param status The value for status 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder status(SynchronisationStatus status) {
      this.status = Objects.requireNonNull(status, "status");
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getVerificationTab() verificationTab} attribute.
     * @param verificationTab The value for verificationTab 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder verificationTab(VerificationTab verificationTab) {
      this.verificationTab = Objects.requireNonNull(verificationTab, "verificationTab");
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getVerificationProgress() verificationProgress} attribute.
     * @param verificationProgress The value for verificationProgress 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder verificationProgress(double verificationProgress) {
      this.verificationProgress = verificationProgress;
      optBits |= OPT_BIT_VERIFICATION_PROGRESS;
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getPokerRoom() pokerRoom} attribute.
     * @param pokerRoom The value for pokerRoom 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = Objects.requireNonNull(pokerRoom, "pokerRoom");
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getPokerRoomRegion() pokerRoomRegion} attribute.
     * @param pokerRoomRegion The value for pokerRoomRegion 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pokerRoomRegion(PokerRoomRegion pokerRoomRegion) {
      this.pokerRoomRegion = Objects.requireNonNull(pokerRoomRegion, "pokerRoomRegion");
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getTargetMonth() targetMonth} attribute.
     * @param targetMonth The value for targetMonth 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder targetMonth(Instant targetMonth) {
      this.targetMonth = Objects.requireNonNull(targetMonth, "targetMonth");
      return this;
    }

    /**
     * Initializes the value for the {@link VerificationState#getGGStatusText() gGStatusText} attribute.
     * @param gGStatusText The value for gGStatusText 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder gGStatusText(String gGStatusText) {
      this.gGStatusText = Objects.requireNonNull(gGStatusText, "gGStatusText");
      return this;
    }

    /**
     * Builds a new {@link ImmutableVerificationState ImmutableVerificationState}.
     * @return An immutable instance of VerificationState
     * @throws java.lang.IllegalStateException if attribute initializers form a cycle
     */
    public ImmutableVerificationState build() {
      
      return new ImmutableVerificationState(this);
    }

    private boolean verificationProgressIsSet() {
      return (optBits & OPT_BIT_VERIFICATION_PROGRESS) != 0;
    }
  }
}
