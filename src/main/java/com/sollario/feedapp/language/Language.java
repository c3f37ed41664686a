/*
 * One shared set of labels, replaced as a whole by every setInstance call. Each field holds one
 * label, and a label the Flutter side did not send stays null, so any field can be null just as
 * the instance can.
 */
package com.sollario.feedapp.language;

/**
 * The Flutter side's translations of the native labels. getInstance() is null until they have
 * been sent.
 */
public class Language {

    private static Language instance;

    public String nextArticle;
    public String previousArticle;
    public String viewAllArticle;
    public String viewAllPages;
    public String textSizeTitle;
    public String textSizeDesc;
    public String save;
    public String next;
    public String previous;
    public String page;
    public String of;

    public static Language getInstance() {
        return instance;
    }

    public static void setInstance(Language language) {
        instance = language;
    }
}
