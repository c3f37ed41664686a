/*
 * Checks how WebContentView fills placeholders in a page's HTML: the metering flag, the text-size
 * multiplier and the font names. The fill helper builds fresh properties and a page, calls
 * initialise and then update on a new view, and reads back the HTML that the Robolectric shadow
 * last saw loaded. The template puts one placeholder in each "|"-separated slot, so a test can
 * split the result and check a single slot.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sollario.feedapp.models.ContentFontStyles;
import com.sollario.feedapp.models.WebViewPage;
import com.sollario.feedapp.models.WebViewProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebContentViewTest {

    /**
     * Slot order is metering flag, multiplier, then five font placeholders. A font placeholder
     * that is not filled stays as its literal text.
     */
    private static final String TEMPLATE = "{{{User.MeteringExceded}}}|{{{fontMultiplier}}}|StyleFont1Name|StyleFont2Name|StyleFont10Name|StyleFont11Name|StyleFont14Name";

    /**
     * The multiplier is fixed at 1.25, so the second slot always reads 1.25. Only login state,
     * metering counts, access level and fonts vary between calls.
     */
    private static String fill(String loginState, int startCount, int maxCount, String accessLevel, ContentFontStyles fonts) {
        WebViewProperties properties = new WebViewProperties();
        properties.loginState = loginState;
        properties.meteringStartCount = startCount;
        properties.meteringMaxCount = maxCount;
        properties.textSizeMultiplier = 1.25f;
        properties.fontsData = fonts;
        WebViewPage page = new WebViewPage();
        page.htmlContent = TEMPLATE;
        page.accessLevel = accessLevel;
        WebContentView view = new WebContentView(RuntimeEnvironment.getApplication());
        // initialise has to run before update, because update fills the template from the
        // properties that initialise received.
        view.initialise(properties, null);
        view.update(0, page);
        // This is the data string that the view passed to loadDataWithBaseURL.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static ContentFontStyles.FontStyle font(String name) {
        ContentFontStyles.FontStyle font = new ContentFontStyles.FontStyle();
        font.name = name;
        return font;
    }

    private static ContentFontStyles fonts() {
        ContentFontStyles fonts = new ContentFontStyles();
        fonts.headline = font("Georgia");
        fonts.body = font("Open-Sans");
        fonts.author = font("Open-Sans");
        fonts.subheadline = font("Open-Sans");
        fonts.imagecaption = font("Lato-Italic");
        return fonts;
    }

    @Test
    public void onlyLoggedOutReadersPastTheLimitSeeMeteringExceeded() {
        // Worked cases: logged out at 10 of 10 on a metered page gives "exceded", and 9 of 10
        // gives empty. At 10 of 10 a free page gives empty, but 11 of 10 gives "exceded" even when
        // free. A logged-in reader never sees it, even at 50 of 10.
        assertEquals("exceded", fill("loggedout", 10, 10, "metered", null).split("\\|")[0]);
        assertEquals("", fill("loggedout", 9, 10, "metered", null).split("\\|")[0]);
        assertEquals("", fill("loggedout", 10, 10, "free", null).split("\\|")[0]);
        assertEquals("exceded", fill("loggedout", 11, 10, "free", null).split("\\|")[0]);
        assertEquals("", fill("loggedin", 50, 10, "metered", null).split("\\|")[0]);
    }

    @Test
    public void fillsTheMultiplierAndLeavesFontsWithoutFontsData() {
        assertEquals("|1.25|StyleFont1Name|StyleFont2Name|StyleFont10Name|StyleFont11Name|StyleFont14Name",
                fill("loggedin", 0, 10, "free", null));
    }

    @Test
    public void fillsFontNamesWithBodyFallbacksForCategoryAndTimestamp() {
        ContentFontStyles fonts = fonts();
        // Names are lower-cased with hyphens dropped, so "Lato-Italic" becomes latoitalic. Georgia
        // becomes georgiaregular. With no category or timestamp font, those two slots repeat
        // opensans, the body font.
        assertEquals("|1.25|georgiaregular|opensans|latoitalic|opensans|opensans", fill("loggedin", 0, 10, "free", fonts));
        fonts.category = font("Oswald-Bold");
        fonts.timestamp = font("Mono");
        assertEquals("|1.25|georgiaregular|opensans|latoitalic|oswaldbold|mono", fill("loggedin", 0, 10, "free", fonts));
        // Once the headline font is removed, no font slot is filled, even though the other fonts
        // remain set.
        fonts.headline = null;
        assertEquals("|1.25|StyleFont1Name|StyleFont2Name|StyleFont10Name|StyleFont11Name|StyleFont14Name",
                fill("loggedin", 0, 10, "free", fonts));
    }
}
