/*
 * Groups one FontStyle per text role of an article, each holding only a font name; any role that
 * was never filled reads as null, not only category and timestamp.
 */
package com.sollario.feedapp.models;

/**
 * The fonts of an article's text styles. category and timestamp may be absent.
 */
public class ContentFontStyles {

    public FontStyle headline;

    public FontStyle body;

    public FontStyle author;

    public FontStyle subheadline;

    public FontStyle imagecaption;

    public FontStyle category;

    public FontStyle timestamp;

    public static class FontStyle {
        public String name;
    }
}
