/*
 * Lets one outside listener follow a page's scrolling. Each scroll or over-scroll first runs
 * WebView's own handling and is then passed on unchanged to the listener set last, if there is
 * one.
 */
package com.sollario.feedapp;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes and over-scrolls to a listener.
 */
public class ObservableWebView extends WebView {

    /**
     * Only one listener is kept; setting another replaces it, and setting null stops the reports.
     */
    private MyPagerAdapter.WebViewScrollChangeListener scrollChangeListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangeListener(MyPagerAdapter.WebViewScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // super runs first, so the view's scroll position is already updated when the listener is
        // told.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollChangeListener != null) {
            scrollChangeListener.onOverScroll(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
