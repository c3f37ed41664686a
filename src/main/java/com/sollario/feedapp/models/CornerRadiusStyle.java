/*
 * Holds four float radii that read 0, a square corner, until set; being Serializable, it can go
 * into an Intent or Bundle.
 */
package com.sollario.feedapp.models;

import java.io.Serializable;

/**
 * Corner radii of a bar or panel, in pixels.
 */
public class CornerRadiusStyle implements Serializable {

    public float topLeft;

    public float topRight;

    public float bottomLeft;

    public float bottomRight;
}
