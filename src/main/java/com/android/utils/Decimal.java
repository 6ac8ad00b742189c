package com.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as text with two decimals, such as "12.50".
 */
public final class Decimal {

    private Decimal() {
    }

    /**
     * The amount rounded half up to two decimals; null or text that is no number gives "0.00".
     */
    public static String format(String number) {
        try {
            // Trimmed first. Rounds away from zero on a tie: "2.345" gives "2.35", "-1.005" gives
            // "-1.01". Plain text, so "1e3" gives "1000.00".
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NullPointerException | NumberFormatException e) {
            return "0.00";
        }
    }
}
