package com.jalviza.pokergamesparsers;

import com.jalviza.pokergamesparsers.data.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

/**
 * Display texts of buy-ins and prize multipliers.
 */
public class Formatters {

    private Formatters() {
    }

    /**
     * @param buyIn full buy-in including rake
     * @return e.g. "$0.93+$0.07", or "$1.00" without rake
     */
    public static String formatGameBuyInWithRake(BigDecimal buyIn, Optional<BigDecimal> rake, Currency currency) {
        String symbol = currency.getSymbol();
        BigDecimal rakeAmount = rake.orElse(BigDecimal.ZERO);
        // No rake, or a rake of zero or less, shows the buy-in alone: 1 gives "$1.00".
        if (rakeAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return symbol + formatAmount(buyIn);
        }
        // The buy-in includes the rake, so 1.00 with 0.07 rake gives "$0.93+$0.07".
        return symbol + formatAmount(buyIn.subtract(rakeAmount)) + "+" + symbol + formatAmount(rakeAmount);
    }

    /**
     * @return e.g. "x2" for a prize pool of twice the buy-in, empty when unknown
     */
    public static String formatGameMultiplier(BigDecimal buyIn, Optional<BigDecimal> prizePool) {
        if (prizePool.isEmpty() || buyIn == null || buyIn.compareTo(BigDecimal.ZERO) == 0) {
            return "";
        }
        // Pool 5 and buy-in 3 give "x1.67"; pool 20 and buy-in 10 give "x2". toPlainString avoids
        // exponent forms such as "2E+1".
        BigDecimal multiplier = prizePool.get().divide(buyIn, 2, RoundingMode.HALF_UP).stripTrailingZeros();
        return "x" + multiplier.toPlainString();
    }

    private static String formatAmount(BigDecimal amount) {
        // Always two decimals, rounded half up.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
