/*
 * Fills an article's HTML template and shows it in this WebView. initialise copies font,
 * text-size, metering and login values and a URL handler into fields. update then runs three
 * substitutions in order (metering flag, font-size multiplier, font declarations) and loads the
 * result. Taps on links inside the page are not loaded by the WebView; they go to the handler
 * along with the page index given to update. setTextSize changes the multiplier in the field,
 * which later update calls use, and also in the page already loaded through a script call.
 */
package com.sollario.feedapp;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollario.feedapp.models.ContentFontStyles;
import com.sollario.feedapp.models.WebViewPage;
import com.sollario.feedapp.models.WebViewProperties;

public class WebContentView extends ObservableWebView {


    WebViewProperties webViewProperties;
    ContentFontStyles fontsData = null;
    /**
     * Count of pages already read; meteringExceeded adds one for a metered page and compares the
     * total with maxMeteringPages.
     */
    int startMeteringCount = 0;
    int maxMeteringPages = 10;
    /**
     * Only the value "loggedout" turns metering on. If initialise stores null here, the equals
     * call throws inside meteringExceeded's try, and metering counts as not exceeded.
     */
    String loginState = "";
    /**
     * Written into the template as text, so 1f becomes "1.0" and 1.25f becomes "1.25".
     */
    float textSizeMultiplier = 1f;
    /**
     * Stays null until initialise runs; link taps are then dropped, since both overrides check it.
     */
    UrlHandler handlerInterface = null;

    public WebContentView(Context context) {
        super(context);
    }

    public WebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextSize(float textSizeMultiplier){
        this.textSizeMultiplier = textSizeMultiplier;
        // Calls a multiplyFontSize function in the loaded page's script; the callback only logs
        // the script's return value.
        evaluateJavascript("multiplyFontSize("+textSizeMultiplier+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e("onReceiveValue",":"+s);
            }
        });
    }

    /**
     * Must run before update, because the substitutions read these fields. If webViewProperties is
     * null, the first read throws and nothing is assigned, so the defaults stay in place.
     */
    public void initialise(WebViewProperties webViewProperties, UrlHandler handlerInterface){
        try {
            this.fontsData = webViewProperties.fontsData;
            this.textSizeMultiplier = webViewProperties.textSizeMultiplier;
            this.handlerInterface = handlerInterface;
            this.startMeteringCount = webViewProperties.meteringStartCount;
            this.maxMeteringPages = webViewProperties.meteringMaxCount;
            this.loginState = webViewProperties.loginState;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void update(final int index, WebViewPage webViewPage){
        try {
            String readyHtml = webViewPage.htmlContent;
            // Each helper catches its own failure and returns its input unchanged, so a failed
            // step leaves its placeholder in the HTML and the next step still runs.
            readyHtml = checkMeteringString(readyHtml, webViewPage.accessLevel);
            readyHtml = setTextSizeMultiplier(readyHtml);
            readyHtml = setFonts(readyHtml);
            WebSettings settings = getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUseWideViewPort(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settings.setOffscreenPreRaster(true);
            }
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Relative URLs such as font/name.ttf from setFonts resolve against the app's resource
            // directory through this base URL.
            loadDataWithBaseURL("file:///android_res/", readyHtml, "text/html", "utf-8", null);
            // The client is replaced on each update, so the index it passes to the handler is
            // always the one from the latest update call.
            setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        if (request.getUrl() != null && handlerInterface != null) {
                            String url = request.getUrl().toString();
                            handlerInterface.loadUrl(url, index);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Returns true even without a handler, so the WebView never leaves the loaded
                    // article on its own.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (url != null && handlerInterface != null) {
                            handlerInterface.loadUrl(url, index);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private String setFonts(String html){
        try {
            //Set Fonts
            if (fontsData == null){
                return html;
            }
            // A null headline, body, author, subheadline or imagecaption object throws here,
            // before any replace, so the HTML comes back unchanged. A null name only yields an
            // empty string from mapFontName.
            String ronetaddisplayFont = mapFontName(fontsData.headline.name);  //StyleFont1Name
            String ronetadtextFont = mapFontName(fontsData.body.name); //StyleFont2Name
            String metaFont = mapFontName(fontsData.author.name); //StyleFont5Name
            String overlineFont = mapFontName(fontsData.subheadline.name); //StyleFont6Name
            String imageCaptionFont = mapFontName(fontsData.imagecaption.name); //StyleFont7Name
            // Falls back to the body font when category is absent, just as the heading slot falls
            // back when timestamp is absent.
            String articleTagFont = mapFontName(fontsData.body.name); //StyleFont11Name
            if (fontsData.category != null){
                articleTagFont = mapFontName(fontsData.category.name); //StyleFont11Name
            }
            String articleHeadingFont = mapFontName(fontsData.body.name); //StyleFont13Name
            if (fontsData.timestamp != null){
                articleHeadingFont = mapFontName(fontsData.timestamp.name); //StyleFont14Name
            }

            // Duplicate names give duplicate rules: with no category and no timestamp, the body
            // font gets three identical @font-face entries.
            String javafontdeclaration = "";
            javafontdeclaration += "@font-face {font-family: '" + ronetaddisplayFont + "';src: url('font/" + ronetaddisplayFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + ronetadtextFont + "';src: url('font/" + ronetadtextFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + metaFont + "';src: url('font/" + metaFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + overlineFont + "';src: url('font/" + overlineFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + imageCaptionFont + "';src: url('font/" + imageCaptionFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + articleTagFont + "';src: url('font/" + articleTagFont + ".ttf')} ";
            javafontdeclaration += "@font-face {font-family: '" + articleHeadingFont + "';src: url('font/" + articleHeadingFont + ".ttf')} ";

            html = html.replace("{{{Fonts}}}", javafontdeclaration);
            html = html.replace("StyleFont1Name", ronetaddisplayFont);  //Headline
            html = html.replace("StyleFont3Name", ronetaddisplayFont);

            html = html.replace("StyleFont2Name", ronetadtextFont);
            html = html.replace("StyleFont4Name", ronetadtextFont);

            html = html.replace("StyleFont5Name", metaFont); //Byline
            html = html.replace("StyleFont8Name", metaFont);

            html = html.replace("StyleFont6Name", overlineFont);
            html = html.replace("StyleFont9Name", overlineFont);

            html = html.replace("StyleFont7Name", imageCaptionFont); //CaptionFont
            html = html.replace("StyleFont10Name", imageCaptionFont);
            html = html.replace("StyleFont20Name", imageCaptionFont);

            html = html.replace("StyleFont11Name", articleTagFont);
            html = html.replace("StyleFont12Name", articleTagFont);

            html = html.replace("StyleFont13Name", articleHeadingFont);
            html = html.replace("StyleFont14Name", articleHeadingFont);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return html;
    }

    /**
     * Example: "Georgia" becomes "Georgia-Regular" and then "georgiaregular"; "Open-Sans-Bold"
     * becomes "opensansbold". The result must match a .ttf name under font/. A null font throws
     * inside the try, and the method returns "".
     */
    private String mapFontName(String font){
        String retval = "";
        try {
            if (font.equals("Georgia")){
                font = "Georgia-Regular";
            }
            retval = font.replace("-","").toLowerCase();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return retval;
    }

    private String setTextSizeMultiplier(String html){
        try {
            // Set multiplier
            html = html.replace("{{{fontMultiplier}}}", textSizeMultiplier + "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return html;
    }

    /**
     * Writes "exceded" into the placeholder only when the limit is passed, and an empty string
     * otherwise, so the marker never reaches the page unreplaced unless html is null.
     */
    private String checkMeteringString(String html, String accessString){
        try {
            if (meteringExceeded(accessString)) {
                html = html.replace("{{{User.MeteringExceded}}}", "exceded");
            } else {
                html = html.replace("{{{User.MeteringExceded}}}", "");
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return html;
    }

    /**
     * Only logged-out users are metered. Example: start count 10, max 10 and a "metered" page give
     * 11 > 10, so the result is true. Any other access level keeps the count at 10, so the result
     * is false. The count goes into a local variable, so repeated update calls never add up.
     */
    private boolean meteringExceeded(String accessString){
        boolean retval = false;
        try {
            // Metering
            // Are they logged out?
            if (loginState.equals("loggedout")) {
                int localStartMeteringCount = startMeteringCount;
                if (accessString.equals("metered")) {
                    localStartMeteringCount++;
                }
                if (localStartMeteringCount > maxMeteringPages) {
                    retval = true;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return retval;
    }
}
