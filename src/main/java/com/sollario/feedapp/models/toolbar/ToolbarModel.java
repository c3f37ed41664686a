/*
 * CustomToolbar.applyConfig reads only leftItems, rightItems, buttonColor and backgroundColor; a
 * null item list adds nothing to that side.
 */
package com.sollario.feedapp.models.toolbar;

import java.util.List;

/**
 * What CustomToolbar lays out: the items at its left and right, with its colours (hex without
 * the leading '#').
 */
public class ToolbarModel {

    public String logo;

    public int homeHeight;

    public int naturalHeight;

    public String buttonColor;

    public String backgroundColor;

    public List<ToolbarItemModel> leftItems;

    public List<ToolbarItemModel> rightItems;
}
