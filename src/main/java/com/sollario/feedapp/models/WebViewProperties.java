/*
 * Screen-wide settings parsed with the article: toolbar colours and corner styles, page browser
 * options, the reader's login and entitlements, metering limits and text size. Number fields read
 * 0 and booleans false when they are never set.
 */
package com.sollario.feedapp.models;

import java.util.ArrayList;

/**
 * The settings of an article screen. Colours are hex without the leading '#'; loginState is
 * "loggedout" for readers who are metered.
 */
public class WebViewProperties {

    /**
     * Zero-based index into webViewPages of the first page shown.
     */
    public int startIndex;

    public String iconFolder;

    public String toolbarColor;

    public String toolbarIconColor;

    public CornerRadiusStyle headerCornerRadiusStyle;

    public CornerRadiusStyle footerCornerRadiusStyle;

    public boolean hasPageBrowser;

    public String bottomNavigationLabel;

    public String pageBrowserTitleString;

    public String loginState;

    public String userToken;

    public ArrayList<String> entitlements;

    public boolean canAccessEditionWithPurchases;

    public boolean meterFreeArticles;

    public boolean jumpToLoginOnMeteringExceded;

    public int meteringStartCount;

    public int meteringMaxCount;

    public float textSizeMultiplier;

    public ContentFontStyles fontsData;
}
