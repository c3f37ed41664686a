/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the publication the
 * reader shows, the local content file that stands in for the content server, and the activity
 * that article popups open in.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.content.ContentOptions;

public class ConfigManager {

    private String uniqueId;

    private String contentFile;

    private Class<?> popupActivity;

    private ContentOptions popupOptions;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getContentFile() {
        return contentFile;
    }

    public void setContentFile(String contentFile) {
        this.contentFile = contentFile;
    }

    public Class<?> getPopupActivity() {
        return popupActivity;
    }

    public ContentOptions getPopupOptions() {
        return popupOptions;
    }

    /** Article popups open in activity, with options naming the container of their reader. */
    public void setPopupActivity(Class<?> activity, ContentOptions options) {
        this.popupActivity = activity;
        this.popupOptions = options;
    }
}
