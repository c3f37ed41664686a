/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): fetches publications
 * and editions and answers through a listener.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;

public interface IContentManager {

    void getPublication(ContentOptions options, IContentListener<ReaderPublication> listener);

    void getEdition(String editionGuid, IContentListener<PageCollection> listener);

    interface IContentListener<T> {
        void deliverContent(T content);

        void failed(ContentException exception);
    }
}
