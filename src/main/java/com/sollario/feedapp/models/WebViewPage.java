/*
 * Plain fields filled from one element of webViewPages; a field the data never sets stays null,
 * and actions and gallery keep the order of their lists.
 */
package com.sollario.feedapp.models;

import java.util.ArrayList;

/**
 * One page of an article. htmlContent is the template that WebContentView fills; accessLevel is
 * "metered", "free" or another level; actions names the toolbar buttons the page shows
 * ("textSize", "share", "textToSpeech", "bookmark").
 */
public class WebViewPage {

    public String htmlContent;

    public String accessLevel;

    public ArrayList<String> actions;

    public String section;

    public String coverImage;

    public ArrayList<GalleryItem> gallery;

    public String title;

    public String subtitle;
}
