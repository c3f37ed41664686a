/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): content that could not
 * be had.
 */
package com.sollario.reader_sdk.component.object.content;

public class ContentException extends Exception {

    public ContentException(String message) {
        super(message);
    }
}
