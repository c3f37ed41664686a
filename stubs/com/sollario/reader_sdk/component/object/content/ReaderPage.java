/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): a page or an article,
 * with the indexes of the edition's articles that stand on a page.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

public class ReaderPage {

    private String label;

    private String title;

    private String text;

    private List<Integer> articles;

    private boolean bookmarked;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<Integer> getArticles() {
        return articles;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
}
