/*
 * One process-wide map shared by every holder of the instance. A value put under a name stays
 * until another put under that name replaces it, because nothing here removes entries.
 */
package com.sollario.feedapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what a screen is opened with when it is too large for an intent's extras.
 */
public class ExtendedDataHolder {

    private static final ExtendedDataHolder instance = new ExtendedDataHolder();

    private final Map<String, Object> extras = new HashMap<>();

    public static ExtendedDataHolder getInstance() {
        return instance;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    /**
     * Tells a name stored with a null value apart from a name never stored, which getExtra alone
     * cannot do.
     */
    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }
}
