/*
 * Inflates a footer layout with previous, page number, label and next text views, and wires them
 * all to a single INavigationFooterView callback. The callback must be set before setCurrentPage,
 * which asks it for the page text and the page count each time a page is shown; setTheme only
 * changes colours.
 */
package com.sollario.feedapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.feedapp.R;

/**
 * The readers' footer: previous and next, the current page's number, and a label that opens the
 * page browser. What it shows and what its buttons do come from its callback.
 */
public class NavigationFooterView extends LinearLayout {

    private INavigationFooterView callback;

    public NavigationFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.navigation_footer_view, this);
    }

    /** Colours are hex without the leading '#'; a missing or malformed one leaves the footer as it is. */
    public void setTheme(String iconColor, String backgroundColor) {
        try {
            // The text colours are applied before the background is parsed, so a bad
            // backgroundColor on its own still recolours the texts, while a bad iconColor stops
            // both.
            int color = Color.parseColor("#" + iconColor);
            for (int id : new int[]{R.id.tvPrev, R.id.tvPage, R.id.tvLabel, R.id.tvNext}) {
                ((TextView) findViewById(id)).setTextColor(color);
            }
            setBackgroundColor(Color.parseColor("#" + backgroundColor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setNavigationFooterViewCallback(INavigationFooterView callback) {
        this.callback = callback;
        ((TextView) findViewById(R.id.tvLabel)).setText(callback.getFooterLabel());
        findViewById(R.id.tvPrev).setOnClickListener(view -> callback.onPreviousButtonClick());
        findViewById(R.id.tvNext).setOnClickListener(view -> callback.onNextButtonClick());
        findViewById(R.id.tvLabel).setOnClickListener(view -> callback.onFooterLabelClick());
    }

    /** Shows the page's number, and previous and next only where there is a page to go to. */
    public void setCurrentPage(int pageIndex) {
        try {
            ((TextView) findViewById(R.id.tvPage)).setText(callback.getPageNumberString(pageIndex));
            // INVISIBLE keeps the buttons' space, so the page number does not move. Example with 3
            // pages: index 0 hides previous, index 1 shows both, and index 2 hides next.
            findViewById(R.id.tvPrev).setVisibility(pageIndex > 0 ? VISIBLE : INVISIBLE);
            findViewById(R.id.tvNext).setVisibility(pageIndex < callback.getTotalPageCount() - 1 ? VISIBLE : INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface INavigationFooterView {
        /**
         * pageNumber is the zero-based index that was given to setCurrentPage.
         */
        String getPageNumberString(int pageNumber);

        int getTotalPageCount();

        String getFooterLabel();

        void onPreviousButtonClick();

        void onNextButtonClick();

        void onFooterLabelClick();
    }
}
