/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): makes the reader
 * fragment of an edition.
 */
package com.sollario.reader_sdk;

import android.os.Bundle;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupsReader;

public class ReaderLoader {

    public IReader getReaderFragment(ReaderEdition edition, ContentOptions options, Bundle extras) {
        return PSPopupsReader.newInstance(edition, false, 0);
    }
}
