/*
 * Runs the edition reader end to end under Robolectric. Before each test, the reader plug-in
 * attaches to a fresh flutter test double, and settings gets a copy of the openReader arguments
 * from the example reader.json. Tests edit settings, send openReader, and build whichever activity
 * that call started. An observer records every Action the shared ReaderManager dispatches, so
 * toolbar taps can be checked by name and parameter, while flutter.received holds the calls sent
 * back to Flutter. Every controller built is kept and destroyed in close. A test that wants to
 * check a closing report removes and destroys its controller itself.
 */
package com.sollario.feedapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdSize;
import com.sollario.feedapp.ArticleSDKLauncher;
import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.example.FlutterSide;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.metering.UserMetering;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionObserver;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.fragment.reader.IReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** Opens the edition reader through the plug-in, with the example's reader settings as each test changes them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterReaderContainerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The plug-ins attach to this object. Test calls go in through call, and the calls they send
     * back are listed in received and methods.
     */
    private final FlutterSide flutter = new FlutterSide(null);
    private final List<Action> actions = new ArrayList<>();
    /**
     * Appends each dispatched Action in order, so last() is the newest one and clearing the list
     * isolates a single tap.
     */
    private final IActionObserver recorder = actions::add;
    /**
     * Kept in build order, so index 0 is the reader and index 1 is any popup opened from it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A mutable copy of the reader.json arguments, so a test can put or remove keys before calling
     * open.
     */
    private Map<String, Object> settings;

    @Before
    public void attach() throws IOException {
        // Attaching registers the plug-in on the binding's messenger, so openReader calls sent
        // through flutter reach it.
        new ReaderPluginLauncher().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, flutter));
        ReaderManager.getInstance().getActionManager().addObserver(recorder);
        // Clears any translations a previous test installed, so labels start out in their
        // defaults.
        Language.setInstance(null);
        try (FileReader reader = new FileReader("example/reader.json")) {
            // LONG_OR_DOUBLE keeps whole numbers such as counts as Long, where Gson's default
            // would make every number a Double.
            Map<String, Object> call = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, new TypeToken<HashMap<String, Object>>() { }.getType());
            settings = new HashMap<>((Map<String, Object>) call.get("arguments"));
        }
    }

    @After
    public void close() {
        // ReaderManager is reached through getInstance and is shared across tests. Removing the
        // observer stops one test's recorder from collecting actions in the next.
        ReaderManager.getInstance().getActionManager().removeObserver(recorder);
        for (ActivityController<?> controller : opened) {
            // Lifecycle order matters here: destroy is what sends the closing reports.
            controller.pause().stop().destroy();
        }
    }

    private FlutterReaderContainerActivity open() {
        flutter.call("reader_plugin", "openReader", settings);
        // openReader only starts an intent. The activity is then built from the next started
        // intent.
        return open(FlutterReaderContainerActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume. The idle that follows lets posted fetch and layout
        // work finish before the test looks.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(FlutterReaderContainerActivity reader) {
        // A null fragment means no edition was opened, which is the case for a failed fetch.
        return reader.mReaderFragment == null ? null : reader.mReaderFragment.getCurrentPage().getTitle();
    }

    private static ReaderPage article(FlutterPopupsReaderContainerActivity popup) {
        return ((IReader) popup.getSupportFragmentManager().findFragmentById(R.id.popup_reader_container)).getCurrentPage();
    }

    private static View find(View root, CharSequence text, int flags) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, flags);
        // Takes the first match. With no match, get(0) throws and the test fails.
        return views.get(0);
    }

    private static void tapToolbar(View screenRoot, String label) {
        // Buttons are found by content description, and idle runs whatever the click posted.
        find(screenRoot, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        idle();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Action last() {
        return actions.get(actions.size() - 1);
    }

    @Test
    public void opensTheEditionThatTheCallNamesAfterFetchingIt() {
        FlutterReaderContainerActivity reader = open();
        // The reader opens the edition named in reader.json, shows its first page, and hides the
        // spinner once the content is ready.
        assertEquals("Front page", title(reader));
        assertEquals("ed-2026-12-15", reader.mCurrentEdition.getEditionGuid());
        assertEquals(View.GONE, reader.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void opensAnEditionHandedInWithItsPagesOrThePublicationsFirst() throws IOException {
        try (FileReader content = new FileReader("example/content.json")) {
            // This is the second edition of the first publication in content.json. Its first page
            // is retitled so the test can tell whether the reader used the handed-in map rather
            // than fetching the edition.
            Map<?, ?> edition = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) new Gson().fromJson(content, Map.class)
                    .get("publications")).get(0)).get("editions")).get(1);
            ((Map<String, Object>) ((List<?>) edition.get("pages")).get(0)).put("title", "Handed in");
            settings.put("edition", edition);
        }
        assertEquals("Handed in", title(open()));

        settings.remove("edition");
        // With no edition argument, the reader picks an edition from the publication and again
        // opens on Front page.
        FlutterReaderContainerActivity reader = open();
        assertEquals("ed-2026-12-16", reader.mCurrentEdition.getEditionGuid());
        assertEquals("Front page", title(reader));
    }

    @Test
    public void aFailedFetchHidesTheSpinner() {
        // An unknown edition guid, and then an unknown publication guid, each leave the fragment
        // null with the spinner hidden rather than spinning.
        settings.put("edition", Map.of("editionGuid", "no-such-edition"));
        FlutterReaderContainerActivity reader = open();
        assertNull(reader.mReaderFragment);
        assertEquals(View.GONE, reader.findViewById(R.id.progressBar).getVisibility());

        settings.remove("edition");
        settings.put("publicationGuid", "no-such-publication");
        reader = open();
        assertNull(reader.mReaderFragment);
        assertEquals(View.GONE, reader.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void toolbarShowsBackAndTheKnownHeaderActionsInOrderAndSendsThem() {
        FlutterReaderContainerActivity reader = open();
        View root = reader.findViewById(R.id.navigation_bar);
        View next = find(root, "Next page", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        android.view.ViewGroup items = (android.view.ViewGroup) next.getParent();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(items.getChildAt(i).getContentDescription().toString());
        }
        // Header actions appear in this fixed order inside one parent. Back sits elsewhere, so it
        // is only added afterwards for the bounds check.
        assertEquals(Arrays.asList("Previous page", "Next page", "Pages", "Text size", "Text to speech", "Bookmark", "Double page",
                "Share", "Print", "Puzzle"), labels);
        labels.add("Back");
        assertButtonsInside(root, labels);
        assertEquals(Color.WHITE, ((ImageView) next).getImageTintList().getDefaultColor());
        GradientDrawable curve = (GradientDrawable) ((LayerDrawable) root.getBackground()).findDrawableByLayerId(R.id.toolbarCurveDrawable);
        // GradientDrawable radii come as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two bottom corners are rounded, by 24.
        assertArrayEquals(new float[]{0, 0, 0, 0, 24, 24, 24, 24}, curve.getCornerRadii(), 0);

        // These arrays are parallel: each label maps to the Action its tap dispatches. The list is
        // cleared before every tap so that index 0 belongs to that tap.
        String[] tapped = {"Previous page", "Next page", "Text size", "Text to speech", "Double page", "Share", "Print"};
        Action.ActionName[] sent = {Action.ActionName.OPEN_PREVIOUS_PAGE, Action.ActionName.OPEN_NEXT_PAGE, Action.ActionName.FONT_ADJUSTER,
                Action.ActionName.TOGGLE_TTS_DIALOG, Action.ActionName.TOGGLE_FIT_TO_WIDTH, Action.ActionName.SHARE_PAGE, Action.ActionName.PRINT_PAGE};
        for (int i = 0; i < tapped.length; i++) {
            actions.clear();
            tapToolbar(root, tapped[i]);
            assertEquals(tapped[i], sent[i], actions.get(0).getName());
        }
        actions.clear();
        tapToolbar(root, "Pages");
        // Pages sends an action whose VISIBILITY parameter is VISIBLE.
        assertEquals(View.VISIBLE, actions.get(0).getParam(Action.ActionParam.VISIBILITY));
        tapToolbar(root, "Puzzle");
        assertEquals("puzzleWebBrowser", last().getParam(Action.ActionParam.CUSTOM_VIEW));
        // Bookmark alternates between add and remove on successive taps.
        tapToolbar(root, "Bookmark");
        assertEquals(Action.ActionName.ADD_BOOKMARK, last().getName());
        tapToolbar(root, "Bookmark");
        assertEquals(Action.ActionName.REMOVE_BOOKMARK, last().getName());
        tapToolbar(root, "Back");
        assertTrue(reader.isFinishing());

        // The layout is checked again at a second screen size, on a newly opened reader.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        assertButtonsInside(open().findViewById(R.id.navigation_bar), labels);
    }

    /** Fails unless each labelled button lies inside the toolbar. */
    private static void assertButtonsInside(View toolbar, List<String> labels) {
        // Only horizontal bounds are compared, and a button of width 0 also fails the check.
        int[] bar = new int[2];
        toolbar.getLocationOnScreen(bar);
        for (String label : labels) {
            View button = find(toolbar, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            assertTrue(label + " at " + at[0] + ".." + (at[0] + button.getWidth()) + " in " + bar[0] + ".." + (bar[0] + toolbar.getWidth()),
                    button.getWidth() > 0 && at[0] >= bar[0] && at[0] + button.getWidth() <= bar[0] + toolbar.getWidth());
        }
    }

    @Test
    public void fontAdjusterAndTextToSpeechViewShowOneAtATime() {
        FlutterReaderContainerActivity reader = open();
        View root = reader.findViewById(R.id.navigation_bar);
        tapToolbar(root, "Text size");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fontadjusterView).getVisibility());
        tapToolbar(root, "Text to speech");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.psTextToSpeechView).getVisibility());
        // Opening text to speech hides the font adjuster. A second tap on text to speech then
        // hides that view too.
        assertEquals(View.GONE, reader.findViewById(R.id.fontadjusterView).getVisibility());
        tapToolbar(root, "Text to speech");
        assertEquals(View.GONE, reader.findViewById(R.id.psTextToSpeechView).getVisibility());
    }

    @Test
    public void footerPagesThroughTheEditionAndOpensThePageBrowser() {
        FlutterReaderContainerActivity reader = open();
        assertEquals("View all pages", text(reader, R.id.tvLabel));
        // On the first page, previous is INVISIBLE. Weather is page 2 and the last page, so next
        // hides there.
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.tvPrev).getVisibility());
        reader.findViewById(R.id.tvNext).performClick();
        idle();
        assertEquals("Weather", title(reader));
        assertEquals("2", text(reader, R.id.tvPage));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.tvNext).getVisibility());
        reader.findViewById(R.id.tvPrev).performClick();
        assertEquals("Front page", title(reader));
        reader.findViewById(R.id.tvLabel).performClick();
        // The label opens the page browser through TOGGLE_PAGEBROWSER.
        assertEquals(Action.ActionName.TOGGLE_PAGEBROWSER, last().getName());

        // setLanguage is handled by the article SDK plug-in, so that plug-in is attached first.
        // The reader opened afterwards shows the translated label.
        new ArticleSDKLauncher().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, flutter));
        flutter.call("article_sdk", "setLanguage", Map.of("viewAllPages", "Alle Seiten"));
        assertEquals("Alle Seiten", text(open(), R.id.tvLabel));
    }

    @Test
    public void advertsLoadAfterAPageIsShownAtMostFourTimesAndStopOnPause() throws InterruptedException {
        // With an interval of 1 and a 5.6 s wait, more loads could fit than the four the footer
        // reaches, which shows the cap.
        settings.put("refreshOnInterval", 1);
        FlutterReaderContainerActivity reader = open();
        TextView top = (TextView) ((android.view.ViewGroup) reader.mAdViewToolbar).getChildAt(0);
        TextView bottom = (TextView) ((android.view.ViewGroup) reader.mAdViewFooter).getChildAt(0);
        assertEquals(View.VISIBLE, reader.mAdViewToolbar.getVisibility());
        assertEquals("", bottom.getText().toString());
        // The test waits in real time rather than only advancing the looper clock. It then idles
        // to run what the timer posted.
        Thread.sleep(5600);
        idle();
        // Only the bottom banner keeps the interval schedule, and the count stops it at four.
        assertEquals("Ad reader-banner #4", bottom.getText().toString());
        // The footer banner's height is 50 dp converted to pixels.
        assertEquals(Math.round(50 * reader.getResources().getDisplayMetrics().density), bottom.getLayoutParams().height);
        // The toolbar banner is visible but keeps empty text.
        assertEquals("", top.getText().toString());

        tapToolbar(reader.findViewById(R.id.navigation_bar), "Pages");
        // The page browser hides the footer advert, and paging shows it again.
        assertEquals(View.GONE, reader.mAdViewFooter.getVisibility());
        reader.findViewById(R.id.tvNext).performClick();
        idle();
        assertEquals(View.VISIBLE, reader.mAdViewFooter.getVisibility());
        opened.get(0).pause();
        Thread.sleep(1200);
        idle();
        // While paused, no further load changes the text.
        assertEquals("Ad reader-banner #4", bottom.getText().toString());
        opened.get(0).resume();
        assertEquals(View.VISIBLE, reader.mAdViewToolbar.getVisibility());
    }

    @Test
    public void advertTypesMapToTheirSizes() {
        FlutterReaderContainerActivity reader = open();
        String[] names = {"BANNER", "LARGE_BANNER", "SMART_BANNER", "FULL_BANNER", "LEADERBOARD", "FLUID", "MEDIUM_RECTANGLE", "SEARCH", "OTHER"};
        AdSize[] sizes = {AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.SMART_BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD, AdSize.FLUID,
                AdSize.MEDIUM_RECTANGLE, AdSize.SEARCH, AdSize.BANNER};
        for (int i = 0; i < names.length; i++) {
            // Unknown names such as OTHER fall back to BANNER.
            assertEquals(names[i], sizes[i], reader.getAdType(names[i]));
        }
    }

    @Test
    public void downloadOfferSendsTheEditionGuid() {
        FlutterReaderContainerActivity reader = open();
        View offer = reader.findViewById(R.id.downloadEditionDialog);
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.findViewById(R.id.download_yes).performClick();
        assertEquals(Arrays.asList("downloadEdition"), flutter.methods());
        // Yes sends downloadEdition with the edition guid as a plain string, then hides the offer.
        assertEquals("ed-2026-12-15", flutter.received.get(0).arguments);
        assertEquals(View.GONE, offer.getVisibility());

        settings.put("shouldShowDownloadOnReadDialogue", false);
        // Turning the setting off keeps the offer hidden from the start.
        assertEquals(View.GONE, open().findViewById(R.id.downloadEditionDialog).getVisibility());
    }

    @Test
    public void aPublicationWithoutEditionsOffersNoDownloadAndClosingStillReports() throws IOException {
        // The temporary content file holds one publication with no editions. contentFile points
        // the reader at it.
        Path content = Files.createTempFile("content", ".json");
        content.toFile().deleteOnExit();
        Files.writeString(content, "{\"publications\": [{\"uniqueId\": \"daily-news\", \"editions\": []}]}");
        settings.remove("edition");
        settings.put("contentFile", content.toString());
        FlutterReaderContainerActivity reader = open();
        assertNull(reader.mCurrentEdition);
        assertEquals(View.GONE, reader.findViewById(R.id.downloadEditionDialog).getVisibility());

        UserMetering.hasExceded = true;
        opened.remove(0).pause().stop().destroy();
        assertEquals("closeReader", flutter.received.get(0).method);
        assertEquals(true, ((Map<?, ?>) flutter.received.get(0).arguments).get("isMetering"));
        // Even with no edition, closing sends closeReader, carrying the metering flag and no
        // editionguid key.
        assertNull(((Map<?, ?>) flutter.received.get(0).arguments).get("editionguid"));
    }

    @Test
    public void closingReportsTheEditionAndMeteringOnceAndStateIsRestored() {
        FlutterReaderContainerActivity reader = open();
        // Recreating the activity replaces the instance. The new one restores the edition and the
        // content-ready flag, so the old reference is refetched.
        opened.get(0).recreate();
        reader = (FlutterReaderContainerActivity) opened.get(0).get();
        assertEquals("ed-2026-12-15", reader.mCurrentEdition.getEditionGuid());
        assertTrue(reader.mContentReady);

        // The opening calls are cleared, so index 0 is the closing report.
        flutter.received.clear();
        UserMetering.hasExceded = true;
        opened.remove(0).pause().stop().destroy();
        assertEquals(Map.of("isMetering", true, "editionguid", "ed-2026-12-15"), flutter.received.get(0).arguments);
        // Closing reports the metering flag together with the edition, then resets the flag to
        // false.
        assertFalse(UserMetering.hasExceded);
    }

    @Test
    public void articlePopupOpensWithItsHeaderAndAFooterOverTheEditionsArticles() {
        settings.remove("edition");
        FlutterReaderContainerActivity reader = open();
        // Tapping an article's text in the reader starts the popup activity, which is built from
        // that intent.
        find(reader.findViewById(R.id.reader_container), "Council votes on budget", View.FIND_VIEWS_WITH_TEXT).performClick();
        FlutterPopupsReaderContainerActivity popup = open(FlutterPopupsReaderContainerActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("Council votes on budget", article(popup).getTitle());
        // The popup footer shows the article's page label and an articles label in place of the
        // pages one.
        assertEquals("A2", text(popup, R.id.tvPage));
        assertEquals("View all articles", text(popup, R.id.tvLabel));
        View toolbar = popup.findViewById(R.id.navigationBarView);
        tapToolbar(toolbar, "Next page");
        // Next page moves to the following article. It is the last one, so next hides.
        assertEquals("Cup final tonight", article(popup).getTitle());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.tvNext).getVisibility());
        tapToolbar(toolbar, "Bookmark");
        assertTrue(article(popup).isBookmarked());
        tapToolbar(toolbar, "Text size");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.fontadjusterView).getVisibility());

        opened.remove(1).pause().stop().destroy();
        // Destroying the popup, at index 1, sends closeArticleReader with the edition guid and a
        // false metering flag.
        assertEquals(Map.of("isMetering", false, "editionguid", "ed-2026-12-16"), flutter.received.get(0).arguments);
        assertEquals("closeArticleReader", flutter.received.get(0).method);
    }
}
