package com.android.utils;

/**
 * Tells missing text apart: null, "" and the literal "null" all count as missing.
 */
public final class Null {

    private Null() {
    }

    public static boolean isNull(String text) {
        // Case-sensitive, so "NULL" and blank text of spaces count as present.
        return text == null || text.isEmpty() || text.equals("null");
    }
}
