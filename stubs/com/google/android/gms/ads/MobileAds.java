/*
 * Plain stand-in for Google Mobile Ads' start-up (an ad service, not rebuilt): there is nothing to
 * start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * The body is empty in this stub, unlike Google Mobile Ads, which starts its SDK here.
     */
    public static void initialize(Context context) {
    }
}
