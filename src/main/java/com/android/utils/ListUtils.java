/*
 * Gives a list's size, counting a null list as empty.
 */
package com.android.utils;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
