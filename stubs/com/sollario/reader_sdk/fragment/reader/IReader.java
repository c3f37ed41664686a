/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): a reader fragment.
 */
package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

public interface IReader {

    ReaderPage getCurrentPage();

    String getPageNumberString(int pageNumber);

    void updateCollection(ReaderEdition edition, ContentOptions options);
}
