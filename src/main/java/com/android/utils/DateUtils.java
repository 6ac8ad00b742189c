package com.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates to and from text in a given pattern, such as "yyyy-MM-dd".
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String now(String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Default locale
        // and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * The date the text gives in the pattern, or null when it does not match.
     */
    public static Date parse(String text, String pattern) {
        try {
            // Lenient parsing: month 13 rolls into the next year, and trailing text after a match
            // is ignored.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
