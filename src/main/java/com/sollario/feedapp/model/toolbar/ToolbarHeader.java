/*
 * Holds a header's list of actions; getActions returns the list as held, or null when it was never
 * set.
 */
package com.sollario.feedapp.model.toolbar;

import java.util.List;

/**
 * A reader header from the Flutter side: its actions, in the order they are shown.
 */
public class ToolbarHeader {

    private List<TabAction> actions;

    public List<TabAction> getActions() {
        return actions;
    }
}
