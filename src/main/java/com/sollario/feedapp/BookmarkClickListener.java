/*
 * Keeps the toolbar's bookmark button in step with WebViewFull's saved flag. Each tap inverts that
 * flag, picks the active or inactive icon from the screen's icon folder, tints it again and
 * updates the spoken label.
 */
package com.sollario.feedapp;

import android.view.View;
import android.widget.ImageView;

import com.sollario.feedapp.utilities.IconHandler;

/**
 * WebViewFull's bookmark button: asks Flutter to toggle the page's bookmark and flips the icon
 * straight away; the isBookmarked answer on the next page change sets the state again.
 */
public class BookmarkClickListener implements View.OnClickListener {

    private final ImageView imageView;
    private final WebViewFull activity;
    private final int index;
    private final String headerIconColor;

    public BookmarkClickListener(ImageView imageView, WebViewFull activity, int index, String headerColor, String headerIconColor) {
        this.imageView = imageView;
        this.activity = activity;
        this.index = index;
        this.headerIconColor = headerIconColor;
    }

    @Override
    public void onClick(View view) {
        try {
            if (ArticleSDKLauncher.channel != null) {
                // index is the page position given at construction, so Flutter knows which page to
                // toggle; with no channel attached, the icon still flips.
                ArticleSDKLauncher.channel.invokeMethod("toggleBookmark", index);
            }
            activity.setSaved(!activity.isSaved());
            Integer icon = IconHandler.getIcon(activity.isSaved() ? "bookmarkactive" : "bookmarkinactive",
                    activity.getIconFolder(), activity.getPackageName(), activity.getResources());
            // When IconHandler finds no icon, the button is left with no image rather than the old
            // one.
            imageView.setImageDrawable(icon != null ? activity.getDrawableCompat(icon) : null);
            // The new drawable is tinted again, as the toolbar's other icons are.
            activity.setDrawableTint(headerIconColor, imageView);
            imageView.setContentDescription(activity.isSaved() ? "Remove Bookmark Button" : "Add Bookmark Button");
        } catch (Exception ex) {
            // A failure is only printed, and by then the saved flag may already have been
            // inverted.
            ex.printStackTrace();
        }
    }
}
