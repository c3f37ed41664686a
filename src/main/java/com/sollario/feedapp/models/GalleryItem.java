/*
 * Holds one gallery image as a string; being Serializable, it can go into an Intent.
 */
package com.sollario.feedapp.models;

import java.io.Serializable;

/**
 * One image of a page's gallery.
 */
public class GalleryItem implements Serializable {

    public String image;
}
