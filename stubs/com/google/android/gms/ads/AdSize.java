/*
 * Plain stand-in for Google Mobile Ads' ad sizes (an ad service, not rebuilt): a width and a
 * height in dp, where a width of -1 fills the parent.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    /**
     * This stub fixes the height at 50 dp, unlike Google Mobile Ads, where the smart banner takes
     * its height from the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize FLUID = new AdSize(-1, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SEARCH = new AdSize(-1, 60);

    final int width;

    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
