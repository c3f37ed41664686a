/*
 * Shows a swipeable set of article pages in a ViewPager, with a toolbar of per-page actions, a
 * text-size panel, a text-to-speech panel and an optional bottom page bar, and reports user
 * actions over the Flutter MethodChannel held by ArticleSDKLauncher. Its configuration arrives as
 * a JSON string in ExtendedDataHolder and is parsed by Gson into webViewData, which every setup
 * and update step reads, so onCreate must fill it before any of them runs. Page selection flows
 * from the pager listener into updateCurrentSelectedPage, which reports the page, refreshes the
 * toolbar and bookmark icons, stops media in loaded pages and applies metering. Scroll events from
 * the adapter fade the toolbar, shadow and page bar in and out, throttled by a flag that a delayed
 * Runnable clears. Most methods catch and print their own exceptions, so a failed step leaves the
 * screen partly set up instead of crashing.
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
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.sollario.feedapp.custom_views.TextToSpeechView
import com.sollario.feedapp.gallery.GalleryActivity
import com.sollario.feedapp.language.Language
import com.sollario.feedapp.models.WebViewData
import com.sollario.feedapp.models.WebViewPage
import com.sollario.feedapp.pageBrowser.PageBrowserFragment
import com.sollario.feedapp.utilities.IconHandler
import com.sollario.feedapp.utilities.Utils

import io.flutter.plugin.common.MethodChannel

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

import org.json.JSONObject

/**
 * Implements ITextToSpeechCallback so the TextToSpeechView in the layout reports close, seek,
 * playback and bookmark actions here; each one is forwarded to the channel tagged with
 * mCurrentPageIndex.
 */
class WebViewFull : AppCompatActivity() , TextToSpeechView.ITextToSpeechCallback{

    /**
     * Created while the activity is constructed on the main thread, so it posts scrollListener
     * back to the UI thread's looper.
     */
    private var mHandler = Handler()

    /**
     * Posted 1000 ms after a toolbar show or hide starts; clearing the flag lets the next vertical
     * scroll change toolbar visibility again.
     */
    private var scrollListener = Runnable {
        isAnimatingAppBars = false
    }

    companion object {
        private val TAG = WebViewFull::class.java.simpleName
    }

    /**
     * True while a toolbar show or hide is inside its one-second lockout; set in onScrollChange
     * and cleared only by scrollListener.
     */
    private var isAnimatingAppBars = false
    /**
     * Flipped as soon as a toggle starts, not when its animation ends; the toolbar buttons close
     * the other panel before toggling their own.
     */
    private var isTextSizePanelOpen: Boolean = false      // To track the panel state
    private var isTextToSpeechPanelOpen: Boolean = false      // To track the panel state
    /**
     * Last Boolean answer from the channel's isTTSBookmarked query, passed on to the
     * TextToSpeechView.
     */
    var isCurrentAudioSaved = false
    /**
     * Last Boolean answer from the channel's isBookmarked query for the selected page; it picks
     * the bookmark icon and its accessibility text.
     */
    var isSaved = false
    /**
     * Filled in onCreate from the JSON extra; every setup and update method reads it, so none of
     * them may run before that parse.
     */
    lateinit var webViewData: WebViewData

    /**
     * Starts as the configured start index, then holds the most recently selected page as set in
     * updateCurrentSelectedPage.
     */
    private var index = 0
    /**
     * Passed to IconHandler along with each icon name to choose the drawable resource.
     */
    var iconFolder = ""
    /**
     * Page index attached to every text-to-speech message; updated whenever updateItemActions runs
     * for a page.
     */
    var mCurrentPageIndex = 0
    /**
     * Initialised in setupViewPager; updatePageControl, updateTextSize, stopMedia and
     * checkMetering read it, so they must not run before that.
     */
    lateinit var myPagerAdapter: MyPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Only devices with a diagonal of 7 inches or more, as computed by isTablet, follow
            // the sensor orientation; other devices keep whatever orientation is otherwise set.
            if (isTablet()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }

            setContentView(R.layout.activity_web_view_full)
            // Connects the panel's callbacks to the overrides at the end of this class.
            this.findViewById<TextToSpeechView>(R.id.textToSpeechView).setTextToSpeechCallback(this)
            // The configuration comes through the ExtendedDataHolder singleton under the key
            // "data", as a map whose "webViewData" entry is a JSON string; without that key the
            // screen stays as the bare layout.
            val extendedData = ExtendedDataHolder.getInstance()
            if (extendedData.hasExtra("data")) {
                val data = extendedData.getExtra("data") as HashMap<String, String>
                val webViewData =
                    data["webViewData"]
                if (webViewData != null) {
                    // JSONObject parses the string first, so malformed JSON throws here and is
                    // caught below; Gson then maps the re-serialised text onto WebViewData.
                    val jsonObject = JSONObject(webViewData)
                    val gson = Gson()
                    this.webViewData =
                        gson.fromJson(jsonObject.toString(), WebViewData::class.java)
                }

                // iconFolder and the start index come from the parsed properties; index is also
                // the page the pager shows first.
                iconFolder = this.webViewData.webViewProperties.iconFolder
                index = this.webViewData.webViewProperties.startIndex

                // Order matters: setupViewPager creates myPagerAdapter, which setupPageBrowser
                // reads through updatePageControl, and it also runs updateItemActions before
                // setupToolbar tints the same icons.
                setupViewPager()
                setupToolbar()
                setupDialogsDesign()
                setupSeekbar()
                setupPageBrowser()
                setupLanguageTranslations()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the text-to-speech panel as closed for the current page whatever its actual state; a
     * channel failure is only printed, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            val data = HashMap<String, Any>()
            data["isOpen"] = false
            data["index"] = mCurrentPageIndex
            ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * Replaces the layout's default texts in the text-size panel and the page bar buttons with
     * strings from the Language singleton; each string is applied only when Utils.isValidString
     * accepts it, and nothing changes when the singleton returns null.
     */
    private fun setupLanguageTranslations() {

        val languageData = Language.getInstance()

        languageData?.let{
            if (Utils.isValidString(it.textSizeTitle)) {
                val txtTextSizeTitle: TextView = findViewById(R.id.textView1)
                txtTextSizeTitle.text = languageData.textSizeTitle
            }

            if (Utils.isValidString(it.textSizeDesc)) {
                val txtTextSizeDesc: TextView = findViewById(R.id.txtdesc1)
                txtTextSizeDesc.text = languageData.textSizeDesc
            }

            if (Utils.isValidString(it.save)) {
                val btnSave: TextView = findViewById(R.id.btnsave)
                btnSave.text = languageData.save
            }

            if (Utils.isValidString(it.next)) {
                val btnNext: AppCompatTextView = findViewById(R.id.next_button)
                btnNext.text = languageData.next
            }

            if (Utils.isValidString(it.previous)) {
                val btnPrevious: AppCompatTextView = findViewById(R.id.previous_button)
                btnPrevious.text = languageData.previous
            }
        }
    }


    /**
     * Tints the toolbar icons, shapes and colours the toolbar background drawable, installs the
     * toolbar as the support action bar, and wires the back arrow to finish().
     */
    private fun setupToolbar() {
        try {
            val headerColor = webViewData.webViewProperties.toolbarColor
            val headerIconColor = webViewData.webViewProperties.toolbarIconColor

            // Icons are tinted only when both colours are present; if either is missing they keep
            // their drawable colours.
            if(headerColor != null && headerIconColor != null) {
                val imgBack:ImageView = findViewById(R.id.back)
                setDrawableTint(headerIconColor, imgBack)

                val imgShare:ImageView = findViewById(R.id.share)
                setDrawableTint(headerIconColor, imgShare)

                val imgBookmark:ImageView = findViewById(R.id.bookmark)
                setDrawableTint(headerIconColor, imgBookmark)

                val imgTextSize:ImageView = findViewById(R.id.textsize)
                setDrawableTint(headerIconColor, imgTextSize)

                val imgTextToSpeech:ImageView = findViewById(R.id.textToSpeech)
                setDrawableTint(headerIconColor, imgTextToSpeech)
            }

            val headerCornerRadiusStyle = webViewData.webViewProperties.headerCornerRadiusStyle
            val drawable =
                ContextCompat.getDrawable(
                    this,
                    R.drawable.toolbar
                ) as LayerDrawable?

            if(headerCornerRadiusStyle != null && drawable != null) {
                // The layer with this id must be a GradientDrawable; otherwise the cast throws and
                // the catch skips the rest of the toolbar setup.
                val gradientDrawable =
                    drawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable
                // GradientDrawable.cornerRadii takes eight values, an x and a y radius per corner
                // in the order top-left, top-right, bottom-right, bottom-left; each corner uses
                // one value for both, so topLeft 16 with the rest 0 rounds only the top-left
                // corner.
                val radius = floatArrayOf(
                    headerCornerRadiusStyle.topLeft,
                    headerCornerRadiusStyle.topLeft,
                    headerCornerRadiusStyle.topRight,
                    headerCornerRadiusStyle.topRight,
                    headerCornerRadiusStyle.bottomRight,
                    headerCornerRadiusStyle.bottomRight,
                    headerCornerRadiusStyle.bottomLeft,
                    headerCornerRadiusStyle.bottomLeft
                )
                gradientDrawable.cornerRadii = radius
            }

            // Tints the same drawable that the action bar receives below with the header colour.
            if(headerColor!= null && headerIconColor != null) {
                setBackgroundDrawableColor(findViewById(R.id.toolbar2), drawable!!, headerColor)
            }

            // The action bar gets the same LayerDrawable as the toolbar view and shows no title or
            // home icon; the buttons are separate ImageViews in the layout.
            setSupportActionBar(findViewById(R.id.toolbar2))
            val actionbar = supportActionBar
            actionbar?.apply {
                setBackgroundDrawable(drawable)
                setDisplayShowHomeEnabled(false)
                title = ""
            }

            val imageIcon:ImageView = findViewById(R.id.back)

            // The back icon is replaced after the tint was set, and the ImageView tint still
            // applies to it; a tap closes through the finish override, which also notifies the
            // channel.
            imageIcon.setImageDrawable(getDrawableCompat(R.drawable.back_arrow))
            imageIcon.setOnClickListener { finish() }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the toolbar buttons for the page at index from its actions list: textSize, share,
     * textToSpeech and bookmark each show their button with an IconHandler icon and a click
     * handler when listed, and are hidden when not. It also stores index in mCurrentPageIndex and
     * closes an open text-to-speech panel, so a page change never leaves that panel showing.
     */
    private fun updateItemActions(index: Int) {
        try {
            val headerColor = webViewData.webViewProperties.toolbarColor
            val headerIconColor = webViewData.webViewProperties.toolbarIconColor

            mCurrentPageIndex = index
            // An index outside webViewPages throws here, and the catch leaves the previous page's
            // buttons as they were.
            val actions = webViewData.webViewPages[index].actions

            if(actions.contains("textSize")) {
                val imgTextSize:ImageView = findViewById(R.id.textsize)
                imgTextSize.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.textsize).contentDescription = "Open Text Size Picker"
                findViewById<ImageView>(R.id.textsize)
                    .setImageDrawable(
                        IconHandler.getIcon("textsize", iconFolder, packageName, this.resources)?.let {
                            getDrawableCompat(it)
                        })
                // Both panels open into the same space below the toolbar, so an open
                // text-to-speech panel is closed before the text-size panel toggles.
                findViewById<ImageView>(R.id.textsize).setOnClickListener {
                    if (isTextToSpeechPanelOpen) {
                        toggleTextToSpeechPanel()
                    }
                    toggleTextSizePanel() // Toggle the expand/collapse behavior
                }
            }else{
                val imgTextSize:ImageView = findViewById(R.id.textsize)
                imgTextSize.visibility = View.GONE
            }

            if(actions.contains("share")) {
                val imgShare:ImageView = findViewById(R.id.share)
                imgShare.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.share)
                    .setImageDrawable(
                        IconHandler.getIcon("share", iconFolder, packageName, resources)?.let {
                            getDrawableCompat(it)
                        })
                findViewById<ImageView>(R.id.share).setOnClickListener {
                    // The page index is sent as a string, so index 3 becomes "3"; the sharing
                    // itself is left to the channel's handler.
                    ArticleSDKLauncher.channel?.invokeMethod("shareArticle", "" + index)
                }
            }else{
                val imgShare:ImageView = findViewById(R.id.share)
                imgShare.visibility = View.GONE
            }

            if(actions.contains("textToSpeech")) {
                val imageTextToSpeech:ImageView = findViewById(R.id.textToSpeech)
                imageTextToSpeech.visibility = View.VISIBLE

                // The icon first reflects the current panel state; if the panel is open, the
                // toggle at the end of this method closes it and switches the icon back.
                if(isTextToSpeechPanelOpen)
                {
                    findViewById<ImageView>(R.id.textToSpeech)
                        .setImageDrawable(
                            IconHandler.getIcon("text_to_speech_active", iconFolder, packageName, resources)?.let {
                                getDrawableCompat(it)
                            })
                    findViewById<ImageView>(R.id.textToSpeech).contentDescription = "Close Text To Speech  Dialog"
                }else{
                    findViewById<ImageView>(R.id.textToSpeech)
                        .setImageDrawable(
                            IconHandler.getIcon("text_to_speech_inactive", iconFolder, packageName, resources)?.let {
                                getDrawableCompat(it)
                            })
                    findViewById<ImageView>(R.id.textToSpeech).contentDescription = "Open Text To Speech Dialog"
                }
                // Mirrors the text-size button: an open text-size panel is closed first, then this
                // panel toggles.
                imageTextToSpeech.setOnClickListener {
                    if (isTextSizePanelOpen) {
                        toggleTextSizePanel()
                    }
                    toggleTextToSpeechPanel() // Toggle the expand/collapse behavior
                }
            }else{
                val imageTextToSpeech:ImageView = findViewById(R.id.textToSpeech)
                imageTextToSpeech.visibility = View.GONE
            }

            // The panel's save button only collapses the panel; the chosen size has already been
            // applied live by the seek bar listener.
            findViewById<TextView>(R.id.btnsave).setOnClickListener {
                toggleTextSizePanel() // Toggle the expand/collapse behavior
            }

            if(actions.contains("bookmark")) {
                val imgBookmark:ImageView = findViewById(R.id.bookmark)
                imgBookmark.visibility = View.VISIBLE
                // Only the accessibility text is set from isSaved here; the bookmark icon itself
                // is set when the channel answers isBookmarked in updateCurrentSelectedPage.
                val accessibilityDescription =
                    if (isSaved) "Remove Bookmark Button" else "Add Bookmark Button"
                findViewById<ImageView>(R.id.bookmark).contentDescription =
                    accessibilityDescription
                // A new listener is built on each call, bound to this page index and the current
                // header colours.
                findViewById<ImageView>(R.id.bookmark)
                    .setOnClickListener(
                        BookmarkClickListener(
                            findViewById(R.id.bookmark),
                            this,
                            index,
                            headerColor,
                            headerIconColor
                        )
                    )
            }else{
                val imgBookmark:ImageView = findViewById(R.id.bookmark)
                imgBookmark.visibility = View.GONE
            }

            // Leaving a page with the text-to-speech panel open collapses it, and the toggle
            // reports isOpen false to the channel.
            if (isTextToSpeechPanelOpen) {
                toggleTextToSpeechPanel() // Toggle the expand/collapse behavior
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Estimates the physical diagonal from pixel size and dpi; for example 1200 x 1920 px at 240
     * dpi is 5 x 8 inches, a diagonal of about 9.4, so it counts as a tablet, while 1080 x 1920 at
     * 420 dpi gives about 5.2 and does not.
     */
    private fun isTablet(): Boolean {
        val displayMetrics = applicationContext.resources.displayMetrics
        val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val diagonalInches = sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))

        return diagonalInches >= 7.0
    }

    /**
     * Builds the pager adapter from webViewData, connects its URL and scroll callbacks, then shows
     * the start page and applies that page's toolbar actions and metering.
     */
    private fun setupViewPager() {
        try {
            myPagerAdapter = MyPagerAdapter()
            myPagerAdapter.setWebViewPages(this.webViewData.webViewPages)
            myPagerAdapter.setLoginState(this.webViewData.webViewProperties.loginState)
            myPagerAdapter.setCanAccessEditionWithPurchases(this.webViewData.webViewProperties.canAccessEditionWithPurchases)
            myPagerAdapter.setFontsData(this.webViewData.webViewProperties.fontsData)
            myPagerAdapter.setMaxMeteringPages(this.webViewData.webViewProperties.meteringMaxCount)
            myPagerAdapter.setStartMeteringCount(this.webViewData.webViewProperties.meteringStartCount)
            myPagerAdapter.setTextSizeMultipler(this.webViewData.webViewProperties.textSizeMultiplier)
            myPagerAdapter.setMeterFreeArticles(this.webViewData.webViewProperties.meterFreeArticles)
            myPagerAdapter.setJumpToLoginOnMeteringExceded(this.webViewData.webViewProperties.jumpToLoginOnMeteringExceded)
            myPagerAdapter.setEntitlements(this.webViewData.webViewProperties.entitlements)
            // Receives the URLs the pages navigate to, together with the index of the page they
            // came from.
            myPagerAdapter.setHandlerInterface(object : UrlHandler {
                override fun loadUrl(url: String, index: Int) {
                    // URLs with this file prefix are logged and dropped without any navigation.
                    if (url.startsWith("file://trinitymedia.ai")) {
                        Log.w(TAG, "Strange URL detected: $url")
                        return
                    }

                    var newUrl = url

                    // For https links to the one host that isPortalUrl accepts, the user token is
                    // added as a token query parameter before any other handling.
                    if(isPortalUrl(url)) {
                        newUrl = Uri.parse(url).buildUpon().appendQueryParameter("token", webViewData.webViewProperties.userToken).build().toString()
                    }

                    if (newUrl.startsWith("app://")) {
                        newUrl = newUrl.replace("app://", "")
                        if (newUrl == "login") {
                            ArticleSDKLauncher.channel?.invokeMethod("showLogin", index)
                            finish()
                        } else if (newUrl == "subscribe") {
                            ArticleSDKLauncher.channel?.invokeMethod("showSubscribe", index)
                            finish()
                        } else if (newUrl == "gallery") {
                            launchGallery(webViewData.webViewPages[index])
                        }
                    } else {
                        // Any other URL opens in the webview activity with the URL in the url
                        // extra; FLAG_ACTIVITY_NEW_TASK is needed because it is started from the
                        // application context, not from an activity.
                        var intent = Intent(applicationContext, webview::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("url", newUrl)
                        ContextCompat.startActivity(applicationContext, intent, null)
                    }
                }
            })

            findViewById<ViewPager>(R.id.viewpager).adapter = myPagerAdapter
            findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Every swipe and every programmatic page change goes through
                // updateCurrentSelectedPage.
                override fun onPageSelected(position: Int) {
                    updateCurrentSelectedPage(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            com.sollario.feedapp.utils.Utils.dpToPx(findViewById<ViewPager>(R.id.viewpager).context, 74f)
            myPagerAdapter.setWebViewScrollChangeListener(object :
                MyPagerAdapter.WebViewScrollChangeListener {
                override fun onScrollChange(
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Throttles toolbar show/hide to one change per second. The flag is set here
                    // and cleared by scrollListener 1000 ms later, which is longer than the 400 ms
                    // fade. Only vertical scrolling counts.
                    if (!isAnimatingAppBars && oldScrollY != scrollY) {
                        isAnimatingAppBars = true

                        //Scrolling Up
                        if (oldScrollY > scrollY) {
                            // For example scrollY going from 800 to 760 shows the bars, and the
                            // lockout then holds until scrollListener runs 1000 ms later.
                            showNavBar()
                            mHandler.postDelayed(scrollListener, 1000)
                        }
                        //Scrolling Down
                        else if (oldScrollY < scrollY) {
                            // Overlay mode hides with GONE, so the bars also give up their layout
                            // space while hidden.
                            hideNavBar(true, true)
                            mHandler.postDelayed(scrollListener, 1000)
                        }
                    }
                }

                override fun onOverScroll(
                    scrollX: Int,
                    scrollY: Int,
                    clampedX: Boolean,
                    clampedY: Boolean
                ) {
                    //Show nav when at the top
                    if (scrollY == 0) {
                        // Reaching the top edge shows the bars without checking the lockout, even
                        // while one is running.
                        showNavBar()
                    }
                }
            })

            // ViewPager fires onPageSelected only when currentItem changes, so a non-zero start
            // index gets its metering check through updateCurrentSelectedPage; index 0 leaves the
            // item unchanged and is checked here, with value 1 instead of 0.
            if (index == 0) {
                checkMetering(index, 1)
            }

            // The adapter learns the start index before the pager moves to it and the data set is
            // refreshed.
            myPagerAdapter.setStartIndex(index)
            findViewById<ViewPager>(R.id.viewpager).currentItem = index
            updateItemActions(index)

            myPagerAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fades the toolbar, its shadow and, when a page browser is used, the page bar from alpha 0 to
     * 1 over 400 ms; it does nothing when the toolbar is already VISIBLE, so repeated calls do not
     * restart the fade.
     */
    fun showNavBar() {
        try {
            if (findViewById<Toolbar?>(R.id.toolbar2) != null) {
                if (findViewById<Toolbar>(R.id.toolbar2).visibility != View.VISIBLE) {
                    val anim = ValueAnimator.ofFloat(0f, 1f)
                    anim.duration = 400
                    anim.addUpdateListener { valueAnimator ->
                        val animProgress = valueAnimator.animatedValue as Float
                        findViewById<Toolbar>(R.id.toolbar2).alpha = animProgress
                        findViewById<Toolbar>(R.id.toolbar2).requestLayout()
                        findViewById<ImageView>(R.id.toolbar_shadow).alpha = animProgress
                        findViewById<ImageView>(R.id.toolbar_shadow).requestLayout()

                        if (webViewData.webViewProperties.hasPageBrowser) {
                            findViewById<View>(R.id.page_control).alpha = animProgress
                            findViewById<View>(R.id.page_control).requestLayout()
                        }
                    }
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(
                            animator: Animator
                        ) {
                            // The views are made VISIBLE when the fade starts, because alpha
                            // changes would not show on GONE or INVISIBLE views.
                            super.onAnimationStart(animator)
                            if (findViewById<Toolbar?>(R.id.toolbar2) != null) {
                                findViewById<Toolbar>(R.id.toolbar2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.toolbar_shadow).visibility = View.VISIBLE
                                if (webViewData.webViewProperties.hasPageBrowser) {
                                    findViewById<View>(R.id.page_control).visibility = View.VISIBLE
                                }
                            }
                        }
                    })
                    anim.start()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the same three views as showNavBar, and only when the toolbar is VISIBLE: with
     * usesAnimation, alpha goes from 1 to 0 over 400 ms and visibility changes at the end,
     * otherwise at once. isOverlayMode picks GONE, which frees the layout space, over INVISIBLE,
     * which keeps it.
     */
    fun hideNavBar(usesAnimation: Boolean, isOverlayMode: Boolean) {
        try {
            if (findViewById<Toolbar?>(R.id.toolbar2) != null) {
                if (findViewById<Toolbar>(R.id.toolbar2).visibility == View.VISIBLE) {
                    if (usesAnimation) {
                        val anim = ValueAnimator.ofFloat(1f, 0f)
                        anim.duration = 400
                        anim.addUpdateListener { valueAnimator ->
                            val animProgress = valueAnimator.animatedValue as Float
                            findViewById<Toolbar>(R.id.toolbar2).alpha = animProgress
                            findViewById<Toolbar>(R.id.toolbar2).requestLayout()
                            findViewById<ImageView>(R.id.toolbar_shadow).alpha = animProgress
                            findViewById<ImageView>(R.id.toolbar_shadow).requestLayout()

                            if (webViewData.webViewProperties.hasPageBrowser) {
                                findViewById<View>(R.id.page_control).alpha = animProgress
                                findViewById<View>(R.id.page_control).requestLayout()
                            }
                        }
                        anim.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(
                                animator: Animator
                            ) {
                                // Visibility changes only after the fade, so the views stay drawn
                                // while their alpha drops.
                                val visibility =
                                    if (isOverlayMode) View.GONE else View.INVISIBLE
                                findViewById<Toolbar>(R.id.toolbar2).visibility = visibility
                                findViewById<ImageView>(R.id.toolbar_shadow).visibility = visibility
                                if (webViewData.webViewProperties.hasPageBrowser) {
                                    findViewById<View>(R.id.page_control).visibility =
                                        visibility
                                }
                            }
                        })
                        anim.start()
                    } else {
                        val visibility = if (isOverlayMode) View.GONE else View.INVISIBLE
                        findViewById<Toolbar>(R.id.toolbar2).visibility = visibility
                        findViewById<ImageView>(R.id.toolbar_shadow).visibility = visibility
                        if (webViewData.webViewProperties.hasPageBrowser) {
                            findViewById<View>(R.id.page_control).visibility = visibility
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the stored multiplier to seek bar steps of 0.25 that start at 0.25: progress =
     * (multiplier - 0.25) / 0.25, so 1.0 gives 3 and 1.5 gives 5, and the listener maps step i
     * back to 0.25 * i + 0.25.
     */
    private fun setupSeekbar() {
        try {
            val recentVal = this.webViewData.webViewProperties.textSizeMultiplier

            val progress = (recentVal.toDouble() - 0.25) / 0.25

            // Progress is set before the listener is attached, so restoring the saved value sends
            // no font change to the pages or the channel.
            findViewById<CustomSeekBar>(R.id.seekBar).progress = progress.toInt()
            findViewById<CustomSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    i: Int,
                    b: Boolean
                ) {
                    // Runs for user and programmatic changes alike and applies the new multiplier
                    // at once; for example step 2 gives 0.75.
                    updateTextSize(((i * 0.25) + 0.25).toFloat(), i)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When hasPageBrowser is set, shows and wires the bottom page bar: tapping the label opens the
     * page browser, next and previous move the pager by one, and text, icons and background take
     * the toolbar colours and the footer corner radii. Otherwise the pager's bottom margin is set
     * to 0 so pages use the space the bar would take.
     */
    private fun setupPageBrowser() {
        try {
            if (this.webViewData.webViewProperties.hasPageBrowser) {
                findViewById<View>(R.id.page_control).visibility = View.VISIBLE
                findViewById<View>(R.id.page_control).findViewById<TextView>(R.id.bottombar_text).setOnClickListener {
                    prepareAndShowPageBrowser(webViewData.webViewPages)
                }

                findViewById<View>(R.id.page_control).findViewById<AppCompatTextView>(R.id.next_button).setOnClickListener {
                    // ViewPager clamps the requested item to its page range, so next on the last
                    // page and previous on the first leave the page unchanged.
                    setViewPagerIndex(findViewById<ViewPager>(R.id.viewpager).currentItem + 1)
                }

                findViewById<View>(R.id.page_control).findViewById<AppCompatTextView>(R.id.previous_button).setOnClickListener {
                    setViewPagerIndex(findViewById<ViewPager>(R.id.viewpager).currentItem - 1)
                }

                val headerColor = webViewData.webViewProperties.toolbarColor
                val headerIconColor = webViewData.webViewProperties.toolbarIconColor

                if(headerColor != null && headerIconColor != null) {
                    // Colours are stored as hex without the # sign, which is added before parsing;
                    // a malformed value throws, and the catch skips the rest of this setup.
                    val filterColor = Color.parseColor("#$headerIconColor")
                    setTextViewColor(
                        findViewById<View>(R.id.page_control)
                            .findViewById(R.id.bottombar_text), filterColor
                    )

                    setTextViewColor(
                        findViewById<View>(R.id.page_control)
                            .findViewById(R.id.next_button), filterColor
                    )

                    setTextViewColor(
                        findViewById<View>(R.id.page_control)
                            .findViewById(R.id.previous_button), filterColor
                    )
                }

                val footerCornerRadiusStyle =
                    webViewData.webViewProperties.footerCornerRadiusStyle

                val drawable =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.bottombar
                    ) as LayerDrawable?

                if(footerCornerRadiusStyle != null && drawable != null) {

                    // The bottom bar drawable has two gradient layers, and both get the same radii
                    // so their outlines match.
                    val gradientItem1 =
                        drawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable
                    val gradientItem2 =
                        drawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable

                    val radius = floatArrayOf(
                        footerCornerRadiusStyle.topLeft,
                        footerCornerRadiusStyle.topLeft,
                        footerCornerRadiusStyle.topRight,
                        footerCornerRadiusStyle.topRight,
                        footerCornerRadiusStyle.bottomRight,
                        footerCornerRadiusStyle.bottomRight,
                        footerCornerRadiusStyle.bottomLeft,
                        footerCornerRadiusStyle.bottomLeft
                    )
                    gradientItem1.cornerRadii = radius
                    gradientItem2.cornerRadii = radius
                }

                // The bar is tinted with the header colour from toolbarColor.
                if (!TextUtils.isEmpty(headerColor)) {
                    DrawableCompat.setTint(
                        drawable!!,
                        Color.parseColor("#$headerColor")
                    )
                }

                findViewById<View>(R.id.page_control).background = drawable

                // Sets the label now; updateCurrentSelectedPage refreshes it on every page change.
                updatePageControl()
            } else {
                (findViewById<ViewPager>(R.id.viewpager).layoutParams as RelativeLayout.LayoutParams).bottomMargin = 0
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the bottom bar label from bottomNavigationLabel, and returns at once when no page
     * browser is configured.
     */
    private fun updatePageControl() {
        try {
            if (!webViewData.webViewProperties.hasPageBrowser) {
                return
            }

            if (findViewById<ViewPager>(R.id.viewpager).currentItem < myPagerAdapter.count - 1) {
            }
            if (findViewById<ViewPager>(R.id.viewpager).currentItem > 0) {

            }
            if (webViewData.webViewProperties.hasPageBrowser) {
                findViewById<View>(R.id.page_control).findViewById<TextView>(R.id.bottombar_text)
                    .text = webViewData.webViewProperties.bottomNavigationLabel.toString()
            } else {
                var pageTxt = "Page"
                var ofTxt = "of"

                val languageData = Language.getInstance()
                languageData?.let{
                    if (Utils.isValidString(languageData.page)) {
                        pageTxt = languageData.page
                    }
                    if (Utils.isValidString(languageData.of)) {
                        ofTxt = languageData.of
                    }
                }

                findViewById<View>(R.id.page_control).findViewById<TextView>(R.id.bottombar_text).text =
                    (pageTxt
                            + " " + (findViewById<ViewPager>(R.id.viewpager).currentItem + 1)
                            + " " + ofTxt
                            + " " + webViewData.webViewPages.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Groups pages by section for the page browser while keeping each page's pager index, so a
     * pick can jump straight to it. mutableMapOf keeps insertion order, so sections appear in the
     * order of their first page; sections A, B, A give A with pages 0 and 2, then B with page 1.
     */
    private fun prepareAndShowPageBrowser(webViewPages: ArrayList<WebViewPage>) {
        try {
            if (!webViewData.webViewProperties.hasPageBrowser) {
                return
            }
            val categories = mutableMapOf<String, MutableList<PageBrowserFragment.PagePickerData>>()

            for (index in webViewPages.indices) {
                val page = webViewPages[index]
                val category = page.section

                if (!categories.containsKey(category)) {
                    categories[category] = mutableListOf()
                }

                var thumbnail: String? = page.coverImage
                // When the page has no valid cover image and the gallery has entries, the first
                // gallery image is used as the thumbnail instead.
                if (!com.sollario.feedapp.utils.Utils.isStringValid(thumbnail) && page.gallery != null && page.gallery.size > 0) {
                    thumbnail = page.gallery[0].image
                }

                categories[category]?.add(
                    PageBrowserFragment.PagePickerData(
                        index,
                        thumbnail,
                        page.title,
                        page.subtitle
                    )
                )
            }

            // The !! holds because the loop above gave every key a list.
            val pages = categories.keys.map {
                PageBrowserFragment.PagePickerSection(
                    it,
                    categories[it]!!
                )
            }

            showPageBrowser(pages);
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Counts the pages across all sections for the title and opens the browser dialog; picking an
     * item animates the pager to that item's index.
     */
    private fun showPageBrowser(pages: List<PageBrowserFragment.PagePickerSection>) {
        try {

            var totalSize = 0

            for (pageItem in pages) {
                totalSize += pageItem.items.size
            }

            // {PAGENUM} always becomes 1 and {TOTALNUM} the page count; "Page {PAGENUM} of
            // {TOTALNUM}" with sections of 4, 2 and 6 pages reads "Page 1 of 12".
            var formatString = this.webViewData.webViewProperties.pageBrowserTitleString

            if (formatString.contains("{PAGENUM}")) {
                formatString = formatString.replace("{PAGENUM}", "1")
            }
            if (formatString.contains("{TOTALNUM}")) {
                formatString = formatString.replace("{TOTALNUM}", totalSize.toString())
            }

            val pageBrowser = PageBrowserFragment.getInstance(
                formatString,
                pages,
                0,
                webViewData.webViewProperties.headerCornerRadiusStyle
            ) { _, data ->
                data?.let{
                    // A null selection is ignored; otherwise the pager moves, and onPageSelected
                    // does the per-page work.
                    setViewPagerIndex(it.index)
                }
            }

            pageBrowser.show(supportFragmentManager, "PAGEBROWSER")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on every page selection, in order: reports articleViewed and pageIndex, refreshes the
     * page bar and toolbar, stores position in index, logs the event, asks the channel whether the
     * page is bookmarked, stops media in the loaded WebViews, applies metering with value 0 and
     * asks for the text-to-speech bookmark state. Both channel queries answer through callbacks,
     * so their icons can change after this method returns.
     */
    private fun updateCurrentSelectedPage(position: Int) {
        try {
            val data = HashMap<String, Any>()
            data["index"] = position
            ArticleSDKLauncher.channel?.invokeMethod("articleViewed", data)

            updatePageControl()
            updateItemActions(position)

            ArticleSDKLauncher.channel?.invokeMethod("pageIndex", data)

            index = position

            ArticleSDKLauncher.channel?.invokeMethod("logEvent", "" + position)
            // The page index is sent as a string, and isSaved and the icon change only when the
            // answer is a Boolean; errors and missing handlers leave both unchanged.
            ArticleSDKLauncher.channel?.invokeMethod("isBookmarked",
                "" + index,
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        try {
                            if (result is Boolean) {
                                isSaved = result
                                if (isSaved) {
                                    findViewById<ImageView>(R.id.bookmark)
                                        .setImageDrawable(
                                            IconHandler.getIcon("bookmarkactive", iconFolder, packageName, resources)?.let {
                                                getDrawableCompat(it)
                                            })
                                } else {
                                    findViewById<ImageView>(R.id.bookmark)
                                        .setImageDrawable(
                                            IconHandler.getIcon("bookmarkinactive", iconFolder, packageName, resources)?.let {
                                                getDrawableCompat(it)
                                            })

                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun error(
                        errorCode: String,
                        errorMessage: String?,
                        errorDetails: Any?
                    ) {
                    }

                    override fun notImplemented() {}
                })

            // Sent to every WebView the adapter holds, so media in the page just left stops.
            stopMedia()
            updatePageControl()
            checkMetering(index, 0)
            updateItemActions(index)
            checkIsTTSBookMarked(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Animated pager move; the page listener then runs updateCurrentSelectedPage.
     */
    private fun setViewPagerIndex(index: Int) {
        try {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index, true)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the header corner radii to the rounded_edge drawable and sets that one drawable as
     * the background of both the text-size and the text-to-speech panels, so the two share a
     * single instance and any later change to it shows on both. Without a radius style the
     * drawable is used as loaded.
     */
    private fun setupDialogsDesign(){
        //Text Size Dialog
        val radius = webViewData.webViewProperties.headerCornerRadiusStyle

        val drawable =
            ContextCompat.getDrawable(this, R.drawable.rounded_edge) as LayerDrawable?

        if(radius != null && drawable != null) {
            val gradientShape =
                drawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable
            val corners = floatArrayOf(
                radius.topLeft,
                radius.topLeft,
                radius.topRight,
                radius.topRight,
                radius.bottomRight,
                radius.bottomRight,
                radius.bottomLeft,
                radius.bottomLeft
            )
            gradientShape.cornerRadii = corners
        }

        findViewById<LinearLayout>(R.id.view_textsize).background = drawable

        //Text To Speech Dialog
        findViewById<TextToSpeechView>(R.id.textToSpeechView).background = drawable
    }

    /**
     * Animates the text-size panel's height between 0 and 250 dp over 400 ms in the direction
     * given by isTextSizePanelOpen, then flips the flag and swaps the icon and the accessibility
     * text; at density 3 the open height is 750 px.
     */
    private fun toggleTextSizePanel() {
        try {
            // Calculate the height of the panel in pixels based on its densityPixel size
            val expendedHeight = (250 * resources.displayMetrics.density).roundToInt()

            findViewById<ImageView>(R.id.textsize).contentDescription = "Open Text Size Picker"

            val startingHeight: Int
            val endingHeight: Int
            if (!isTextSizePanelOpen) {
                // Expand the panel
                findViewById<ImageView>(R.id.textsize).contentDescription =
                    "Close Text Size Picker"
                startingHeight = 0
                endingHeight = expendedHeight
            } else {
                // Collapse the panel
                startingHeight = expendedHeight
                endingHeight = 0
            }

            // Animate the height of the panel
            val valueAnimator = ValueAnimator.ofInt(startingHeight, endingHeight)
            valueAnimator.duration = 400
            valueAnimator.addUpdateListener { animation ->
                val layoutParams = findViewById<LinearLayout>(R.id.view_textsize).layoutParams
                layoutParams.height = animation.animatedValue as Int
                findViewById<LinearLayout>(R.id.view_textsize).requestLayout()
            }
            valueAnimator.start()

            isTextSizePanelOpen = !isTextSizePanelOpen // Toggle the state

            if(isTextSizePanelOpen) {
                findViewById<ImageView>(R.id.textsize)
                    .setImageDrawable(
                        IconHandler.getIcon("text_size_active", iconFolder, packageName, resources)?.let {
                            getDrawableCompat(it)
                        })
            }else{
                findViewById<ImageView>(R.id.textsize)
                    .setImageDrawable(
                        IconHandler.getIcon("textsize", iconFolder, packageName, resources)?.let {
                            getDrawableCompat(it)
                        })
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the same height animation as the text-size panel for the text-to-speech panel, and also
     * reports the new isOpen state with mCurrentPageIndex to the channel as ttsPanelVisibility.
     */
    private fun toggleTextToSpeechPanel() {
        try {
            // Calculate the height of the panel in pixels based on its densityPixel size
            val expendedHeight = (250 * resources.displayMetrics.density).roundToInt()

            findViewById<ImageView>(R.id.textToSpeech).contentDescription = "Open Text To Speech Dialog"

            val startingHeight: Int
            val endingHeight: Int
            if (!isTextToSpeechPanelOpen) {
                // Expand the panel
                findViewById<ImageView>(R.id.textToSpeech).contentDescription =
                    "Close Text To Speech  Dialog"
                startingHeight = 0
                endingHeight = expendedHeight
            } else {
                // Collapse the panel
                startingHeight = expendedHeight
                endingHeight = 0

            }

            // Animate the height of the panel
            val valueAnimator = ValueAnimator.ofInt(startingHeight, endingHeight)
            valueAnimator.duration = 400
            valueAnimator.addUpdateListener { animation ->
                val layoutParams = findViewById<TextToSpeechView>(R.id.textToSpeechView).layoutParams
                layoutParams.height = animation.animatedValue as Int
                findViewById<TextToSpeechView>(R.id.textToSpeechView).requestLayout()
            }
            valueAnimator.start()

            isTextToSpeechPanelOpen = !isTextToSpeechPanelOpen // Toggle the state

            if(isTextToSpeechPanelOpen) {
                findViewById<ImageView>(R.id.textToSpeech)
                    .setImageDrawable(
                        IconHandler.getIcon("text_to_speech_active", iconFolder, packageName, resources)?.let {
                            getDrawableCompat(it)
                        })
            }else{
                findViewById<ImageView>(R.id.textToSpeech)
                    .setImageDrawable(
                        IconHandler.getIcon("text_to_speech_inactive", iconFolder, packageName, resources)?.let {
                            getDrawableCompat(it)
                        })
            }

            val data = HashMap<String, Any>()
            data["isOpen"] = isTextToSpeechPanelOpen
            data["index"] = mCurrentPageIndex
            ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", data)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens GalleryActivity with the page's gallery list under galleryItems and, when one is set,
     * the footer corner style under backgroundRadiusStyle.
     */
    private fun launchGallery(webViewPage: WebViewPage) {
        try {
            val galleryActivity = Intent(applicationContext, GalleryActivity::class.java)
            galleryActivity.putExtra("galleryItems", webViewPage.gallery)

            val footerCornerRadiusStyle = webViewData.webViewProperties.footerCornerRadiusStyle

            if(footerCornerRadiusStyle != null) {
                galleryActivity.putExtra("backgroundRadiusStyle", footerCornerRadiusStyle)
            }
            startActivity(galleryActivity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tints the drawable with a hex colour given without the # and sets it as the view's
     * background; a null or empty colour changes nothing.
     */
    private fun setBackgroundDrawableColor(view:View,drawable: Drawable,color: String?) {
        try {
            if (TextUtils.isEmpty(color)) {
                return
            }
            DrawableCompat.setTint(drawable, Color.parseColor("#$color"))
            view.background = drawable
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets an image tint list on the ImageView, which also applies to drawables it is given later;
     * a null or empty colour leaves the view unchanged.
     */
    fun setDrawableTint(color: String?, imageView: ImageView) {
        try {
            if (TextUtils.isEmpty(color)) {
                return
            }

            ImageViewCompat
                .setImageTintList(
                    imageView,
                    ColorStateList.valueOf(Color.parseColor("#$color"))
                )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads through AppCompatResources, which also handles vector drawables; the !! makes a
     * missing resource throw instead of returning null.
     */
    fun getDrawableCompat(drawableId: Int) : Drawable {
        return AppCompatResources.getDrawable(applicationContext, drawableId)!!
    }

    /**
     * True only for https URLs on one fixed host; scheme and host are compared ignoring case, and
     * a URL with no scheme or host gives false.
     */
    private fun isPortalUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("https", ignoreCase = true) &&
                uri.host.equals("my.portal.example", ignoreCase = true)
    }

    /**
     * Colours the text and, with SRC_IN, recolours each compound drawable's shape in the same
     * colour; compoundDrawables has four slots and empty ones are null, hence the safe call.
     */
    private fun setTextViewColor(textView: TextView, filterColor: Int) {
        try {
            textView.setTextColor(filterColor)
            for (drawable in textView.compoundDrawables) {
                drawable?.setColorFilter(PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the multiplier in the adapter for pages built later, runs multiplyFontSize with it in
     * each cached WebView, and sends the raw seek bar step to the channel; step 3 sends 1.0 to the
     * pages and 3 to the channel. A failure in one WebView is swallowed, so the others are still
     * updated.
     */
    private fun updateTextSize(addedValue: Float, value: Int) {
        try {
            myPagerAdapter.setTextSizeMultipler(addedValue)

            for (i in 0..myPagerAdapter.containers.size) {
                try {
                    val webView: WebView = myPagerAdapter.containers.get(
                        myPagerAdapter.containers.keyAt(i)
                    ) as WebView
                    // The call is built as text, so the Float is printed into it, as in
                    // multiplyFontSize(1.25).
                    webView.evaluateJavascript(
                        "multiplyFontSize(" + addedValue + ")",
                        UpdateTextSizeCallback
                    )
                } catch (exception: Exception) {
                }
            }

            ArticleSDKLauncher.channel?.invokeMethod("updateFontSize", value)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the channel whether the page's audio is bookmarked, passing the index as an Int, and
     * passes a Boolean answer to isCurrentAudioSaved and the TextToSpeechView; other answers and
     * errors change nothing.
     */
    private fun checkIsTTSBookMarked(index: Int) {
        try {
            ArticleSDKLauncher.channel?.invokeMethod("isTTSBookmarked",
                index,
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        try {
                            if (result is Boolean) {
                                isCurrentAudioSaved = result

                                if(findViewById<TextToSpeechView>(R.id.textToSpeechView) != null) {
                                    findViewById<TextToSpeechView>(R.id.textToSpeechView)
                                        .setBookMarked(
                                            isCurrentAudioSaved
                                        )
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun error(
                        errorCode: String,
                        errorMessage: String?,
                        errorDetails: Any?
                    ) {
                    }

                    override fun notImplemented() {}
                })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs stopMedia() in every WebView the adapter holds in containers, ignoring failures on
     * single pages.
     */
    private fun stopMedia() {
        try {
            for (i in 0..myPagerAdapter.containers.size) {
                try {
                    val webView: WebView = myPagerAdapter.containers.get(
                        myPagerAdapter.containers.keyAt(i)
                    ) as WebView
                    webView.evaluateJavascript(
                        "stopMedia()",
                        StopMediaCallback
                    )
                } catch (exception: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts a view against the metering limit only for loggedout readers, when the page is
     * metered or is free with meterFreeArticles on, and never once canAccessEditionWithPurchases
     * is true. value is added to the limit: with jumpToLoginOnMeteringExceded and maxMeteringPages
     * 5, a page change (value 0) sends showLogin and closes once startMeteringCount reaches 5, the
     * index-0 start page (value 1) once it reaches 6; below that the count rises by one and
     * incrementMetering is sent.
     */
    private fun checkMetering(index: Int, value: Int) {
        try {
            if (myPagerAdapter.canAccessEditionWithPurchases) {
                return
            }

            if (myPagerAdapter != null) {
                if (myPagerAdapter.loginState == "loggedout") {
                    // Only metered pages, or free pages when free articles are metered, count
                    if (!(myPagerAdapter.webViewPages[index].accessLevel == "metered" || (myPagerAdapter.meterFreeArticles && myPagerAdapter.webViewPages[index].accessLevel == "free"))) {
                        return
                    }
                    if (myPagerAdapter.jumpToLoginOnMeteringExceded
                        && myPagerAdapter.startMeteringCount >= myPagerAdapter.maxMeteringPages + value
                    ) {
                        ArticleSDKLauncher.channel?.invokeMethod("showLogin", true)
                        finish()
                        return
                    }
                    myPagerAdapter.startMeteringCount = myPagerAdapter.startMeteringCount + 1
                    ArticleSDKLauncher.channel?.invokeMethod("incrementMetering", true)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same toggle as the toolbar button, so the icon and the channel's ttsPanelVisibility
     * message stay in step with the panel.
     */
    override fun onClose() {
        try {
            toggleTextToSpeechPanel()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the panel's seek position with the current page index as ttsSeekBarChanged.
     */
    override fun onSeekBarChanged(value: Int) {
        try {
            val data = HashMap<String, Any>()
            data["index"] = mCurrentPageIndex
            data["seekBarValue"] = value
            ArticleSDKLauncher.channel?.invokeMethod("ttsSeekBarChanged", data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards play or pause for the current page as ttsTogglePlayback.
     */
    override fun togglePlayback(play: Boolean) {
        try {
            val data = HashMap<String, Any>()
            data["index"] = mCurrentPageIndex
            data["play"] = play
            ArticleSDKLauncher.channel?.invokeMethod("ttsTogglePlayback", data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the channel to toggle the audio bookmark, then queries the state again so the panel
     * shows the channel's answer instead of assuming the toggle worked.
     */
    override fun onBookmarkClicked() {
        try {
            val data = HashMap<String, Any>()
            data["index"] = mCurrentPageIndex
            ArticleSDKLauncher.channel?.invokeMethod("ttsToggleBookmark", data)

            checkIsTTSBookMarked(mCurrentPageIndex)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every close path here, including the toolbar back arrow, login, subscribe and metering,
     * sends closeLiveArticle before the activity finishes.
     */
    override fun finish() {
        ArticleSDKLauncher.channel?.invokeMethod("closeLiveArticle", null)
        super.finish()
    }
}
