package com.android.utils;

/**
 * Numbers read from text.
 */
public final class Number {

    private Number() {
    }

    /**
     * The integer the text holds ("08" gives 8), or 0 for null or text that is no integer.
     */
    public static int formatInt(String text) {
        try {
            // Trimmed first. "+5" gives 5; "1.5" and values beyond the int range give 0.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
