/*
 * Builds the whole screen in code: an HTML page with one full-width image per gallery item, shown
 * in a transparent WebView over a black background. Both extras are read as Serializable objects
 * from the starting intent, and a missing extra is skipped. Any failure leaves the screen without
 * content.
 */
package com.sollario.feedapp.gallery;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.feedapp.models.CornerRadiusStyle;
import com.sollario.feedapp.models.GalleryItem;

import java.util.ArrayList;

/**
 * Shows the images of a page's gallery ("galleryItems"), one under the other, on a dark
 * background whose corners follow "backgroundRadiusStyle" when it is given.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
            ArrayList<GalleryItem> items = (ArrayList<GalleryItem>) getIntent().getSerializableExtra("galleryItems");
            if (items != null) {
                for (GalleryItem item : items) {
                    // htmlEncode stops a quote or angle bracket in an image address from ending
                    // the src attribute.
                    html.append("<img style=\"width:100%\" src=\"").append(TextUtils.htmlEncode(item.image)).append("\"/>");
                }
            }
            html.append("</body></html>");

            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.BLACK);
            CornerRadiusStyle radius = (CornerRadiusStyle) getIntent().getSerializableExtra("backgroundRadiusStyle");
            if (radius != null) {
                // setCornerRadii takes an x and a y radius per corner, clockwise from top left, so
                // a topLeft of 12 fills the first two of the eight slots with 12.
                background.setCornerRadii(new float[]{radius.topLeft, radius.topLeft, radius.topRight, radius.topRight,
                        radius.bottomRight, radius.bottomRight, radius.bottomLeft, radius.bottomLeft});
            }
            FrameLayout root = new FrameLayout(this);
            root.setBackground(background);
            WebView webView = new WebView(this);
            // Transparent so that the black background and its rounded corners show around the
            // images.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
            root.addView(webView);
            setContentView(root);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
