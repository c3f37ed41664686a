/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): reads publications,
 * editions, pages and articles from the local content file that the config names, in place of
 * the content server. The file is JSON: {"publications": [{"uniqueId", "editions": [{"id",
 * "editionGuid", "pages": [{"label", "title", "text", "articles": [article index, ...]}],
 * "articles": [{"label", "title", "text"}]}]}]}.
 */
package com.sollario.reader_sdk.component.content;

import com.google.gson.Gson;
import com.sollario.reader_sdk.component.config.ConfigManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ContentManager implements IContentManager {

    private final ConfigManager configManager;

    public ContentManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void getPublication(ContentOptions options, IContentListener<ReaderPublication> listener) {
        try {
            for (ReaderPublication publication : read()) {
                if (publication.getUniqueId().equals(options.uniqueId)) {
                    listener.deliverContent(publication);
                    return;
                }
            }
            listener.failed(new ContentException("No publication " + options.uniqueId));
        } catch (Exception e) {
            listener.failed(new ContentException(e.toString()));
        }
    }

    @Override
    public void getEdition(String editionGuid, IContentListener<PageCollection> listener) {
        try {
            for (ReaderPublication publication : read()) {
                for (ReaderEdition edition : publication.getEditions()) {
                    if (edition.getEditionGuid().equals(editionGuid)) {
                        listener.deliverContent(edition);
                        return;
                    }
                }
            }
            listener.failed(new ContentException("No edition " + editionGuid));
        } catch (Exception e) {
            listener.failed(new ContentException(e.toString()));
        }
    }

    private List<ReaderPublication> read() throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(configManager.getContentFile()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Content.class).publications;
        }
    }

    private static class Content {
        List<ReaderPublication> publications;
    }
}
