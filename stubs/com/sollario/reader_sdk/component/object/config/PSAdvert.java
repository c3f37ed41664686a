/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the banner adverts a
 * reader shows.
 */
package com.sollario.reader_sdk.component.object.config;

public class PSAdvert {

    public String adUnit;

    public String adType;

    public boolean showTopBarAd;

    public boolean showBottomBarAd;
}
