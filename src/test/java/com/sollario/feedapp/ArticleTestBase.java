/*
 * Shared Robolectric tests for the plug-in's article screens. Each test edits the parsed example
 * article, then a subclass's open() sends it to the plug-in through FlutterSide, builds the
 * activity that the plug-in starts, and keeps its controller for recreation. Helpers tap views,
 * drain the main looper, and read back through sent() what the screen sent to Flutter, so every
 * assertion sees work that was posted as well as work run at once.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.feedapp.example.FlutterSide;
import com.sollario.feedapp.language.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;

/**
 * Opens an article screen through the plug-in, on the example's article as each test changes it;
 * the tests here run on each screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ArticleTestBase {

    /**
     * The Robolectric application that the plug-in binding and the started intents go through.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final FlutterSide flutter = new FlutterSide(null);
    /**
     * Each test edits this before opening; open serialises it at call time, so later edits affect
     * only the next open.
     */
    protected JsonObject article;
    /**
     * Set by open(method, screen) to the controller of the latest screen; recreate and get act on
     * that screen only.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void attach() throws IOException {
        new ArticleSDKLauncher().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, flutter));
        Language.setInstance(null);
        try (FileReader reader = new FileReader("example/article.json")) {
            // webViewData in the example file is itself a JSON string, so it is parsed a second
            // time into article.
            String data = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("arguments").get("webViewData").getAsString();
            article = JsonParser.parseString(data).getAsJsonObject();
        }
    }

    /**
     * Opens the subclass's screen on the current article and returns it.
     */
    protected abstract AppCompatActivity open();

    /**
     * Zero-based index of the page the screen shows, compared with startIndex and with page
     * browser jumps.
     */
    protected abstract int currentPage(AppCompatActivity screen);

    /** The ids of the screen's text-to-speech button and panel. */
    protected abstract int[] textToSpeechIds();

    /**
     * Clicks and then idles, so work the listener posted, such as a dialog's fragment transaction,
     * has run before the test looks.
     */
    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void textToSpeechPanelSendsItsControls() {
        flutter.replies.put("isTTSBookmarked", true);
        AppCompatActivity screen = open();
        // Index 0 of textToSpeechIds is the button that is tapped, and index 1 is the panel
        // searched for the controls.
        tap(screen, textToSpeechIds()[0]);
        assertEquals(true, ((Map<?, ?>) sent("ttsPanelVisibility")).get("isOpen"));
        assertEquals(R.drawable.text_to_speech_active, icon(screen.findViewById(textToSpeechIds()[0])));

        View panel = screen.findViewById(textToSpeechIds()[1]);
        ((SeekBar) panel.findViewById(R.id.tts_seek_bar)).setProgress(40);
        assertEquals(40, ((Map<?, ?>) sent("ttsSeekBarChanged")).get("seekBarValue"));
        panel.findViewById(R.id.tts_play).performClick();
        assertEquals(true, ((Map<?, ?>) sent("ttsTogglePlayback")).get("play"));
        panel.findViewById(R.id.tts_bookmark).performClick();
        assertEquals(0, ((Map<?, ?>) sent("ttsToggleBookmark")).get("index"));
        assertEquals("Audio saved", ((TextView) panel.findViewById(R.id.tts_bookmark)).getText().toString());
        panel.findViewById(R.id.tts_close).performClick();
        assertEquals(false, ((Map<?, ?>) sent("ttsPanelVisibility")).get("isOpen"));
    }

    @Test
    public void pageBrowserGroupsPagesBySectionAndJumps() {
        // Page 1 moves to Sport and page 2 to News, so the dialog groups by section rather than by
        // page order: News holds pages 0 and 2, and Sport holds page 1.
        page(1).addProperty("section", "Sport");
        page(2).addProperty("section", "News");
        AppCompatActivity screen = open();
        tap(screen, R.id.bottombar_text);
        assertEquals(Arrays.asList("Story 1 of 3", "News", "Harbour reopens\nBy A. Writer", "Cup final tonight\nBy C. Columnist",
                "Sport", "Council votes on budget\nBy B. Reporter"), pageBrowserRows(screen));
        // Row 3 counts the title and the News header, so it is "Cup final tonight", the row of
        // page 2.
        tapPageBrowserRow(screen, 3);
        assertEquals(2, currentPage(screen));
        // The tap dismisses the dialog, so its tag no longer finds a fragment.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("PAGEBROWSER"));
    }

    @Test
    public void pageBrowserOpenWhenTheScreenIsRecreatedClosesAndTheScreenStaysOnItsPage() {
        // Both screens open on startIndex again when recreated.
        properties().addProperty("startIndex", 1);
        AppCompatActivity screen = open();
        tap(screen, R.id.bottombar_text);
        // Recreation restores the dialog without the fields getInstance set, so
        // PageBrowserFragment's null check dismisses it.
        controller.recreate();
        idle();
        // recreate replaces the activity, so the old reference would point at the destroyed
        // screen.
        screen = (AppCompatActivity) controller.get();
        assertFalse(screen.isFinishing());
        assertEquals(1, currentPage(screen));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("PAGEBROWSER"));
        tap(screen, R.id.bottombar_text);
        assertEquals("Story 1 of 3", pageBrowserRows(screen).get(0));
    }

    @Test
    public void meteringCountsLoggedOutReadersAndSendsThemToLogin() {
        properties().addProperty("meteringStartCount", 10);
        AppCompatActivity screen = open();
        // The start page is let through at the limit, and counted.
        assertEquals(true, sent("incrementMetering"));
        // The first Next is let through; the second sends showLogin, after which the screen
        // finishes.
        tap(screen, R.id.next_button);
        assertFalse(flutter.methods().contains("showLogin"));
        tap(screen, R.id.next_button);
        assertEquals(true, sent("showLogin"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void meteringSkipsPurchasesAndFreePagesUnlessFreePagesAreMetered() {
        properties().addProperty("canAccessEditionWithPurchases", true);
        open();
        assertFalse(flutter.methods().contains("incrementMetering"));

        // Edits build up in article, so each later open carries every earlier change.
        properties().addProperty("canAccessEditionWithPurchases", false);
        properties().addProperty("startIndex", 1);
        open();
        assertFalse(flutter.methods().contains("incrementMetering"));

        // With free pages metered and the jump to login turned off, the page is counted but the
        // screen stays open.
        properties().addProperty("meterFreeArticles", true);
        properties().addProperty("jumpToLoginOnMeteringExceded", false);
        properties().addProperty("meteringStartCount", 30);
        open();
        assertEquals(true, sent("incrementMetering"));
        assertFalse(flutter.methods().contains("showLogin"));
    }

    protected JsonObject properties() {
        return article.getAsJsonObject("webViewProperties");
    }

    protected JsonObject page(int index) {
        return article.getAsJsonArray("webViewPages").get(index).getAsJsonObject();
    }

    /**
     * Sends the article as webViewData on the article_sdk channel, then builds whatever activity
     * that call started; setup runs the activity through create, start and resume, and idle lets
     * posted startup work finish.
     */
    protected <T extends Activity> T open(String method, Class<T> screen) {
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("webViewData", article.toString());
        flutter.call("article_sdk", method, arguments);
        // getNextStartedActivity takes this intent off Robolectric's list, so started() returns a
        // later one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        idle();
        return opened.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The arguments of the last call of method that the screen sent to Flutter. */
    protected Object sent(String method) {
        List<MethodCall> received = flutter.received;
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).method.equals(method)) {
                return received.get(i).arguments;
            }
        }
        throw new AssertionError(method + " was not sent; sent: " + flutter.methods());
    }

    protected static String html(WebView view) {
        // The HTML from the last loadDataWithBaseURL call on view, as Robolectric's shadow
        // recorded it.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    protected static int icon(ImageView view) {
        // The resource id that the view's current drawable was created from, so an icon swap can
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the link url in the loaded page view, as its WebViewClient sees a tap. */
    protected static void tapLink(WebView view, String url) {
        // Calls the view's WebViewClient directly with a main-frame GET request made by a gesture,
        // the way a user's tap would reach it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    /** The texts of the page browser dialog that the screen shows, title first. */
    protected static List<String> pageBrowserRows(AppCompatActivity screen) {
        DialogFragment browser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PAGEBROWSER");
        // The dialog's root is PageBrowserFragment's ScrollView, and its child 0 is the list
        // holding the title, section and page rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) browser.requireView()).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * row counts every row from the title down, headers included; idle lets the callback's work
     * and the dismissal finish.
     */
    protected static void tapPageBrowserRow(AppCompatActivity screen, int row) {
        DialogFragment browser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PAGEBROWSER");
        ((ViewGroup) ((ViewGroup) browser.requireView()).getChildAt(0)).getChildAt(row).performClick();
        idle();
    }
}
