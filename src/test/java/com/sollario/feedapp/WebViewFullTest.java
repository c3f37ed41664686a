/*
 * Runs the WebViewFull article screen, which holds one WebContentView per page inside a ViewPager,
 * through the ArticleTestBase helpers. The overrides tell the base which screen to open, that the
 * current page is the pager's item, and which ids hold text to speech. Page views are reached
 * through myPagerAdapter.containers by page index. Each test checks the HTML a container loaded,
 * the calls recorded by the flutter test double, or how the toolbar and bars respond to taps and
 * scrolling.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollario.feedapp.gallery.GalleryActivity;
import com.sollario.feedapp.models.CornerRadiusStyle;
import com.sollario.feedapp.models.GalleryItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WebViewFullTest extends ArticleTestBase {

    @Override
    protected WebViewFull open() {
        return open("openWebViewFull", WebViewFull.class);
    }

    @Override
    protected int currentPage(AppCompatActivity screen) {
        // On this screen the pager's current item is the page index.
        return ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Override
    protected int[] textToSpeechIds() {
        return new int[]{R.id.textToSpeech, R.id.textToSpeechView};
    }

    @Test
    public void opensAtStartIndexAndReportsEachPageChange() {
        properties().addProperty("startIndex", 1);
        flutter.replies.put("isBookmarked", true);
        WebViewFull screen = open();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // containers is indexed by page, so index 1 is the page the screen opened on.
        String html = html(screen.myPagerAdapter.containers.get(1));
        // A fresh page starts at multiplier 1.0, and its style names georgiaregular as a font
        // family.
        assertTrue(html, html.contains("<body class=\"\" style=\"font-size: calc(1.0 * 100%)\">"));
        assertTrue(html, html.contains("font-family: georgiaregular"));
        // Unlike the simple screen, this one also sends logEvent, carrying the page index as the
        // string "1".
        assertEquals(Arrays.asList("articleViewed", "pageIndex", "logEvent", "isBookmarked", "isTTSBookmarked"), flutter.methods());
        assertEquals("1", sent("logEvent"));
        assertEquals(R.drawable.bookmarkactive, icon(screen.findViewById(R.id.bookmark)));

        tap(screen, R.id.next_button);
        assertEquals(2, pager.getCurrentItem());
        // Paging forward reports articleViewed with index 2.
        assertEquals(2, ((Map<?, ?>) sent("articleViewed")).get("index"));
        tap(screen, R.id.previous_button);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Setting the item directly only takes effect once idle runs the page-change callbacks.
        // Then isBookmarked is sent with the index as the string "0", not as an integer.
        idle();
        assertEquals("0", sent("isBookmarked"));
    }

    @Test
    public void toolbarSharesBookmarksAndCloses() {
        WebViewFull screen = open();
        tap(screen, R.id.share);
        assertEquals("0", sent("shareArticle"));

        ImageView bookmark = screen.findViewById(R.id.bookmark);
        tap(screen, R.id.bookmark);
        assertEquals(0, sent("toggleBookmark"));
        assertEquals(R.drawable.bookmarkactive, icon(bookmark));
        // The content description changes with the state, so an active bookmark reads as a remove
        // button.
        assertEquals("Remove Bookmark Button", bookmark.getContentDescription());
        tap(screen, R.id.bookmark);
        assertEquals(R.drawable.bookmarkinactive, icon(bookmark));

        tap(screen, R.id.back);
        assertTrue(screen.isFinishing());
        assertEquals("closeLiveArticle", flutter.methods().get(flutter.methods().size() - 1));
    }

    @Test
    public void textSizePanelResizesLoadedAndLaterPages() {
        WebViewFull screen = open();
        View panel = screen.findViewById(R.id.view_textsize);
        tap(screen, R.id.textsize);
        idleFor(500);
        assertTrue(panel.getLayoutParams().height > 0);
        assertEquals(R.drawable.text_size_active, icon(screen.findViewById(R.id.textsize)));

        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(5);
        // The font script goes to the web view in container 1, and updateFontSize carries the raw
        // progress 5.
        assertEquals("multiplyFontSize(1.5)", shadowOf(screen.myPagerAdapter.containers.get(1)).getLastEvaluatedJavascript());
        assertEquals(5, sent("updateFontSize"));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // A page reached after the change is built with multiplier 1.5 in its style.
        assertTrue(html(screen.myPagerAdapter.containers.get(2)).contains("calc(1.5 * 100%)"));

        tap(screen, R.id.btnsave);
        idleFor(500);
        // Save collapses the panel to height 0 once the 500 ms animation has run.
        assertEquals(0, panel.getLayoutParams().height);
    }

    @Test
    public void linksOpenTheirScreensOrGoToFlutter() {
        WebViewFull screen = open();
        WebContentView page = screen.myPagerAdapter.containers.get(0);
        tapLink(page, "https://example.org/harbour");
        // An ordinary external link starts the webview activity. Built from that intent, it loads
        // the same URL into the first child of its content view.
        ViewGroup browser = Robolectric.buildActivity(webview.class, started()).setup().get().findViewById(android.R.id.content);
        assertEquals("https://example.org/harbour", shadowOf((WebView) browser.getChildAt(0)).getLastLoadedUrl());
        // Before Android 7.0 a WebView reports a tap with the URL string alone.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/council");
        // The string form of the callback opens the link the same way as a tap, putting it in the
        // url extra.
        assertEquals("https://example.org/council", started().getStringExtra("url"));
        tapLink(page, "https://MY.portal.example/account");
        // The portal host is matched without regard to case, so an upper-case host still gets the
        // token. Over http, the URL opens unchanged.
        assertEquals("https://MY.portal.example/account?token=user-token", started().getStringExtra("url"));
        tapLink(page, "http://my.portal.example/account");
        assertEquals("http://my.portal.example/account", started().getStringExtra("url"));
        tapLink(page, "file://trinitymedia.ai/x");
        // A file link starts nothing.
        assertNull(started());

        tapLink(page, "app://gallery");
        Intent gallery = started();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery intent carries its items and a corner-radius style as serializable extras.
        // Here the second item's image is checked, along with a top-left radius of 24.
        assertEquals("https://example.org/images/harbour-2.jpg", ((List<GalleryItem>) gallery.getSerializableExtra("galleryItems")).get(1).image);
        assertEquals(24f, ((CornerRadiusStyle) gallery.getSerializableExtra("backgroundRadiusStyle")).topLeft, 0);
        // The gallery built from that intent puts a web view first in its root. That web view
        // shows each image at full width.
        ViewGroup galleryRoot = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(html((WebView) galleryRoot.getChildAt(0)).contains("<img style=\"width:100%\" src=\"https://example.org/images/harbour-2.jpg\"/>"));

        tapLink(page, "app://subscribe");
        assertEquals(0, sent("showSubscribe"));
        tapLink(screen.myPagerAdapter.containers.get(1), "app://login");
        // The index sent with subscribe or login comes from the page whose link was tapped, so
        // login from container 1 sends 1. Login also finishes the screen.
        assertEquals(1, sent("showLogin"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scrollingHidesAndShowsTheBars() {
        WebViewFull screen = open();
        WebContentView page = screen.myPagerAdapter.containers.get(0);
        View toolbar = screen.findViewById(R.id.toolbar2);
        // A sideways scroll leaves the bars, and the next scroll down still hides them.
        page.onScrollChanged(100, 0, 0, 0);
        // Each scroll change acts after a delay, so the looper is advanced 1100 ms before the bars
        // are checked.
        idleFor(1100);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        page.onScrollChanged(0, 300, 0, 0);
        idleFor(1100);
        // Scrolling down to 300 hides the toolbar, its shadow and the page control with GONE,
        // which also frees their layout space.
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_shadow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.page_control).getVisibility());
        page.onScrollChanged(0, 200, 0, 300);
        idleFor(1100);
        // Scrolling back up from 300 to 200 brings the toolbar and page control back.
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.page_control).getVisibility());

        page.onScrollChanged(0, 300, 0, 200);
        idleFor(1100);
        // After the bars are hidden again, an over-scroll clamped vertically brings the toolbar
        // back.
        page.onOverScrolled(0, 0, false, true);
        idleFor(500);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void labelsAreTranslatedWhenFlutterSentThem() {
        WebViewFull screen = open();
        assertEquals("Next", ((TextView) screen.findViewById(R.id.next_button)).getText().toString());

        // The translations take effect only on the screen opened next, so the labels are checked
        // after reopening it.
        flutter.call("article_sdk", "setLanguage", Map.of("next", "Weiter", "previous", "Zurück", "save", "Sichern", "textSizeTitle", "Schriftgröße"));
        screen = open();
        assertEquals("Weiter", ((TextView) screen.findViewById(R.id.next_button)).getText().toString());
        assertEquals("Zurück", ((TextView) screen.findViewById(R.id.previous_button)).getText().toString());
        assertEquals("Sichern", ((TextView) screen.findViewById(R.id.btnsave)).getText().toString());
        assertEquals("Schriftgröße", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
    }
}
