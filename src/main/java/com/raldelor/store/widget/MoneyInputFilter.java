package com.raldelor.store.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：refuses an edit whose result is not a number with at most decimalLength decimals,
 * or is above maxValue. A refused edit leaves the text as it was.
 */
public class MoneyInputFilter implements InputFilter {

    /**
     * Both fields default to 0, so until they are set only zero amounts pass, such as "0" or "0.".
     */
    private int decimalLength;
    private double maxValue;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the text as it would read after the edit; for example, typing "5" at the end of
        // "12.3" gives "12.35".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit; returning the replaced part of dest undoes it.
        if (isMoney(result)) {
            return null;
        }
        // Handing the replaced characters back leaves dest unchanged.
        return dest.subSequence(dstart, dend);
    }

    /**
     * Digits with at most one point, e.g. "12." while typing; an empty text is allowed too.
     */
    private boolean isMoney(String text) {
        // With decimalLength 2, "12.34" matches but "12.345" does not, and "1.2.3" never does.
        if (!text.matches("\\d*(\\.\\d{0," + decimalLength + "})?")) {
            return false;
        }
        // Double.parseDouble throws on "" and ".", so both are accepted here without being parsed.
        if (text.isEmpty() || text.equals(".")) {
            return true;
        }
        return Double.parseDouble(text) <= maxValue;
    }
}
