/*
 * Has no setters or constructor, so its fields change only by reflection, as Gson does when
 * parsing; any field absent from the parsed JSON reads as null.
 */
package com.sollario.feedapp.model.toolbar;

/**
 * One action of a reader header; value names the toolbar action ("Next", "Share", ...).
 */
public class TabAction {

    private String tabname;

    private String type;

    private String value;

    private String iconColor;

    public String getTabname() {
        return tabname;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getIconColor() {
        return iconColor;
    }
}
