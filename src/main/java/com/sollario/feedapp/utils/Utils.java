/*
 * isStringValid forwards to the other Utils check; dpToPx multiplies by the display density and
 * rounds, e.g. 48 dp at density 2.625 gives 126 px.
 */
package com.sollario.feedapp.utils;

import android.content.Context;

public class Utils {

    public static boolean isStringValid(String value) {
        return com.sollario.feedapp.utilities.Utils.isValidString(value);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
