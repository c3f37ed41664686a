/*
 * The top of the article JSON: one properties object for the whole screen and the list of its
 * pages, in order.
 */
package com.sollario.feedapp.models;

import java.util.ArrayList;

/**
 * The article that the Flutter side sends as JSON: the screen's properties and its pages.
 */
public class WebViewData {

    public WebViewProperties webViewProperties;

    public ArrayList<WebViewPage> webViewPages;
}
