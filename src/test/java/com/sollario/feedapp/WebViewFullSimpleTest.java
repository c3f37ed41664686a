/*
 * Runs the WebViewFullSimple article screen through the helpers in ArticleTestBase. The three
 * overrides tell the base which screen to open, how to read its current page index, and which ids
 * hold its text-to-speech controls, so the shared base tests also run against this screen. The
 * tests here tap buttons and links. They then check the HTML in the screen's single
 * WebContentView, the calls recorded by the flutter test double, and the state of the widgets.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.feedapp.gallery.GalleryActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class WebViewFullSimpleTest extends ArticleTestBase {

    @Override
    protected WebViewFullSimple open() {
        return open("openWebViewFullSimple", WebViewFullSimple.class);
    }

    @Override
    protected int currentPage(AppCompatActivity screen) {
        // This screen shows every page in one web view and keeps the selected index itself, so the
        // page comes from the screen rather than from a pager.
        return ((WebViewFullSimple) screen).getCurrentSelectedIndex();
    }

    @Override
    protected int[] textToSpeechIds() {
        return new int[]{R.id.textToSpeech1, R.id.textToSpeechView1};
    }

    private static String shown(WebViewFullSimple screen) {
        // Returns the HTML most recently loaded into the one web view, which is swapped on each
        // page change.
        return html(screen.findViewById(R.id.webView));
    }

    @Test
    public void opensAtStartIndexAndReportsEachPageChange() {
        // Both settings must be made before open, because the first page and the bookmark icon are
        // decided while the screen starts.
        properties().addProperty("startIndex", 1);
        flutter.replies.put("isBookmarked", true);
        WebViewFullSimple screen = open();
        assertTrue(shown(screen).contains("<h1>Council votes on budget</h1>"));
        assertTrue(shown(screen).contains("style=\"font-size: calc(1.0 * 100%)\""));
        // Opening sends exactly these four calls, in this order, and sends no logEvent.
        assertEquals(Arrays.asList("articleViewed", "pageIndex", "isBookmarked", "isTTSBookmarked"), flutter.methods());
        assertEquals(R.drawable.bookmarkactive, icon(screen.findViewById(R.id.bookmark)));
        // Page 1 of three is the middle page, so both arrows show. The last page hides next and
        // the first page hides previous. INVISIBLE keeps the layout space.
        assertPageButtons(screen, View.VISIBLE, View.VISIBLE);

        tap(screen, R.id.next_button);
        assertTrue(shown(screen).contains("<h1>Cup final tonight</h1>"));
        // Moving from page 1 to 2 reports index 2 inside a map. Later, isBookmarked is asked again
        // with the new index as a plain integer: 1, then 0.
        assertEquals(2, ((Map<?, ?>) sent("pageIndex")).get("index"));
        assertPageButtons(screen, View.VISIBLE, View.INVISIBLE);
        tap(screen, R.id.previous_button);
        assertTrue(shown(screen).contains("<h1>Council votes on budget</h1>"));
        assertEquals(1, sent("isBookmarked"));
        assertPageButtons(screen, View.VISIBLE, View.VISIBLE);
        tap(screen, R.id.previous_button);
        assertEquals(0, sent("isBookmarked"));
        assertPageButtons(screen, View.INVISIBLE, View.VISIBLE);
    }

    private static void assertPageButtons(WebViewFullSimple screen, int previous, int next) {
        assertEquals(previous, screen.findViewById(R.id.previous_button).getVisibility());
        assertEquals(next, screen.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void toolbarSharesBookmarksAndCloses() {
        WebViewFullSimple screen = open();
        tap(screen, R.id.share);
        // Share sends the index as the string "0", while toggleBookmark sends the integer 0.
        assertEquals("0", sent("shareArticle"));

        ImageView bookmark = screen.findViewById(R.id.bookmark);
        tap(screen, R.id.bookmark);
        assertEquals(0, sent("toggleBookmark"));
        // The icon flips on each tap without waiting for a reply from Flutter.
        assertEquals(R.drawable.bookmarkactive, icon(bookmark));
        tap(screen, R.id.bookmark);
        assertEquals(R.drawable.bookmarkinactive, icon(bookmark));

        tap(screen, R.id.back);
        assertTrue(screen.isFinishing());
        // Back finishes the screen, and closeLiveArticle is the last call it sends.
        assertEquals("closeLiveArticle", flutter.methods().get(flutter.methods().size() - 1));
    }

    @Test
    public void textSizePanelResizesTheLoadedAndLaterPages() {
        WebViewFullSimple screen = open();
        View panel = screen.findViewById(R.id.view_textsize);
        tap(screen, R.id.textsize);
        // The panel opens with an animation, so the looper is advanced 500 ms before its height is
        // checked.
        idleFor(500);
        assertTrue(panel.getLayoutParams().height > 0);
        assertEquals(R.drawable.text_size_active, icon(screen.findViewById(R.id.textsize)));

        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(5);
        // Progress 5 becomes multiplier 1.5. It is applied to the loaded page by script, not by a
        // reload, and Flutter receives the raw progress 5.
        assertEquals("multiplyFontSize(1.5)", shadowOf((WebContentView) screen.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        assertEquals(5, sent("updateFontSize"));
        tap(screen, R.id.next_button);
        // The next page is built with the new multiplier already in its body style.
        assertTrue(shown(screen).contains("calc(1.5 * 100%)"));

        tap(screen, R.id.btnsave);
        idleFor(500);
        // Save collapses the panel back to height 0 once its animation has run.
        assertEquals(0, panel.getLayoutParams().height);
    }

    @Test
    public void linksOpenTheirScreensOrGoToFlutter() {
        WebViewFullSimple screen = open();
        WebContentView page = screen.findViewById(R.id.webView);
        // An https link on the portal host opens with the user's token added as a query parameter.
        // The same host over http opens unchanged.
        tapLink(page, "https://portal.publisher.example/account");
        assertEquals("https://portal.publisher.example/account?token=user-token", started().getStringExtra("url"));
        tapLink(page, "http://portal.publisher.example/account");
        assertEquals("http://portal.publisher.example/account", started().getStringExtra("url"));
        tapLink(page, "file://trinitymedia.ai/x");
        // A file link starts no activity at all.
        assertNull(started());
        tapLink(page, "app://gallery");
        // app links are routed by name: gallery opens GalleryActivity, while subscribe and login
        // are sent to Flutter with the page index 0.
        assertEquals(GalleryActivity.class.getName(), started().getComponent().getClassName());
        tapLink(page, "app://subscribe");
        assertEquals(0, sent("showSubscribe"));
        tapLink(page, "app://login");
        assertEquals(0, sent("showLogin"));
        // After the login link, the screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageControlCountsPagesInTheTranslatedWordsWithoutPageBrowser() {
        // Without a page browser, the bottom bar shows a counter built from the page word, the
        // number, the "of" word and the total.
        properties().addProperty("hasPageBrowser", false);
        WebViewFullSimple screen = open();
        assertEquals("Page 1 of 3", ((TextView) screen.findViewById(R.id.bottombar_text)).getText().toString());
        assertEquals("Next", ((TextView) screen.findViewById(R.id.next_button)).getText().toString());

        // Translations apply only to screens opened afterwards, which is why the screen is opened
        // again before the German labels are checked.
        flutter.call("article_sdk", "setLanguage",
                Map.of("page", "Seite", "of", "von", "next", "Weiter", "previous", "Zurück", "textSizeDesc", "Größe wählen"));
        screen = open();
        assertEquals("Seite 1 von 3", ((TextView) screen.findViewById(R.id.bottombar_text)).getText().toString());
        assertEquals("Weiter", ((TextView) screen.findViewById(R.id.next_button)).getText().toString());
        assertEquals("Zurück", ((TextView) screen.findViewById(R.id.previous_button)).getText().toString());
        assertEquals("Größe wählen", ((TextView) screen.findViewById(R.id.txtdesc2)).getText().toString());
    }
}
