/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): a publication and its
 * editions, newest first.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

public class ReaderPublication {

    private String uniqueId;

    private List<ReaderEdition> editions;

    public String getUniqueId() {
        return uniqueId;
    }

    public List<ReaderEdition> getEditions() {
        return editions;
    }
}
