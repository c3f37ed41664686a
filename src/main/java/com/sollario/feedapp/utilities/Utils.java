/*
 * Shared string check; a string made only of spaces passes, since only null and emptiness are
 * tested.
 */
package com.sollario.feedapp.utilities;

public class Utils {

    /** True for a string with at least one character. */
    public static boolean isValidString(String value) {
        return value != null && !value.isEmpty();
    }
}
