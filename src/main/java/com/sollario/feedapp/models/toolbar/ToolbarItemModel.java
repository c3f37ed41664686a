/*
 * One button's data for CustomToolbar: icon is a drawable id, and iconColor, when set, wins over
 * the toolbar's buttonColor.
 */
package com.sollario.feedapp.models.toolbar;

/**
 * One toolbar button: value is the action it stands for, icon its drawable and label its
 * description.
 */
public class ToolbarItemModel {

    public String type;

    public int icon;

    public String name;

    public String value;

    public String toolbarText;

    public String label;

    public String iconColor;
}
