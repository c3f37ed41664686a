/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): an action that the
 * action manager delivers to its observers, with its parameters.
 */
package com.sollario.reader_sdk.component.action;

import java.util.EnumMap;
import java.util.Map;

public class Action {

    public enum ActionName {
        OPEN_NEXT_PAGE, OPEN_PREVIOUS_PAGE, PAGE_CHANGED, TOGGLE_PAGEBROWSER, TOGGLE_FIT_TO_WIDTH,
        ADD_BOOKMARK, REMOVE_BOOKMARK, FONT_ADJUSTER, FONT_SIZE, TOGGLE_TTS_DIALOG, OPEN_CUSTOM_VIEW,
        SHARE_PAGE, PRINT_PAGE
    }

    public enum ActionParam {
        VISIBILITY, URI, CUSTOM_VIEW, PAGE_INDEX, FONT_SIZE
    }

    private final ActionName name;

    private final Map<ActionParam, Object> params = new EnumMap<>(ActionParam.class);

    public Action(ActionName name, String source) {
        this.name = name;
    }

    public ActionName getName() {
        return name;
    }

    public Action addParam(ActionParam param, Object value) {
        params.put(param, value);
        return this;
    }

    public Object getParam(ActionParam param) {
        return params.get(param);
    }
}
