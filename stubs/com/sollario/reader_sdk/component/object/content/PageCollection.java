/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): pages in reading order.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

public class PageCollection {

    protected List<ReaderPage> pages;

    public PageCollection(List<ReaderPage> pages) {
        this.pages = pages;
    }

    public List<ReaderPage> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages == null ? 0 : pages.size();
    }
}
