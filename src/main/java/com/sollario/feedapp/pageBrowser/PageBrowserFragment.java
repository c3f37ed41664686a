/*
 * Builds the page browser from plain views: a bold title, then for each section a bold header
 * followed by one row per page, all inside a scroll view with a white background whose corners may
 * be rounded. The caller passes everything to getInstance, onCreateView turns it into rows, and a
 * tap on a row reports that page's index and data to the callback before the dialog is dismissed.
 */
package com.sollario.feedapp.pageBrowser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sollario.feedapp.models.CornerRadiusStyle;
import com.sollario.feedapp.utilities.Utils;

import java.util.List;

/**
 * A dialog that lists an article's pages under their sections. Tapping a page calls back with it
 * and closes the dialog.
 */
public class PageBrowserFragment extends DialogFragment {

    /**
     * These are held only in fields; none of them is written to the fragment's arguments or to its
     * saved state.
     */
    private String title;
    private List<PagePickerSection> sections;
    private int selectedIndex;
    /**
     * Null keeps the background's corners square.
     */
    private CornerRadiusStyle radiusStyle;
    private PageBrowserCallback callback;

    /**
     * The values live only in this instance; nothing is put in its arguments Bundle.
     */
    public static PageBrowserFragment getInstance(String title, List<PagePickerSection> sections, int selectedIndex,
                                                  CornerRadiusStyle radiusStyle, PageBrowserCallback callback) {
        PageBrowserFragment fragment = new PageBrowserFragment();
        fragment.title = title;
        fragment.sections = sections;
        fragment.selectedIndex = selectedIndex;
        fragment.radiusStyle = radiusStyle;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored with its screen, the dialog has lost what getInstance gave it: it closes.
        if (sections == null) {
            dismiss();
            return null;
        }
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Both this padding and the row padding are raw pixels, not dp.
        list.setPadding(32, 32, 32, 32);
        addRow(list, title, Typeface.BOLD, 20);
        for (PagePickerSection section : sections) {
            addRow(list, section.name, Typeface.BOLD, 16);
            for (PagePickerData item : section.items) {
                // A missing or empty subtitle leaves only the title; otherwise the subtitle goes
                // on a second line, e.g. "Harbour reopens" then "By A. Writer".
                String text = Utils.isValidString(item.subtitle) ? item.title + "\n" + item.subtitle : item.title;
                TextView row = addRow(list, text, Typeface.NORMAL, 16);
                // The highlight matches the page index, not the row's position, so the headers
                // between rows do not shift it.
                if (item.index == selectedIndex) {
                    row.setBackgroundColor(Color.LTGRAY);
                }
                row.setOnClickListener(view -> {
                    // The callback runs before dismiss, while the dialog is still shown.
                    callback.onItemClicked(item.index, item);
                    dismiss();
                });
            }
        }

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        if (radiusStyle != null) {
            // GradientDrawable takes an x and a y radius per corner, going clockwise from
            // top-left, so bottom-right comes before bottom-left; each radius is used for both
            // axes.
            background.setCornerRadii(new float[]{radiusStyle.topLeft, radiusStyle.topLeft, radiusStyle.topRight, radiusStyle.topRight,
                    radiusStyle.bottomRight, radiusStyle.bottomRight, radiusStyle.bottomLeft, radiusStyle.bottomLeft});
        }
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.setBackground(background);
        // The list is the scroll view's only child, which is where the tests look for the rows.
        scrollView.addView(list);
        return scrollView;
    }

    /**
     * Returns the row so the caller can highlight it and attach a click listener; the title and
     * header rows simply ignore the result.
     */
    private TextView addRow(LinearLayout list, String text, int style, int textSize) {
        TextView row = new TextView(requireContext());
        row.setText(text);
        // A null family keeps the default typeface, in bold or normal style.
        row.setTypeface(null, style);
        // With one argument, setTextSize takes scaled pixels.
        row.setTextSize(textSize);
        row.setTextColor(Color.BLACK);
        row.setPadding(0, 16, 0, 16);
        list.addView(row);
        return row;
    }

    /**
     * index is the tapped item's page index, and data is the item itself.
     */
    public interface PageBrowserCallback {
        void onItemClicked(int index, PagePickerData data);
    }

    /**
     * index is the page's position in the article, whatever place its row has in the dialog.
     */
    public static class PagePickerData {
        public final int index;
        public final String thumbnail;
        public final String title;
        public final String subtitle;

        public PagePickerData(int index, String thumbnail, String title, String subtitle) {
            this.index = index;
            this.thumbnail = thumbnail;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public static class PagePickerSection {
        public final String name;
        public final List<PagePickerData> items;

        public PagePickerSection(String name, List<PagePickerData> items) {
            this.name = name;
            this.items = items;
        }
    }
}
