/*
 * An immutable aggregate that create builds with null inputs replaced by defaults, so the derived
 * getters never meet null stored values. The getters combine the stored values into full rake, EV
 * plus rakeback, and hourly rates rounded to cents. copy returns the generated type so callers
 * such as ChartSaga can replace single fields, for example the rakeback.
 */
package com.zalvitia.charts.hoverchart.infobox.data;

import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * One row of the chart info box: the totals of the tournaments of one buy-in limit.
 */
@Value.Immutable
@Serial.Structural
public abstract class InfoBoxEntry implements Serializable {

    public ImmutableInfoBoxEntry copy() {
        return ImmutableInfoBoxEntry.copyOf(this);
    }

    public static InfoBoxEntry create(FullBuyIn limit, BigDecimal rake, Integer tournamentsPlayed, Integer initialChips,
                                      Double averageChipEv, BigDecimal netWon, BigDecimal netSpinEv, BigDecimal netPoolEv,
                                      BigDecimal rakeBack, Long secondsTaken, Integer daysPlayed) {
        // Nulls, such as sums over no tournaments, become zero, except secondsTaken, which becomes
        // 1 so perHour does not divide by a missing value.
        return ImmutableInfoBoxEntry.builder()
                .limit(limit)
                .rake(Objects.requireNonNullElse(rake, BigDecimal.ZERO))
                .tournamentsPlayed(Objects.requireNonNullElse(tournamentsPlayed, 0))
                .initialChips(Objects.requireNonNullElse(initialChips, 0))
                .averageChipEv(Objects.requireNonNullElse(averageChipEv, 0.0))
                .netWon(Objects.requireNonNullElse(netWon, BigDecimal.ZERO))
                .netSpinEv(Objects.requireNonNullElse(netSpinEv, BigDecimal.ZERO))
                .netPoolEv(Objects.requireNonNullElse(netPoolEv, BigDecimal.ZERO))
                .rakeBack(Objects.requireNonNullElse(rakeBack, BigDecimal.ZERO))
                .secondsTaken(Objects.requireNonNullElse(secondsTaken, 1L))
                .daysPlayed(Objects.requireNonNullElse(daysPlayed, 0))
                .build();
    }

    public abstract FullBuyIn getLimit();

    public abstract BigDecimal getRake();

    public abstract Integer getTournamentsPlayed();

    public abstract Integer getInitialChips();

    public abstract Double getAverageChipEv();

    public abstract BigDecimal getNetWon();

    public abstract BigDecimal getNetSpinEv();

    public abstract BigDecimal getNetPoolEv();

    public abstract BigDecimal getRakeBack();

    public abstract Long getSecondsTaken();

    public abstract Integer getDaysPlayed();

    public BigDecimal getFullRake() {
        // Rake per tournament times the tournament count, for example 0.07 × 100 = 7.00. ChartSaga
        // bases the rakeback on this value.
        return getRake().multiply(BigDecimal.valueOf(getTournamentsPlayed()));
    }

    public BigDecimal getNetSpinEvPlusRB() {
        return getNetSpinEv().add(getRakeBack());
    }

    public BigDecimal getNetPoolEvPlusRB() {
        return getNetPoolEv().add(getRakeBack());
    }

    public BigDecimal getNetSpinEvPlusRBPerHour() {
        return perHour(getNetSpinEvPlusRB());
    }

    public BigDecimal getNetPoolEvPlusRBPerHour() {
        return perHour(getNetPoolEvPlusRB());
    }

    private BigDecimal perHour(BigDecimal value) {
        // value × 3600 / seconds, rounded HALF_UP to 2 decimals. For example, 12.50 over 5400 s
        // gives 45000 / 5400 = 8.333, shown as 8.33.
        return value.multiply(BigDecimal.valueOf(3600)).divide(BigDecimal.valueOf(getSecondsTaken()), 2, RoundingMode.HALF_UP);
    }
}
