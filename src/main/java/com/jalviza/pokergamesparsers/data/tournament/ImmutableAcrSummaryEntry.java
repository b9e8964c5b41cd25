package com.jalviza.pokergamesparsers.data.tournament;

import com.google.common.base.MoreObjects;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@ParametersAreNonnullByDefault
@CheckReturnValue
@Generated(from = "AcrSummaryEntry", generator = "Immutables")
@Immutable
public final class ImmutableAcrSummaryEntry extends AcrSummaryEntry {
  private final String playerName;
  private final int finishPosition;
  private final BigDecimal prize;
  private final BigDecimal ticketValue;

  private ImmutableAcrSummaryEntry(
      String playerName,
      int finishPosition,
      BigDecimal prize,
      BigDecimal ticketValue) {
    this.playerName = playerName;
    this.finishPosition = finishPosition;
    this.prize = prize;
    this.ticketValue = ticketValue;
  }

  @Override
  public String getPlayerName() {
    return playerName;
  }

  @Override
  public int getFinishPosition() {
    return finishPosition;
  }

  @Override
  public BigDecimal getPrize() {
    return prize;
  }

  @Override
  public BigDecimal getTicketValue() {
    return ticketValue;
  }

  public final ImmutableAcrSummaryEntry withPlayerName(String value) {
    String newValue = Objects.requireNonNull(value, "playerName");
    if (this.playerName.equals(newValue)) return this;
    return new ImmutableAcrSummaryEntry(newValue, this.finishPosition, this.prize, this.ticketValue);
  }

  public final ImmutableAcrSummaryEntry withFinishPosition(int value) {
    if (this.finishPosition == value) return this;
    return new ImmutableAcrSummaryEntry(this.playerName, value, this.prize, this.ticketValue);
  }

  public final ImmutableAcrSummaryEntry withPrize(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "prize");
    if (this.prize.equals(newValue)) return this;
    return new ImmutableAcrSummaryEntry(this.playerName, this.finishPosition, newValue, this.ticketValue);
  }

  public final ImmutableAcrSummaryEntry withTicketValue(BigDecimal value) {
    BigDecimal newValue = Objects.requireNonNull(value, "ticketValue");
    if (this.ticketValue.equals(newValue)) return this;
    return new ImmutableAcrSummaryEntry(this.playerName, this.finishPosition, this.prize, newValue);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableAcrSummaryEntry
        && equalTo(0, (ImmutableAcrSummaryEntry) another);
  }

  private boolean equalTo(int synthetic, ImmutableAcrSummaryEntry another) {
    return playerName.equals(another.playerName)
        && finishPosition == another.finishPosition
        && prize.equals(another.prize)
        && ticketValue.equals(another.ticketValue);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + playerName.hashCode();
    h += (h << 5) + finishPosition;
    h += (h << 5) + prize.hashCode();
    h += (h << 5) + ticketValue.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("AcrSummaryEntry")
        .omitNullValues()
        .add("playerName", playerName)
        .add("finishPosition", finishPosition)
        .add("prize", prize)
        .add("ticketValue", ticketValue)
        .toString();
  }

  public static ImmutableAcrSummaryEntry copyOf(AcrSummaryEntry instance) {
    if (instance instanceof ImmutableAcrSummaryEntry) {
      return (ImmutableAcrSummaryEntry) instance;
    }
    return ImmutableAcrSummaryEntry.builder()
        .from(instance)
        .build();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Generated(from = "AcrSummaryEntry", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_PLAYER_NAME = 0x1L;
    private static final long INIT_BIT_FINISH_POSITION = 0x2L;
    private static final long INIT_BIT_PRIZE = 0x4L;
    private static final long INIT_BIT_TICKET_VALUE = 0x8L;
    private long initBits = 0xfL;

    private @Nullable String playerName;
    private int finishPosition;
    private @Nullable BigDecimal prize;
    private @Nullable BigDecimal ticketValue;

    private Builder() {
    }

    @CanIgnoreReturnValue
    public final Builder from(AcrSummaryEntry instance) {
      Objects.requireNonNull(instance, "instance");
      playerName(instance.getPlayerName());
      finishPosition(instance.getFinishPosition());
      prize(instance.getPrize());
      ticketValue(instance.getTicketValue());
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder playerName(String playerName) {
      this.playerName = Objects.requireNonNull(playerName, "playerName");
      initBits &= ~INIT_BIT_PLAYER_NAME;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder finishPosition(int finishPosition) {
      this.finishPosition = finishPosition;
      initBits &= ~INIT_BIT_FINISH_POSITION;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder prize(BigDecimal prize) {
      this.prize = Objects.requireNonNull(prize, "prize");
      initBits &= ~INIT_BIT_PRIZE;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder ticketValue(BigDecimal ticketValue) {
      this.ticketValue = Objects.requireNonNull(ticketValue, "ticketValue");
      initBits &= ~INIT_BIT_TICKET_VALUE;
      return this;
    }

    public ImmutableAcrSummaryEntry build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableAcrSummaryEntry(playerName, finishPosition, prize, ticketValue);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_PLAYER_NAME) != 0) attributes.add("playerName");
      if ((initBits & INIT_BIT_FINISH_POSITION) != 0) attributes.add("finishPosition");
      if ((initBits & INIT_BIT_PRIZE) != 0) attributes.add("prize");
      if ((initBits & INIT_BIT_TICKET_VALUE) != 0) attributes.add("ticketValue");
      return "Cannot build AcrSummaryEntry, some of required attributes are not set " + attributes;
    }
  }
}
