/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served).
 */
package com.sollario.reader_sdk.util;

import com.sollario.reader_sdk.component.content.ContentOptions;

public final class PSUtils {

    private PSUtils() {
    }

    /** Options that load the publication pubGuid as normal pages. */
    public static ContentOptions createDefaultPublicationContentOptions(String pubGuid) {
        ContentOptions options = new ContentOptions();
        options.uniqueId = pubGuid;
        options.pageType = "normal";
        return options;
    }
}
