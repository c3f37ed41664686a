/*
 * Feeds a ViewPager with article pages built from webViewPages. The screen first fills the
 * adapter's settings through its setters. instantiateItem then copies the font, text-size,
 * metering and login values into a new WebViewProperties and hands it, with the shared UrlHandler
 * and scroll listener, to a fresh WebContentView that loads the page at that position. Live views
 * are tracked in containers so the screen can reach pages already shown, and destroyItem drops
 * them again.
 */
package com.sollario.feedapp;

import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sollario.feedapp.models.ContentFontStyles;
import com.sollario.feedapp.models.WebViewPage;
import com.sollario.feedapp.models.WebViewProperties;

import java.util.ArrayList;

/**
 * One WebContentView a page. Each page is initialised from the adapter's state as it is when the
 * page is created, so a new text size or metering count reaches the pages created later.
 */
public class MyPagerAdapter extends PagerAdapter {

    /** The live pages by position. */
    public final ArrayMap<Integer, WebContentView> containers = new ArrayMap<>();

    /**
     * Starts empty, so getCount is 0 until setWebViewPages runs.
     */
    private ArrayList<WebViewPage> webViewPages = new ArrayList<>();
    private String loginState;
    private boolean canAccessEditionWithPurchases;
    private ContentFontStyles fontsData;
    private int maxMeteringPages;
    private int startMeteringCount;
    private float textSizeMultipler;
    private boolean meterFreeArticles;
    private boolean jumpToLoginOnMeteringExceded;
    private ArrayList<String> entitlements;
    private UrlHandler handlerInterface;
    private int startIndex;
    private WebViewScrollChangeListener webViewScrollChangeListener;

    /**
     * Fed by ObservableWebView's scroll callbacks; one listener is shared by all pages.
     */
    public interface WebViewScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    @Override
    public int getCount() {
        return webViewPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebContentView webView = new WebContentView(container.getContext());
        // Fields never set keep Java's defaults, so an unset multiplier reaches the page as 0f and
        // an unset login state as null.
        WebViewProperties properties = new WebViewProperties();
        properties.fontsData = fontsData;
        properties.textSizeMultiplier = textSizeMultipler;
        properties.meteringStartCount = startMeteringCount;
        properties.meteringMaxCount = maxMeteringPages;
        properties.loginState = loginState;
        // Every page gets the same UrlHandler, and the index passed to loadUrl is what tells the
        // pages apart.
        webView.initialise(properties, handlerInterface);
        webView.setScrollChangeListener(webViewScrollChangeListener);
        // position indexes webViewPages directly, so it must be below getCount; for a list of 5
        // pages, positions run from 0 to 4.
        webView.update(position, webViewPages.get(position));
        container.addView(webView);
        containers.put(position, webView);
        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps containers limited to pages the pager still holds: if pages 2 to 4 are live and
        // the pager destroys 2, only keys 3 and 4 remain.
        containers.remove(position);
    }

    public ArrayList<WebViewPage> getWebViewPages() {
        return webViewPages;
    }

    public void setWebViewPages(ArrayList<WebViewPage> webViewPages) {
        // Keeps the caller's list rather than a copy, so later changes to that list change
        // getCount directly.
        this.webViewPages = webViewPages;
    }

    public String getLoginState() {
        return loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public boolean getCanAccessEditionWithPurchases() {
        return canAccessEditionWithPurchases;
    }

    public void setCanAccessEditionWithPurchases(boolean canAccessEditionWithPurchases) {
        this.canAccessEditionWithPurchases = canAccessEditionWithPurchases;
    }

    public void setFontsData(ContentFontStyles fontsData) {
        this.fontsData = fontsData;
    }

    public int getMaxMeteringPages() {
        return maxMeteringPages;
    }

    public void setMaxMeteringPages(int maxMeteringPages) {
        this.maxMeteringPages = maxMeteringPages;
    }

    public int getStartMeteringCount() {
        return startMeteringCount;
    }

    public void setStartMeteringCount(int startMeteringCount) {
        this.startMeteringCount = startMeteringCount;
    }

    public void setTextSizeMultipler(float textSizeMultipler) {
        this.textSizeMultipler = textSizeMultipler;
    }

    public boolean getMeterFreeArticles() {
        return meterFreeArticles;
    }

    public void setMeterFreeArticles(boolean meterFreeArticles) {
        this.meterFreeArticles = meterFreeArticles;
    }

    public boolean getJumpToLoginOnMeteringExceded() {
        return jumpToLoginOnMeteringExceded;
    }

    public void setJumpToLoginOnMeteringExceded(boolean jumpToLoginOnMeteringExceded) {
        this.jumpToLoginOnMeteringExceded = jumpToLoginOnMeteringExceded;
    }

    public void setEntitlements(ArrayList<String> entitlements) {
        this.entitlements = entitlements;
    }

    public void setHandlerInterface(UrlHandler handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setWebViewScrollChangeListener(WebViewScrollChangeListener webViewScrollChangeListener) {
        this.webViewScrollChangeListener = webViewScrollChangeListener;
    }
}
