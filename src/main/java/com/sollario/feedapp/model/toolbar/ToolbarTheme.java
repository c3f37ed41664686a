/*
 * Holds three reader colours as strings behind getters only, with no setters; a colour that was
 * never set reads as null, and each needs a '#' added before it can be parsed.
 */
package com.sollario.feedapp.model.toolbar;

/**
 * The reader's colours, hex without the leading '#'.
 */
public class ToolbarTheme {

    private String toolbarColor;

    private String toolbarIconColor;

    private String bottombarIconColor;

    public String getToolbarColor() {
        return toolbarColor;
    }

    public String getToolbarIconColor() {
        return toolbarIconColor;
    }

    public String getBottombarIconColor() {
        return bottombarIconColor;
    }
}
