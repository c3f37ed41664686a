/*
 * MyPagerAdapter passes one instance to every page it builds, so the index alone identifies the
 * page.
 */
package com.sollario.feedapp;

/**
 * Receives the links tapped in a page, with the index of that page.
 */
public interface UrlHandler {

    void loadUrl(String url, int index);
}
