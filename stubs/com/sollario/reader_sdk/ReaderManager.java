/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the singleton that
 * holds the SDK's action, config, content and courier managers.
 */
package com.sollario.reader_sdk;

import com.sollario.reader_sdk.component.action.ActionManager;
import com.sollario.reader_sdk.component.config.ConfigManager;
import com.sollario.reader_sdk.component.content.ContentManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.courier.CourierManager;

public class ReaderManager {

    private static ReaderManager instance;

    private static final ReaderLoader readerLoader = new ReaderLoader();

    private final ActionManager actionManager = new ActionManager();

    private final ConfigManager configManager = new ConfigManager();

    private final IContentManager contentManager = new ContentManager(configManager);

    private final CourierManager courierManager = new CourierManager();

    public static synchronized ReaderManager getInstance() {
        if (instance == null) {
            instance = new ReaderManager();
        }
        return instance;
    }

    public static ReaderLoader getReaderLoader() {
        return readerLoader;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public IContentManager getContentManager() {
        return contentManager;
    }

    public CourierManager getCourierManager() {
        return courierManager;
    }
}
