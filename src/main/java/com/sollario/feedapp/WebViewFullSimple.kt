/*
 * Shows a paged article reader built from a JSON payload taken from ExtendedDataHolder, with a
 * tinted toolbar, a bottom page control, a sliding text-size panel and a sliding text-to-speech
 * panel. onCreate parses the payload into webViewData, runs the setup methods and then opens the
 * start page through onCurrentSelectedIndexChanged. Every page change passes through that method:
 * it reports the page over ArticleSDKLauncher.channel, asks for bookmark state, applies metering,
 * rebuilds the toolbar actions and hands the page to WebContentView. Click listeners and channel
 * replies read and write shared fields such as currentSelectedIndex, mCurrentPageIndex and the two
 * panel flags, so setup has to finish before any navigation. Most methods catch exceptions and
 * only print the stack trace.
 */
package com.sollario.feedapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.google.gson.Gson
import com.sollario.feedapp.custom_views.TextToSpeechView
import com.sollario.feedapp.gallery.GalleryActivity
import com.sollario.feedapp.language.Language
import com.sollario.feedapp.models.WebViewData
import com.sollario.feedapp.models.WebViewPage
import com.sollario.feedapp.pageBrowser.PageBrowserFragment
import com.sollario.feedapp.pageBrowser.PageBrowserFragment.PagePickerData
import com.sollario.feedapp.pageBrowser.PageBrowserFragment.PagePickerSection
import com.sollario.feedapp.utilities.IconHandler
import com.sollario.feedapp.utils.Utils
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Implements the text-to-speech panel callback, so seek, playback, bookmark and close events from
 * TextToSpeechView are forwarded over the channel, each tagged with mCurrentPageIndex.
 */
class WebViewFullSimple : AppCompatActivity(), TextToSpeechView.ITextToSpeechCallback {
    /**
     * Written by updateItemActions and used as the page index in every text-to-speech message. It
     * is assigned before the page lookup there, so it follows the new page even if that lookup
     * throws.
     */
    var mCurrentPageIndex = 0

    /**
     * Holds the last Boolean reply to isTTSBookmarked. It is pushed into the text-to-speech view
     * and is not changed locally.
     */
    var isCurrentAudioSaved = false
    /**
     * Set from the asynchronous isBookmarked reply on each page change and flipped locally on each
     * bookmark tap, without waiting for a reply, so the icon can change before the Flutter side
     * confirms.
     */
    var isCurrentItemSaved = false
    /**
     * Index of the page on screen. Next and previous add or subtract one with no clamping; the
     * range is kept only because updatePageControl hides the buttons on the first and last page.
     */
    var currentSelectedIndex = 0
    /**
     * Flipped only inside slide(). It decides that method's animation direction and which
     * text-size icon updateItemActions shows.
     */
    var isTextSizePanelOpen = false
    /**
     * Flipped only inside toggleTextToSpeechPanel(). updateItemActions reads it to pick the icon
     * and to close an open panel when the page changes.
     */
    var isTextToSpeechPanelOpen = false
    /**
     * Passed to every IconHandler.getIcon lookup. It stays empty until onCreate copies it from the
     * payload properties.
     */
    private var iconFolder: String = ""

    /**
     * Assigned only when the holder's map contains "webViewData". If that key is missing, the next
     * read of this field throws, and onCreate's catch skips all remaining setup.
     */
    lateinit var webViewData: WebViewData

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A physical diagonal of seven inches or more lets the sensor choose the orientation.
            // Other devices keep whatever orientation is requested elsewhere.
            if (isTablet()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }

            setContentView(R.layout.activity_web_view_full_simple)

            // The callback is registered before the payload is read, so the panel can report
            // events even if the setup below fails.
            findViewById<TextToSpeechView>(R.id.textToSpeechView1).setTextToSpeechCallback(this);

            // The payload comes from a process-wide holder rather than from Intent extras. The
            // unchecked cast expects a String-to-String map, and any other value type fails only
            // when it is read.
            val extendedData = ExtendedDataHolder.getInstance()
            if (extendedData.hasExtra("data")) {
                val data = extendedData.getExtra("data") as HashMap<String, String>
                val article = data["webViewData"]
                if (article != null) {
                    // The string goes through JSONObject and back to text before Gson sees it.
                    // Malformed JSON therefore throws JSONException here, which the outer catch
                    // handles.
                    val jsonObject = JSONObject(article)

                    val gson = Gson()
                    webViewData = gson.fromJson(jsonObject.toString(), WebViewData::class.java)
                }
                iconFolder = webViewData.webViewProperties.iconFolder

                // The order matters. The web view must be initialised before
                // onCurrentSelectedIndexChanged calls update on it, and setupLanguageTranslations
                // runs after setupToolbar, so its texts are the ones that remain.
                setupWebView()
                setupToolbar()
                setupDialogsDesign();
                setupTextSizeDialog()
                setupPageBrowser()
                setupLanguageTranslations()

                // The start page passes 1 as updateMetering while next and previous pass 0, which
                // raises the metering threshold by one for the page opened first. checkMetering
                // shows the arithmetic.
                onCurrentSelectedIndexChanged(webViewData.webViewProperties.startIndex, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each label is replaced only when the Language singleton supplies a string that
     * Utils.isStringValid accepts; otherwise the layout text stays. The next and previous buttons
     * are looked up inside page_control.
     */
    private fun setupLanguageTranslations() {
        val language = Language.getInstance();
        if (language != null) {
            if(Utils.isStringValid(language.textSizeTitle)) {
                val textSizeTitleView = findViewById<TextView>(R.id.textView2)
                textSizeTitleView.text = language.textSizeTitle
            }

            if(Utils.isStringValid(language.textSizeDesc)) {
                val textSizeDescView = findViewById<TextView>(R.id.txtdesc2)
                textSizeDescView.text = language.textSizeDesc
            }

            if(Utils.isStringValid(language.save)) {
                val saveView = findViewById<TextView>(R.id.btnsave)
                saveView.text = language.save
            }


            if(Utils.isStringValid(language.next)) {
                val pageControl = findViewById<View>(R.id.page_control)
                val nextView = pageControl.findViewById<AppCompatTextView>(R.id.next_button)
                nextView.text = language.next
            }

            if(Utils.isStringValid(language.previous)) {
                val pageControl = findViewById<View>(R.id.page_control)
                val previousView = pageControl.findViewById<AppCompatTextView>(R.id.previous_button)
                previousView.text = language.previous
            }
        }
    }


    /**
     * Gives both sliding panels the rounded_edge layer list, with the header corner radii applied
     * to its shape layer. cornerRadii takes eight values, an x and y pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left. Each pair repeats one radius, so every
     * corner is circular. The single drawable instance is set on both panels, so a later change to
     * it shows on both.
     */
    private fun setupDialogsDesign() {
        val cornerRadius = webViewData.webViewProperties.headerCornerRadiusStyle;
        val layerDrawable =
            ContextCompat.getDrawable(this, R.drawable.rounded_edge) as LayerDrawable?
        if (cornerRadius != null && layerDrawable != null) {
            (layerDrawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable).cornerRadii =
                floatArrayOf(
                    cornerRadius.topLeft, cornerRadius.topLeft,
                    cornerRadius.topRight, cornerRadius.topRight,
                    cornerRadius.bottomRight, cornerRadius.bottomRight,
                    cornerRadius.bottomLeft, cornerRadius.bottomLeft
                )
        }
        findViewById<LinearLayout>(R.id.view_textsize).background = layerDrawable;
        findViewById<TextToSpeechView>(R.id.textToSpeechView1).background = layerDrawable;
    }

    /**
     * Builds the toolbar background from the toolbar layer list, with the header radii, tinted
     * with toolbarColor. It also tints the back, share, bookmark and text-size icons with
     * toolbarIconColor. Colors are hex strings without '#', so "1A2B3C" is parsed as "#1A2B3C".
     */
    private fun setupToolbar() {
        try {
            val toolbarColor = webViewData.webViewProperties.toolbarColor;
            val toolbarIconColor = webViewData.webViewProperties.toolbarIconColor;

            val cornerRadius = webViewData.webViewProperties.headerCornerRadiusStyle;
            val layerDrawable =
                ContextCompat.getDrawable(this, R.drawable.toolbar) as LayerDrawable?
            if (cornerRadius != null && layerDrawable != null) {
                (layerDrawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable).cornerRadii =
                    floatArrayOf(
                        cornerRadius.topLeft, cornerRadius.topLeft,
                        cornerRadius.topRight, cornerRadius.topRight,
                        cornerRadius.bottomRight, cornerRadius.bottomRight,
                        cornerRadius.bottomLeft, cornerRadius.bottomLeft
                    )
            }

            // The !! throws when the resource gives no drawable. The outer catch then stops the
            // rest of the toolbar setup, including the back button listener.
            if (toolbarColor != null) {
                setBackgroundDrawableColor(
                    findViewById<Toolbar>(R.id.toolbar2),
                    layerDrawable!!,
                    toolbarColor
                )
            }

            if (toolbarIconColor != null) {
                setDrawableTint(toolbarIconColor, findViewById<ImageView>(R.id.back))
                setDrawableTint(toolbarIconColor, findViewById<ImageView>(R.id.share))
                setDrawableTint(toolbarIconColor, findViewById<ImageView>(R.id.bookmark))
                setDrawableTint(toolbarIconColor, findViewById<ImageView>(R.id.textsize))
            }

            // The action bar is given a freshly loaded toolbar drawable, separate from the tinted
            // instance built above, and an empty title so only the custom icons show.
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar2))
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getDrawableCompat(R.drawable.toolbar))
                actionBar.setDisplayShowHomeEnabled(false)
                actionBar.title = ""
            }

            val backButton = findViewById<ImageView>(R.id.back)
            backButton.setImageDrawable(this.getDrawableCompat(R.drawable.back_arrow))
            // Going back calls the overridden finish(), which also tells the Flutter side that the
            // article was closed.
            backButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })


            // Sets the same texts as setupLanguageTranslations except the text-size title. Here
            // the next and previous buttons are found from the activity root instead of inside
            // page_control.
            val language = Language.getInstance();
            if (language != null) {
                if(Utils.isStringValid(language.textSizeDesc)) {
                    val textSizeDescView = findViewById<TextView>(R.id.txtdesc2)
                    textSizeDescView.text = language.textSizeDesc
                }

                if(Utils.isStringValid(language.save)) {
                    val saveView = findViewById<TextView>(R.id.btnsave)
                    saveView.text = language.save
                }


                if(Utils.isStringValid(language.next)) {
                    val nextView = findViewById<AppCompatTextView>(R.id.next_button)
                    nextView.text = language.next
                }

                if(Utils.isStringValid(language.previous)) {
                    val previousView = findViewById<AppCompatTextView>(R.id.previous_button)
                    previousView.text = language.previous
                }
            }


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Created with the looper of the thread that builds the activity.
     */
    private var mHandler: Handler = Handler()
    private var isAnimatingAppBars = false
    /**
     * When run, clears isAnimatingAppBars.
     */
    private var scrollListener = object : Runnable {
        override fun run() {
            isAnimatingAppBars = false
        }
    }

    /**
     * Rebuilds the toolbar actions for the page at index. Each of textSize, share, textToSpeech
     * and bookmark is shown only if the page's actions list contains that key, and is set to GONE
     * otherwise. The listeners are replaced on every call, and the share and bookmark listeners
     * capture this index, so they always act on the page that was current when they were set.
     */
    private fun updateItemActions(index: Int) {
        try {
            val toolbarColor = webViewData.webViewProperties.toolbarColor
            val toolbarIconColor = webViewData.webViewProperties.toolbarIconColor

            mCurrentPageIndex = index;

            val feedItem = webViewData.webViewPages[index]

            val actions = feedItem.actions;
            if (actions.contains("textSize")) {
                findViewById<ImageView>(R.id.textsize).visibility = View.VISIBLE;
                findViewById<ImageView>(R.id.textsize).let {

                    // The icon follows the panel flag, so an open text-size panel keeps its active
                    // icon after a page change.
                    var icon = if (isTextSizePanelOpen) {
                        IconHandler.getIcon(
                            "text_size_active",
                            iconFolder,
                            packageName,
                            it.resources
                        )
                    } else {
                        IconHandler.getIcon(
                            "textsize",
                            iconFolder,
                            packageName,
                            it.resources
                        )
                    }

                    it.setImageDrawable(
                        if(icon != null) getDrawableCompat(icon) else null
                    )

                    it.setOnClickListener {
                        slide(findViewById<LinearLayout>(R.id.view_textsize))
                    }
                }
            } else {
                findViewById<ImageView>(R.id.textsize).visibility = View.GONE;
            }

            if (actions.contains("share")) {
                findViewById<ImageView>(R.id.share).visibility = View.VISIBLE;
                findViewById<ImageView>(R.id.share).let {
                    it.setImageDrawable(
                        IconHandler.getIcon(
                            "share",
                            iconFolder,
                            packageName,
                            it.resources
                        )?.let { it1 ->
                            getDrawableCompat(
                                it1
                            )
                        }
                    )
                    // Share sends the page index as a String, while the other channel calls in
                    // this class send an Int or a map.
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ArticleSDKLauncher.channel?.invokeMethod(
                                "shareArticle",
                                index.toString()
                            )
                        }
                    })
                }
            } else {
                findViewById<ImageView>(R.id.share).visibility = View.GONE;
            }

            if (actions.contains("textToSpeech")) {
                findViewById<ImageView>(R.id.textToSpeech1).visibility = View.VISIBLE;
                findViewById<ImageView>(R.id.textToSpeech1).let {

                    var icon = if (isTextToSpeechPanelOpen) {
                        IconHandler.getIcon(
                            "text_to_speech_active",
                            iconFolder,
                            packageName,
                            it.resources
                        )
                    } else {
                        IconHandler.getIcon(
                            "text_to_speech_inactive",
                            iconFolder,
                            packageName,
                            it.resources
                        )
                    }

                    it.setImageDrawable(
                        if(icon != null) getDrawableCompat(icon) else null
                    )

                    // Calling findViewById on the ImageView itself returns that same view, because
                    // a view matches its own id first. The description tells accessibility
                    // services whether a tap will open or close the panel.
                    if (isTextToSpeechPanelOpen) {
                        it.findViewById<ImageView>(R.id.textToSpeech1).contentDescription =  "Close Text To Speech  Dialog";
                    }
                    else {
                        it.findViewById<ImageView>(R.id.textToSpeech1).contentDescription =  "Open Text To Speech Dialog";
                    }

                    it.setOnClickListener {
                        toggleTextToSpeechPanel()
                    }
                }
            } else {
                findViewById<ImageView>(R.id.textToSpeech1).visibility = View.GONE;
            }

            // Sets the same close-panel listener on the save button that setupTextSizeDialog
            // already set, replacing it on every page change.
            findViewById<TextView>(R.id.btnsave).let {
                it.setOnClickListener {
                    slide(findViewById<LinearLayout>(R.id.view_textsize))
                }
            }

            if (actions.contains("bookmark")) {
                findViewById<ImageView>(R.id.bookmark).visibility = View.VISIBLE;
                findViewById<ImageView>(R.id.bookmark).let {
                    // The toggle is sent and the local flag flipped at once. The icon is reloaded
                    // and tinted with toolbarIconColor, which setDrawableTint skips when that
                    // value is empty.
                    it.setOnClickListener { _ ->
                        ArticleSDKLauncher.channel?.invokeMethod("toggleBookmark", index)
                        isCurrentItemSaved = !isCurrentItemSaved
                        val icon = IconHandler.getIcon(
                            if (isCurrentItemSaved) "bookmarkactive" else "bookmarkinactive",
                            iconFolder,
                            packageName,
                            it.resources
                        )
                        it.setImageDrawable(icon?.let { it1 -> getDrawableCompat(it1) })
                        setDrawableTint(toolbarIconColor, it)
                    }
                }
            } else {
                findViewById<ImageView>(R.id.bookmark).visibility = View.GONE;
            }

            // An open text-to-speech panel is closed on every page change. Because
            // mCurrentPageIndex was already updated, the ttsPanelVisibility message carries the
            // new page's index.
            if(isTextToSpeechPanelOpen) {
                toggleTextToSpeechPanel();
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Hands the view properties and a UrlHandler to WebContentView. Links the view reports come
     * back through loadUrl with the index of the page they were on.
     */
    private fun setupWebView() {
        try {
            findViewById<WebContentView>(R.id.webView).let {
                it.initialise(
                    webViewData.webViewProperties,
                    object : UrlHandler {
                        override fun loadUrl(path: String, index: Int)
                        {

                            var url = path;
                            try {
                                if (url.startsWith("file://trinitymedia.ai")) {

                                    Log.w(TAG, "Suspicious url: $url")
                                    return
                                }

                                // Kotlin's String?.equals with ignoreCase returns false for a null
                                // scheme or host, so relative or opaque URIs pass through
                                // unchanged. Only https links to the one fixed host get the user
                                // token added as a "token" query parameter.
                                val parsedUri = Uri.parse(url)
                                if(parsedUri.scheme.equals("https", ignoreCase = true) &&
                                    parsedUri.host.equals("portal.publisher.example", ignoreCase = true)) {
                                    url = parsedUri.buildUpon().appendQueryParameter("token", webViewData.webViewProperties.userToken).build().toString()
                                }

                                if(url.startsWith("app://")) {
                                    val paramString = url.replace("app://", "");

                                    if(paramString == "login") {
                                        ArticleSDKLauncher.channel?.invokeMethod("showLogin", index);
                                        this@WebViewFullSimple.finish()
                                    } else if(paramString == "subscribe") {
                                        ArticleSDKLauncher.channel?.invokeMethod("showSubscribe", index);
                                        this@WebViewFullSimple.finish()
                                    } else if(paramString == "gallery") {
                                        launchGallery(webViewData.webViewPages[index])
                                    }
                                } else {
                                    // Every other URL opens in the webview activity.
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes
                                    // from the application context rather than from this activity.
                                    ContextCompat.startActivity(
                                        applicationContext,
                                        Intent(this@WebViewFullSimple.applicationContext, webview::class.java).apply {
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            putExtra("url", url)
                                        }, null
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }


                    }
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Shows the bottom page control and wires next and previous through
     * onCurrentSelectedIndexChanged. The label opens the page browser only when hasPageBrowser is
     * true. Text is recolored only when both toolbar colors are present. The background is tinted
     * only when toolbarColor is non-empty, otherwise the layout's background stays.
     */
    private fun setupPageBrowser() {
        try {
            val pageControl = findViewById<View>(R.id.page_control)
            pageControl.visibility = View.VISIBLE
            if (webViewData.webViewProperties.hasPageBrowser) {
                pageControl.findViewById<TextView>(R.id.bottombar_text)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            prepareAndShowPageBrowser(webViewData.webViewPages)
                        }
                    })
            }
            pageControl.findViewById<AppCompatTextView>(R.id.next_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onCurrentSelectedIndexChanged(currentSelectedIndex + 1, 0)
                    }
                })
            pageControl.findViewById<AppCompatTextView>(R.id.previous_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onCurrentSelectedIndexChanged(currentSelectedIndex - 1, 0)
                    }
                })
            val toolbarColor = webViewData.webViewProperties.toolbarColor
            val toolbarIconColor = webViewData.webViewProperties.toolbarIconColor
            if (toolbarColor != null && toolbarIconColor != null) {
                val color = Color.parseColor("#$toolbarIconColor")
                setTextViewColor(pageControl.findViewById<TextView>(R.id.bottombar_text), color)
                setTextViewColor(
                    pageControl.findViewById<AppCompatTextView>(R.id.next_button),
                    color
                )
                setTextViewColor(
                    pageControl.findViewById<AppCompatTextView>(R.id.previous_button),
                    color
                )
            }
            val cornerRadius = webViewData.webViewProperties.footerCornerRadiusStyle
            val layerDrawable =
                ContextCompat.getDrawable(this, R.drawable.bottombar) as LayerDrawable?
            if (cornerRadius != null && layerDrawable != null) {
                // The footer radii go on both layers of the bottombar drawable, so the two shapes
                // keep matching outlines.
                val itemDrawable =
                    layerDrawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable
                val shapeDrawable =
                    layerDrawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable
                val radii = floatArrayOf(
                    cornerRadius.topLeft, cornerRadius.topLeft,
                    cornerRadius.topRight, cornerRadius.topRight,
                    cornerRadius.bottomRight, cornerRadius.bottomRight,
                    cornerRadius.bottomLeft, cornerRadius.bottomLeft
                )
                itemDrawable.cornerRadii = radii
                shapeDrawable.cornerRadii = radii
            }
            if (!TextUtils.isEmpty(toolbarColor)) {
                // Tinting a LayerDrawable passes the tint to every layer. The !! throws when the
                // resource gave nothing, and the catch then skips updatePageControl.
                DrawableCompat.setTint(layerDrawable!!, Color.parseColor("#$toolbarColor"))
                pageControl.background = layerDrawable
            }
            updatePageControl()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Groups pages into page-browser sections. The LinkedHashMap keeps sections in the order they
     * first appear, and each item stores its position in the full page list, so a tap maps
     * straight back to a page index. For example, pages with sections A, B, A give A with items 0
     * and 2, then B with item 1.
     */
    private fun prepareAndShowPageBrowser(pages: ArrayList<WebViewPage>) {
        try {
            if (!webViewData.webViewProperties.hasPageBrowser) return
            val cumulativePages: MutableMap<String, ArrayList<PagePickerData>> =
                LinkedHashMap()
            var index = 0
            for (page in pages) {
                val sectionName = page.section

                //Check for existing section
                if (!cumulativePages.containsKey(sectionName)) {
                    cumulativePages[sectionName] = ArrayList<PagePickerData>()
                }
                var imageUrl = page.coverImage

                //Without a cover image, the first gallery item stands in
                if (!Utils.isStringValid(imageUrl) && page.gallery != null && page.gallery!!.size > 0) {
                    imageUrl = page.gallery!![0].image
                }

                //Check for existing section
                if (cumulativePages[sectionName] != null) {
                    cumulativePages[sectionName]!!.add(
                        PagePickerData(
                            index,
                            imageUrl,
                            page.title,
                            page.subtitle
                        )
                    )
                }
                // Counts every page, including ones without a valid image, so index always equals
                // the page's position in pages.
                index++
            }

            //Convert our sectionItems into an array list
            val sections: MutableList<PagePickerSection> =
                ArrayList<PagePickerSection>(cumulativePages.size)
            for (key in cumulativePages.keys) {
                sections.add(PagePickerSection(key, cumulativePages[key]))
            }

            //Now prepare and display our page browser
            showPageBrowser(sections)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Hides next on the last page and previous on the first, and with a single page both are
     * hidden. INVISIBLE keeps the buttons' space so the label does not shift. Without a page
     * browser, the label reads like "Page 3 of 10" for index 2 of ten pages, using translated
     * words when valid.
     */
    private fun updatePageControl() {
        try {
            var nextButtonVisibility = View.VISIBLE
            var previousButtonVisibility = View.VISIBLE
            if (currentSelectedIndex == webViewData.webViewPages.size - 1) {
                nextButtonVisibility = View.INVISIBLE
            }
            if (currentSelectedIndex == 0) {
                previousButtonVisibility = View.INVISIBLE
            }
            findViewById<View>(R.id.page_control).findViewById<AppCompatTextView>(R.id.next_button).visibility = nextButtonVisibility
            findViewById<View>(R.id.page_control).findViewById<AppCompatTextView>(R.id.previous_button).visibility = previousButtonVisibility

            if (webViewData.webViewProperties.hasPageBrowser) {
                // With a page browser, the label is the fixed bottom navigation text from the
                // properties instead of a page count.
                val label: String = webViewData.webViewProperties.bottomNavigationLabel.toString()
                findViewById<View>(R.id.page_control).findViewById<TextView>(R.id.bottombar_text).text = label
            } else {

                var pageTxt = "Page"
                var ofTxt = "of"

                val language = Language.getInstance();
                if (language != null) {

                    if(Utils.isStringValid(language.page)) {
                        pageTxt = language.page
                    }

                    if(Utils.isStringValid(language.of)) {
                        ofTxt = language.of
                    }
                }
                findViewById<View>(R.id.page_control).findViewById<TextView>(R.id.bottombar_text).text =
                    pageTxt + " " + (currentSelectedIndex + 1) + " " + ofTxt + " " + webViewData.webViewPages.size
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Maps the stored multiplier to a seekbar step with (multiplier - 0.25) / 0.25, so 1.0 gives
     * step 3 and 0.75 gives step 2. toInt truncates, so 0.9 gives 2.6 and then 2. The progress is
     * set before the listener is attached, so setup does not send a font-size update.
     */
    private fun setupTextSizeDialog() {
        try {
            val defaultTextSizeProgress =
                (webViewData.webViewProperties.textSizeMultiplier - 0.25) / 0.25
            findViewById<CustomSeekBar>(R.id.seekBar).progress = defaultTextSizeProgress.toInt()
            findViewById<TextView>(R.id.btnsave).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    slide(findViewById<LinearLayout>(R.id.view_textsize))
                }
            })
            findViewById<CustomSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Inverse of the mapping above: progress 0 gives 0.25 and progress 3 gives
                    // 1.0, so each seekbar step adds 0.25 to the text multiplier.
                    val textSizeValue = (progress * 0.25 + 0.25).toFloat()
                    // Sends the step number rather than the multiplier, so the Flutter side
                    // receives 3 when the text is set to 1.0.
                    updateTextSize(textSizeValue, progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Applies the multiplier to the web content first, then reports the step over the channel. A
     * failure in the first call skips the report.
     */
    private fun updateTextSize(textSizeValue: Float, number: Int) {
        try {
            findViewById<WebContentView>(R.id.webView).setTextSize(textSizeValue)
            ArticleSDKLauncher.channel?.invokeMethod("updateFontSize", number )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Animates the panel height between 0 and 250 dp over 400 ms. For example, at density 2.0 the
     * target is 500 px. The open flag flips as soon as the animation starts, not when it ends. The
     * icon swap below always targets the text-size button, so this method pairs with the text-size
     * panel.
     */
    internal fun slide(v: View) {
        try {
            val scale = resources.displayMetrics.density;
            val viewHeight = (250 * scale).roundToInt()
            if (!isTextSizePanelOpen) {
                val slideAnimator = ValueAnimator.ofInt(0, viewHeight).setDuration(400)
                slideAnimator.addUpdateListener { animation ->
                    v.layoutParams.height = animation.animatedValue as Int
                    v.requestLayout()
                }
                slideAnimator.start()
                isTextSizePanelOpen = true
            } else {
                val slideAnimator = ValueAnimator.ofInt(viewHeight, 0).setDuration(400)
                slideAnimator.addUpdateListener { animation ->
                    v.layoutParams.height = animation.animatedValue as Int
                    v.requestLayout()
                }
                slideAnimator.start()
                isTextSizePanelOpen = false
            }


            if (isTextSizePanelOpen) {
                findViewById<ImageView>(R.id.textsize).let {
                    var icon = IconHandler.getIcon(
                        "text_size_active",
                        iconFolder,
                        packageName,
                        resources
                    )
                    it.setImageDrawable(
                        icon?.let { it1 ->
                            getDrawableCompat(
                                it1
                            )
                        }
                    )
                }
            } else {
                findViewById<ImageView>(R.id.textsize).let {
                    var icon = IconHandler.getIcon(
                        "textsize",
                        iconFolder,
                        packageName,
                        resources
                    )
                    it.setImageDrawable(
                        icon?.let { it1 ->
                            getDrawableCompat(
                                it1
                            )
                        }
                    )
                }
            }



        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Selects a page and brings the screen up to date. It sends articleViewed and pageIndex with
     * {"index": value}, then asks asynchronously for the bookmark and text-to-speech bookmark
     * states. It then refreshes the page control, applies metering, rebuilds the toolbar actions
     * and loads the page content. The value is not range-checked, so an out-of-range index throws
     * at the page lookups, which the catch blocks absorb.
     */
    private fun onCurrentSelectedIndexChanged(value: Int, updateMetering: Int) {
        try {
            currentSelectedIndex = value
            var data = HashMap<String, Any>()
            data.put("index", value)
            ArticleSDKLauncher.channel?.invokeMethod("articleViewed", data )
            ArticleSDKLauncher.channel?.invokeMethod("pageIndex", data )
            ArticleSDKLauncher.channel?.invokeMethod("isBookmarked", value, object: MethodChannel.Result {
                override fun success(result: Any?) {
                    // The reply arrives later on the main thread and only sets the bookmark icon.
                    // A non-Boolean reply, an error or notImplemented leaves the icon and flag as
                    // they were.
                    if (result is Boolean) {
                        isCurrentItemSaved = result
                        if (isCurrentItemSaved) {
                            findViewById<ImageView>(R.id.bookmark).let {
                                it.setImageDrawable(IconHandler.getIcon("bookmarkactive", iconFolder, packageName, resources)?.let { drawable -> getDrawableCompat(drawable) })

                            }
                        } else {
                            findViewById<ImageView>(R.id.bookmark).let {
                                it.setImageDrawable(IconHandler.getIcon("bookmarkinactive", iconFolder, packageName, resources)?.let { drawable -> getDrawableCompat(drawable) })
                            }
                        }
                    }
                }

                override fun error(
                    errorCode: String?,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {}

                override fun notImplemented() {}

            });

            checkIsTTSBookMarked(value)


            updatePageControl()
            // Metering runs before the toolbar and content update. If it calls finish(), the
            // remaining steps still run for the closing screen.
            checkMetering(value, updateMetering)
            updateItemActions(value)


            // Update web view content
            findViewById<WebContentView>(R.id.webView).update(
                value,
                webViewData.webViewPages[value],
            )

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The title placeholders are filled as follows: {PAGENUM} always becomes "1" and {TOTALNUM}
     * becomes the item total across all sections. For example, "{PAGENUM} of {TOTALNUM}" with
     * twelve pages reads "1 of 12". Picking an item goes through onCurrentSelectedIndexChanged
     * with updateMetering 1, like the start page.
     */
    private fun showPageBrowser(sections: List<PagePickerSection>) {
        try {
            var counter = 0
            for (section in sections) {
                counter += section.items.size
            }
            var title = webViewData.webViewProperties.pageBrowserTitleString
            if (title.contains("{PAGENUM}")) {
                title = title.replace("{PAGENUM}", "1")
            }
            if (title.contains("{TOTALNUM}")) {
                title = title.replace("{TOTALNUM}", counter.toString())
            }
            PageBrowserFragment.getInstance(
                title,
                sections,
                0,
                webViewData.webViewProperties.headerCornerRadiusStyle,
                object : PageBrowserFragment.PageBrowserCallback {
                    override fun onItemClicked(index: Int, data: PagePickerData?) {

                        // A null item is ignored, so the selection only changes for a real entry.
                        if (data != null) {
                            onCurrentSelectedIndexChanged(data.index, 1)
                        }
                    }
                }).show(supportFragmentManager, "PAGEBROWSER")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Leaves the icon as it is when the color is null or empty. An invalid hex string makes
     * Color.parseColor throw IllegalArgumentException, which is caught here. The tint list is a
     * property of the view, so it still applies to drawables set on it later.
     */
    internal fun setDrawableTint(color: String?, view: ImageView) {
        try {
            if (TextUtils.isEmpty(color)) {
                return
            }
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.parseColor("#$color")))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The !! throws NullPointerException when the resource cannot be loaded. Every caller shown
     * runs inside a try block.
     */
    internal fun getDrawableCompat(drawable: Int): Drawable {
        return AppCompatResources.getDrawable(applicationContext, drawable)!!;
    }





    /**
     * Opens the gallery activity with the page's gallery list and the footer radii, so the gallery
     * background can match the bottom bar. The radius extra is omitted when no footer style
     * exists.
     */
    private fun launchGallery(webViewPage: WebViewPage) {
        try {
            //Use our gallery activity to display our images
            val intent = Intent(applicationContext, GalleryActivity::class.java)
            intent.putExtra(
                "galleryItems",
                webViewPage.gallery
            )
            val cornerRadius = webViewData.webViewProperties.footerCornerRadiusStyle
            if (cornerRadius != null) {
                intent.putExtra(
                    "backgroundRadiusStyle",
                    cornerRadius,
                )
            }
            startActivity(intent)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * SRC_IN keeps each compound drawable's shape and replaces its color, so arrow icons match the
     * text. Missing drawable slots are null and are skipped.
     */
    private fun setTextViewColor(textView: TextView, color: Int) {
        try {
            textView.setTextColor(color)
            for (drawable in textView.compoundDrawables) {
                drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Tints the drawable in place and sets it as the view background. A null or empty color leaves
     * both untouched.
     */
    private fun setBackgroundDrawableColor(view: View, drawable: Drawable, color: String?) {
        try {
            if (TextUtils.isEmpty(color)) {
                return
            }
            DrawableCompat.setTint(drawable, Color.parseColor("#$color"))
            view.background = drawable
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Computes the physical diagonal from pixel size and dpi. For example, 1600 by 2560 pixels at
     * 320 dpi is 5 by 8 inches, about 9.4 diagonal, so it counts as a tablet. 1080 by 2400 at 420
     * dpi is about 6.3 inches, so it does not.
     */
    private fun isTablet(): Boolean {
        val context = applicationContext
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        val diagonalInches =
            sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
        return diagonalInches >= 7
    }


    /**
     * Fades the toolbar, its shadow and the page control from alpha 0 to 1 over 400 ms. All three
     * are made visible when the animation starts so the fade can be seen. Nothing happens if the
     * toolbar is already visible.
     */
    private fun showNavBar() {
        try {
            if (findViewById<Toolbar>(R.id.toolbar2) == null) return
            if (findViewById<Toolbar>(R.id.toolbar2).visibility != View.VISIBLE) {
                val slideAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(400)
                slideAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val animationValue = animation.animatedValue as Float

                        // Increase the alpha
                        val toolbar = findViewById<Toolbar>(R.id.toolbar2)
                        toolbar.alpha = animationValue
                        toolbar.requestLayout()
                        val toolbarShadow = findViewById<ImageView>(R.id.toolbar_shadow)
                        toolbarShadow.alpha = animationValue
                        toolbarShadow.requestLayout()
                        val pageControl = findViewById<View>(R.id.page_control)
                        pageControl.alpha = animationValue
                        pageControl.requestLayout()
                    }
                })
                slideAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        if (findViewById<Toolbar>(R.id.toolbar2) == null) return
                        findViewById<Toolbar>(R.id.toolbar2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.toolbar_shadow).visibility = View.VISIBLE
                        findViewById<View>(R.id.page_control).visibility = View.VISIBLE
                    }
                })
                slideAnimator.start()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reverses showNavBar. Visibility is changed only when the fade ends, so the fade stays
     * visible. Overlay mode uses GONE, which frees the layout space. Otherwise INVISIBLE keeps the
     * space, so the content does not jump.
     */
    private fun hideNavBar(usesAnimation: Boolean, isOverlayMode: Boolean) {
        try {
            if (findViewById<Toolbar>(R.id.toolbar2) == null) return
            if (findViewById<Toolbar>(R.id.toolbar2).visibility == View.VISIBLE) {
                if (usesAnimation) {
                    val slideAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(400)
                    slideAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animationValue = animation.animatedValue as Float

                            // Decrease the alpha
                            var toolbar = findViewById<Toolbar>(R.id.toolbar2)
                            toolbar.alpha = animationValue
                            toolbar.requestLayout()
                            val toolbarShadow = findViewById<ImageView>(R.id.toolbar_shadow)
                            toolbarShadow.alpha = animationValue
                            toolbarShadow.requestLayout()
                            val pageControl = findViewById<View>(R.id.page_control)
                            pageControl.alpha = animationValue
                            pageControl.requestLayout()
                        }
                    })
                    slideAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            val visibilityState: Int =
                                if (isOverlayMode) View.GONE else View.INVISIBLE
                            findViewById<Toolbar>(R.id.toolbar2).visibility = visibilityState
                            findViewById<ImageView>(R.id.toolbar_shadow).visibility =
                                visibilityState
                            findViewById<View>(R.id.page_control).visibility = visibilityState
                        }
                    })
                    slideAnimator.start()
                } else {
                    val visibilityState: Int = if (isOverlayMode) View.GONE else View.INVISIBLE
                    findViewById<Toolbar>(R.id.toolbar2).visibility = visibilityState
                    findViewById<ImageView>(R.id.toolbar_shadow).visibility = visibilityState
                    findViewById<View>(R.id.page_control).visibility = visibilityState
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Subscribers with purchases are never metered, and only the "loggedout" state is checked. A
     * page counts when it is "metered", or when it is "free" and meterFreeArticles is set. For
     * example, with maxMeteringPages 3 and a count of 3, a next tap passes 0 (3 >= 3), which shows
     * login and finishes. Opening the start page passes 1 (3 >= 4 is false), which increments the
     * count to 4 instead.
     */
    fun checkMetering(index: Int, updateMetering: Int) {
        try {
            //Determine if we need to update our metering page
            if (webViewData.webViewProperties.canAccessEditionWithPurchases) {
                //This user has a subscription so we don't apply metering
                return
            }
            if (webViewData.webViewProperties.loginState == "loggedout") {
                //Ensure this article has access level to be metered
                if (webViewData.webViewPages[index].accessLevel != "metered") { //Does this device and/or application setup allow for free articles to be metered?
                    if (!webViewData.webViewProperties.meterFreeArticles) {
                        return
                    }
                    //Ensure this is actually a free article
                    if (webViewData.webViewPages[index].accessLevel != "free") {
                        return
                    }
                }

                //Increment metering unless the limit has been reached
                if (webViewData.webViewProperties.jumpToLoginOnMeteringExceded && findViewById<WebContentView>(
                        R.id.webView,
                    ).startMeteringCount >= findViewById<WebContentView>(R.id.webView).maxMeteringPages + updateMetering
                ) {
                    //The user has exceeded metering, lets display a login modal
                    ArticleSDKLauncher.channel?.invokeMethod("showLogin", true)
                    // The override of finish also sends closeLiveArticle, so the Flutter side
                    // receives showLogin and then the close message.
                    this@WebViewFullSimple.finish();
                } else {
                    // Update metering
                    findViewById<WebContentView>(R.id.webView).startMeteringCount++;
                    ArticleSDKLauncher.channel?.invokeMethod("incrementMetering", true )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks the Flutter side whether the current page's audio is bookmarked. A Boolean reply
     * updates isCurrentAudioSaved and the panel's bookmark state. Errors and notImplemented leave
     * the old state.
     */
    private fun checkIsTTSBookMarked(index: Int)
    {
        try {
            ArticleSDKLauncher.channel?.invokeMethod("isTTSBookmarked", index, object: MethodChannel.Result {
                override fun success(result: Any?) {
                    try {
                        if (result is Boolean) {
                            isCurrentAudioSaved = result

                            if (findViewById<TextToSpeechView>(R.id.textToSpeechView1) != null) {
                                findViewById<TextToSpeechView>(R.id.textToSpeechView1).setBookMarked(isCurrentAudioSaved);
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun error(
                    errorCode: String?,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {}

                override fun notImplemented() {}
            });
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the start and end heights from the flag before flipping it, so a closed panel grows
     * from 0 to 250 dp and an open one shrinks back. The flag flips right after the animation
     * starts. The icon, its description and the ttsPanelVisibility message then all follow the new
     * state.
     */
    internal fun toggleTextToSpeechPanel() {
        try {
            val scale = this.resources.displayMetrics.density;
            val viewHeight = (250 * scale).roundToInt()

            val slideAnimator = ValueAnimator.ofInt(if (!isTextToSpeechPanelOpen) 0 else viewHeight, if (!isTextToSpeechPanelOpen) viewHeight else 0).setDuration(400)

            // update the panel height
            slideAnimator.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val height = valueAnimator.animatedValue as Int;

                    val animatableView = findViewById<TextToSpeechView>(R.id.textToSpeechView1);
                    val layoutParams = animatableView.layoutParams
                    layoutParams.height = height
                    animatableView.requestLayout()
                }
            });

            slideAnimator.start();

            isTextToSpeechPanelOpen = !isTextToSpeechPanelOpen;

            if (isTextToSpeechPanelOpen) {
                findViewById<ImageView>(R.id.textToSpeech1).let {
                    var icon = IconHandler.getIcon("text_to_speech_active", iconFolder, packageName, resources )
                    it.setImageDrawable(
                        icon?.let { it1 -> getDrawableCompat(it1) }
                    )
                    findViewById<ImageView>(R.id.textToSpeech1).contentDescription = "Close Text To Speech  Dialog";
                }
            } else {
                findViewById<ImageView>(R.id.textToSpeech1).let {
                    var icon = IconHandler.getIcon("text_to_speech_inactive", iconFolder, packageName, resources )
                    it.setImageDrawable(
                        icon?.let { it1 -> getDrawableCompat(it1) }
                    )
                    findViewById<ImageView>(R.id.textToSpeech1).contentDescription = "Open Text To Speech Dialog";
                }
            }

            val data = HashMap<String, Any>()
            data.put("isOpen", isTextToSpeechPanelOpen);
            data.put("index", mCurrentPageIndex);
            ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", data);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used as the log tag when a URL is dropped.
     */
    companion object {
        private val TAG = WebViewFullSimple::class.simpleName
    }

    /**
     * Forwards the panel's seek position together with the current page index.
     */
    override fun onSeekBarChanged(progress: Int) {
        try {
            var data = HashMap<String, Any>();
            data.put("index", mCurrentPageIndex);
            data.put("seekBarValue", progress);
            ArticleSDKLauncher.channel?.invokeMethod("ttsSeekBarChanged", data);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The play flag comes straight from the panel, so true asks the Flutter side to play and false
     * to pause the current page.
     */
    override fun togglePlayback(state: Boolean) {
        try {
            var data = HashMap<String, Any>();
            data.put("index", mCurrentPageIndex);
            data.put("play", state);
            ArticleSDKLauncher.channel?.invokeMethod("ttsTogglePlayback", data);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the toggle, then queries the bookmark state again so the panel shows whatever the
     * Flutter side reports.
     */
    override fun onBookmarkClicked() {
        try {
            var data = HashMap<String, Any>();
            data.put("index", mCurrentPageIndex);
            ArticleSDKLauncher.channel?.invokeMethod("ttsToggleBookmark", data);
            checkIsTTSBookMarked(mCurrentPageIndex);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closing goes through the same toggle as the toolbar button, so the flag, icon and visibility
     * message stay in step.
     */
    override fun onClose() {
        try {
            toggleTextToSpeechPanel();
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the panel as closed for the current page whatever the flag holds, before the
     * activity's own teardown runs.
     */
    override fun onDestroy() {
        try {
            var data = HashMap<String, Any>();
            data.put("isOpen", false);
            data.put("index", mCurrentPageIndex);
            ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", data);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * The back button, the login and subscribe links and metering all exit through this method,
     * and each of those exits sends closeLiveArticle before the activity finishes.
     */
    override fun finish() {
        ArticleSDKLauncher.channel?.invokeMethod("closeLiveArticle", null)
        super.finish();
    }
}
