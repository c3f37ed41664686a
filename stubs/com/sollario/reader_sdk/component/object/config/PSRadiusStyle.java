/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): corner radii.
 */
package com.sollario.reader_sdk.component.object.config;

public class PSRadiusStyle {

    public int topLeft;

    public int topRight;

    public int bottomLeft;

    public int bottomRight;
}
