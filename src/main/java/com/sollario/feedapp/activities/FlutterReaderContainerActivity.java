/*
 * Hosts the reader SDK's reader fragment inside an activity launched from the Flutter plugin, and
 * adds the plugin's toolbar, footer navigation and banner ads around it. onCreate reads the intent
 * and the plugin's static settings, binds the views, and builds an EditionPageActionHelper that
 * observes the SDK action manager. It then resolves an edition, from the intent or by fetching a
 * publication or edition, before swapping the reader fragment in. Toolbar buttons and footer
 * clicks become SDK Actions sent through the action manager. Ads are scheduled on a background
 * executor that hands each load back to the UI thread, with loads capped by a shared counter.
 */
package com.sollario.feedapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.custom_views.DownloadEditionDialog;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.metering.UserMetering;
import com.sollario.feedapp.model.toolbar.TabAction;
import com.sollario.feedapp.model.toolbar.ToolbarHeader;
import com.sollario.feedapp.model.toolbar.ToolbarTheme;
import com.sollario.feedapp.models.toolbar.ToolbarItemModel;
import com.sollario.feedapp.models.toolbar.ToolbarModel;
import com.sollario.feedapp.utilities.ToolbarActionHelper;
import com.sollario.feedapp.utilities.Utils;
import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.feedapp.views.actions.EditionPageActionHelper;
import com.sollario.feedapp.views.actions.ReaderActions;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupsReader;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the footer's callback and as the ad handler for the action helper, which reaches back
 * into this activity to show, hide and fetch adverts.
 */
public class FlutterReaderContainerActivity extends ReaderContainerActivity implements NavigationFooterView.INavigationFooterView, EditionPageActionHelper.IAdvertHandler {

    private static final String TAG = "FlutterReaderActivity";
    protected CustomToolbar mToolbar;
    protected ProgressBar mProgressBar;
    protected ContentOptions mInitialContentOptions;
    protected ReaderEdition mCurrentEdition;
    /**
     * Length of the system's long animation, in milliseconds, used for both toolbar fades.
     */
    private int mDuration;
    /**
     * Becomes true once a reader fragment has been built or updated for mCurrentEdition. It is
     * saved with the instance state so a matching edition is not rebuilt.
     */
    protected boolean mContentReady = false;
    protected View mAdViewToolbar, mAdViewFooter;
    private AdView mAdViewTop, mAdViewBottom;
    protected IReader mReaderFragment;
    protected ReaderManager mReaderManager;
    private FontAdjusterView mFontAdjuster;
    private PSTextToSpeechView mTextToSpeechView;
    private NavigationFooterView navigationFooterView;
    private boolean isPageBrowserVisible;
    /**
     * Holds the header of actions to show: the article pop-over header for "popup" pages and the
     * reader header for the rest. Chosen in setupArguments.
     */
    private ToolbarHeader toolbarHeader;
    private boolean isPopupPage = false;
    private DownloadEditionDialog mDownloadEditionDialog;
    /**
     * Counts ad loads across both banner slots. It is shared by every fetch runnable and cleared
     * only by resetAdCount.
     */
    private int mAdCount = 0;
    /**
     * Only the most recently created executor is kept here. fetchAd shuts down the previous one
     * before replacing it, and onPause shuts it down.
     */
    private ScheduledExecutorService adFetchExecutor;
    /**
     * Maps an action value such as "BackButton" or "Share" to its icon and label states. Toolbar
     * items whose value is missing from this map are not shown.
     */
    private Map<String, ReaderActions> toolbarActions;
    private ToolbarTheme toolbarTheme;
    private EditionPageActionHelper actionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReaderManager = ReaderManager.getInstance();
        setContentView(R.layout.activity_flutter_reader);
        // Read before any view is animated, so showNavBar and hideNavBar always have a duration.
        mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        toolbarTheme = ReaderPluginLauncher.toolbarTheme;
        // Must be built before setupViews and the toolbar header, because both look up entries in
        // this map.
        toolbarActions = new ToolbarActionHelper().getToolbarAction();
        // Runs before setupViews so toolbarHeader, the popup flag and the content options are
        // known when the views and header are configured.
        setupArguments();
        setupViews();
        // Created after setupViews because it takes the toolbar, font adjuster, footer and
        // text-to-speech views. mReaderFragment is still null here; setupReaderFragment passes the
        // real fragment later through setReaderFragment. The action stack and nav-bar flag are
        // fields inherited from the SDK base activity.
        actionHelper = new EditionPageActionHelper(this, toolbarActions , mFontAdjuster, navigationFooterView, mToolbar, mReaderFragment,
                mReaderManager, mCurrentEdition, mActionStack, mNavBarsAreVisible, false, mTextToSpeechView, this  );
        // Builds the banner views before loadReader, so the ad containers exist by the time the
        // reader asks for ads.
        setupAdvert();
        loadReader();
        // Registered once here and removed in onDestroy. onResume and onPause only enable and
        // disable it in between.
        if (mReaderManager != null)
            mReaderManager.getActionManager().addObserver(actionHelper);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones read in onRestoreInstanceState.
        outState.putParcelable("arg_edition", mCurrentEdition);
        outState.putParcelable("contentoptions", mInitialContentOptions);
        outState.putBoolean("arg_content_ready", mContentReady);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so loadReader has already started with the intent's values.
        // These restored fields take effect for later calls.
        mCurrentEdition = savedInstanceState.getParcelable("arg_edition");
        mInitialContentOptions = savedInstanceState.getParcelable("contentoptions");
        mContentReady = savedInstanceState.getBoolean("arg_content_ready");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom toolbar is filled here rather than through the menu; returning true still
        // lets the options menu be shown.
        setupToolbarHeader();
        return true;
    }

    /**
     * Builds a ToolbarModel with exactly one left item, the back button, and one right item per
     * header action that has an entry in toolbarActions. For example, header actions Share and
     * Foo, where Foo is not in the map, give a right list holding only Share. Any exception is
     * printed and the toolbar keeps its previous config.
     */
    private void setupToolbarHeader() {
        try {
            if (mToolbar != null) {
                ToolbarModel toolbarModel = new ToolbarModel();
                toolbarModel.logo = "https://cdn.example/images/logo.png";
                // Fixed heights in the model's units: homeHeight for the home screen and
                // naturalHeight for the reader.
                toolbarModel.homeHeight = 120;
                toolbarModel.naturalHeight = 60;
                if (toolbarTheme != null) {
                    toolbarModel.buttonColor = toolbarTheme.getToolbarIconColor();
                    toolbarModel.backgroundColor = toolbarTheme.getToolbarColor();
                }

                List<ToolbarItemModel> leftList = new ArrayList<>();
                ToolbarItemModel backBtn = new ToolbarItemModel();
                backBtn.type = "BackButton";
                // The "BackButton" entry must exist in toolbarActions; if it is missing, the outer
                // catch skips the whole header setup.
                backBtn.icon = toolbarActions.get("BackButton").defaultState.icon;
                backBtn.name = "BackButton";
                backBtn.value = "BackButton";
                backBtn.toolbarText = backBtn.name;
                backBtn.label = toolbarActions.get("BackButton").defaultState.label;
                try {
                    // The back button has no colour of its own, so it borrows the first header
                    // action's icon colour when there is one.
                    if (toolbarHeader != null && toolbarHeader.getActions() != null && toolbarHeader.getActions().size() > 0) {
                        backBtn.iconColor = toolbarHeader.getActions().get(0).getIconColor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                leftList.add(backBtn);
                toolbarModel.leftItems = leftList;
                List<ToolbarItemModel> rightList = new ArrayList<>();
                if (toolbarHeader != null) {
                    // Order of the header's actions is kept, so the right-hand buttons appear in
                    // the same order as configured.
                    for (int i = 0; i < toolbarHeader.getActions().size(); i++) {
                        ToolbarItemModel toolbarItemModel = new ToolbarItemModel();
                        TabAction tabAction = toolbarHeader.getActions().get(i);
                        ReaderActions readerActions = toolbarActions.get(tabAction.getValue());

                        if (readerActions != null) {
                            toolbarItemModel.name = tabAction.getTabname();
                            toolbarItemModel.type = tabAction.getType();
                            toolbarItemModel.value = tabAction.getValue();
                            // toolbarText carries the action value, not the tab name, matching how
                            // the back button uses its name.
                            toolbarItemModel.toolbarText = tabAction.getValue();
                            toolbarItemModel.icon = readerActions.defaultState.icon;
                            toolbarItemModel.label = readerActions.defaultState.label;
                            toolbarItemModel.iconColor = tabAction.getIconColor();
                            rightList.add(toolbarItemModel);
                        }
                    }
                }
                toolbarModel.rightItems = rightList;
                // The second argument is passed as true on every call made here.
                mToolbar.applyConfig(toolbarModel, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Fills mCurrentEdition, mInitialContentOptions, toolbarHeader and isPopupPage from the launch
     * intent. With no extras, none of them is set, and loadReader later falls back to default
     * publication options.
     */
    @Override
    public void setupArguments() {
        try {
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                try {
                    if (mReaderManager.getCourierManager() != null) {
                        // The courier manager turns the intent into an object. Only a
                        // ReaderEdition is kept; any other type leaves mCurrentEdition unset.
                        Object obj = mReaderManager.getCourierManager().obtainObjectFromIntent(getIntent());

                        if (obj instanceof ReaderEdition)
                            mCurrentEdition = (ReaderEdition) obj;

                    }
                    mInitialContentOptions = arguments.getParcelable("arg_content_options");

                    // Guarantees non-null options, so the pageType check below and later uses of
                    // layoutId have an object to read.
                    if (mInitialContentOptions == null)
                        mInitialContentOptions = new ContentOptions();

                    toolbarTheme = ReaderPluginLauncher.toolbarTheme;
                    // A "popup" page type selects the article pop-over header. Any other value,
                    // including "normal", uses the reader header.
                    if (mInitialContentOptions.pageType.equals("popup")) {
                        toolbarHeader = ReaderPluginLauncher.articlePopOverHeader;
                        isPopupPage = true;
                    } else {
                        toolbarHeader = ReaderPluginLauncher.readerHeader;
                        isPopupPage = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupViews() {
        try {
            mToolbar = findViewById(R.id.navigation_bar);
            mFontAdjuster = findViewById(R.id.fontadjusterView);
            mTextToSpeechView = findViewById(R.id.psTextToSpeechView);
            mDownloadEditionDialog = findViewById(R.id.downloadEditionDialog);
            // Adjusts the shared toolbar background drawable before the toolbar and footer are
            // themed.
            applyFlatDesign();
            navigationFooterView = findViewById(R.id.navigation_footer_view);

            // Without a plugin theme, the footer keeps the colours from its layout.
            if (toolbarTheme != null) {
                navigationFooterView.setTheme(toolbarTheme.getBottombarIconColor(), toolbarTheme.getToolbarColor());
            }
            navigationFooterView.setNavigationFooterViewCallback(this);

            if (mToolbar != null) {
                // The toolbar becomes the support action bar, so loadFragment's
                // getSupportActionBar().setTitle works on it.
                setSupportActionBar(mToolbar);
                mToolbar.setItemClickListener((view, item) -> onToolbarItemClicked(view, item));
            }
            mProgressBar = findViewById(R.id.progressBar);
            // The spinner shows from the start and is hidden only when a fragment is loaded or a
            // content request fails.
            if (mProgressBar != null)
                showSpinner(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the corners of the toolbar's curve layer from the plugin's header radius. Without that
     * radius, the drawable keeps the corners from its resource.
     */
    private void applyFlatDesign() {
        try {
            LayerDrawable background = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.toolbar_curve_background);

            if (background != null) {

                GradientDrawable curve = (GradientDrawable) background.findDrawableByLayerId(R.id.toolbarCurveDrawable);
                if (curve != null) {

                    if (ReaderPluginLauncher.headerRadius != null) {
                        PSRadiusStyle headerRadius = ReaderPluginLauncher.headerRadius;
                        int topLeftRadius = headerRadius.topLeft;
                        int topRightRadius = headerRadius.topRight;
                        int bottomLeftRadius = headerRadius.bottomLeft;
                        int bottomRightRadius = headerRadius.bottomRight;
                        // GradientDrawable takes eight values, an x and y radius per corner, in
                        // the order top-left, top-right, bottom-right, bottom-left. Each radius is
                        // used twice, so corners are circular. For example, topLeft 16 and
                        // topRight 8 start the array with 16, 16, 8, 8.
                        curve.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a toolbar item's value into a reader Action. Values with no case here are only logged.
     */
    private void onToolbarItemClicked(View pressedView, ToolbarItemModel selectedItem) {
        try {
            if (selectedItem != null) {

                switch (selectedItem.value) {
                    case "Next":
                        notifyReaderAction(Action.ActionName.OPEN_NEXT_PAGE);
                        break;
                    case "Previous":
                    // "Previous" and "Prev" are both accepted for the same action.
                    case "Prev":
                        notifyReaderAction(Action.ActionName.OPEN_PREVIOUS_PAGE);
                        break;
                    case "PageBrowser":
                    case "PageLabel":
                        Action action = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, TAG);
                        // The toolbar sends the toggle with VISIBILITY set to VISIBLE, while the
                        // footer label sends it without any parameter.
                        action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                        notifyReaderAction(action);
                        break;
                    case "TextSize":
                        notifyReaderAction(Action.ActionName.FONT_ADJUSTER);
                        break;
                    case "Puzzle":
                        Action customViewAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
                        String url = "https://feeds.example/puzzles/crossword/crossword-mini.html";
                        customViewAction.addParam(Action.ActionParam.URI, url);
                        // The CUSTOM_VIEW parameter names which custom view the reader should open
                        // for the URI.
                        customViewAction.addParam(Action.ActionParam.CUSTOM_VIEW, "puzzleWebBrowser");
                        notifyReaderAction(customViewAction);

                        break;
                    case "Share":
                        notifyReaderAction(Action.ActionName.SHARE_PAGE);
                        break;
                    case "BackButton":
                        // Leaves the reader the same way the system back key does, including
                        // popping back-stack fragments first.
                        onBackPressed();
                        break;
                    case "TextToSpeech":
                        notifyReaderAction(Action.ActionName.TOGGLE_TTS_DIALOG);
                        break;
                    case "Print":
                        notifyReaderAction(Action.ActionName.PRINT_PAGE);
                        break;
                    case "Bookmark":
                        // Picks add or remove from the current page's bookmark state, so one
                        // button works as a toggle.
                        if (mReaderFragment.getCurrentPage().isBookmarked()) {
                            notifyReaderAction(Action.ActionName.REMOVE_BOOKMARK);
                        } else {
                            notifyReaderAction(Action.ActionName.ADD_BOOKMARK);

                        }
                        break;
                    case "DoublePage":
                        notifyReaderAction(Action.ActionName.TOGGLE_FIT_TO_WIDTH);
                        break;
                    default:
                        Log.d(TAG, "onToolbarItemClicked: " + selectedItem.value);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        // Re-enables the observer that onPause disabled, so reader actions reach the helper again
        // while the activity is in front.
        try {
            if (mReaderManager != null)
                mReaderManager.getActionManager().enableObserver(actionHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the ad containers again, since the reader may have hidden them with hideAdView.
        showAdView();
        super.onResume();

    }

    @Override
    protected void onPause() {
        try {
            // Stops the helper from handling actions while paused. It stays registered until
            // onDestroy.
            if (mReaderManager != null)
                mReaderManager.getActionManager().disableObserver(actionHelper);

            // shutdownNow cancels pending and periodic ad loads. fetchAd must be called again
            // after resuming to restart them.
            if (adFetchExecutor != null && !adFetchExecutor.isTerminated()) {
                adFetchExecutor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public int getLayout() {
        // The layout is set directly in onCreate with setContentView, so the base class's layout
        // hook is not used.
        return 0;
    }

    /**
     * Resolves an edition and shows it by one of three paths. An edition with pages goes straight
     * to the fragment. An edition without pages is first fetched by its guid. With no edition, the
     * publication is fetched and its first edition is used, and loadReader calls itself again with
     * that edition.
     */
    public void loadReader() {
        try {
            showSpinner(true);


            if (mCurrentEdition != null) {
                // An edition passed through the intent may carry only its identity, so it is
                // fetched again when it has no pages.
                if (mCurrentEdition.getPages() == null || mCurrentEdition.getPages().size() == 0
                ) {

                    setupReaderFragment(mCurrentEdition.getEditionGuid());

                } else {
                    setupReaderFragment(mCurrentEdition);

                }
            } else {
                // The publication id comes from the SDK config, not from the intent, and it
                // replaces any uniqueId already in the options.
                String pubguid = mReaderManager.getConfigManager().getUniqueId();
                if (mInitialContentOptions == null) {
                    mInitialContentOptions = PSUtils.createDefaultPublicationContentOptions(pubguid);
                    // A null date lets the content manager choose the edition instead of asking
                    // for a fixed date.
                    mInitialContentOptions.date = null;

                } else {
                    mInitialContentOptions.uniqueId = pubguid;
                }
                mReaderManager.getContentManager().getPublication(mInitialContentOptions, new IContentManager.IContentListener<ReaderPublication>() {
                    @Override
                    public void deliverContent(ReaderPublication publication) {
                        // Only the first edition of the publication is shown. The recursive
                        // loadReader then takes the first branch, so this fetch is not repeated.
                        if (publication != null && publication.getEditions().size() > 0) {
                            mCurrentEdition = publication.getEditions().get(0);
                            loadReader();
                        } else {
                            Log.e(TAG, "Publication: " + pubguid + "was invalid or empty");
                            showSpinner(false);
                            // With no edition found, mCurrentEdition is still null here, so the
                            // download dialog stays hidden.
                            showAutoDownloadDialog();
                        }

                    }

                    @Override
                    public void failed(ContentException e) {
                        // A failed fetch hides the spinner but leaves the screen without a
                        // fragment.
                        showSpinner(false);
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing unless the plugin flag is on and there is an edition to offer.
     */
    private void showAutoDownloadDialog() {
        if (ReaderPluginLauncher.shouldShowDownloadOnReadDialogue && mCurrentEdition != null) {
            mDownloadEditionDialog.setVisibility(View.VISIBLE);
            mDownloadEditionDialog.setEditionGuid(mCurrentEdition.getEditionGuid());
        }

    }


    /**
     * Builds the reader fragment only when the edition changed or no content is ready yet. An
     * existing fragment is reused through updateCollection rather than recreated. The helper is
     * updated and the fragment is loaded on every call, even when nothing was rebuilt.
     */
    private void setupReaderFragment(ReaderEdition edition) {

        try {
            if (mCurrentEdition == null || !mCurrentEdition.equals(edition)
                    || !mContentReady) {
                mCurrentEdition = edition;
                if (mReaderFragment == null) {
                    mReaderFragment = ReaderManager.getReaderLoader().getReaderFragment(mCurrentEdition, mInitialContentOptions, null);
                } else
                    mReaderFragment.updateCollection(mCurrentEdition, mInitialContentOptions);
                mContentReady = true;
            }
            // The helper was built in onCreate with a null fragment, so it must be given the
            // current one before reader actions that need it arrive.
            actionHelper.setReaderFragment(mReaderFragment);

            loadFragment((Fragment) mReaderFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the loaded edition when its id matches. Otherwise the edition is fetched and the
     * other overload runs with the result.
     */
    private void setupReaderFragment(String editionGuid) {
        try {
            if (mCurrentEdition != null && mCurrentEdition.getId().equals(editionGuid)) {
                setupReaderFragment(mCurrentEdition);
            } else {
                mReaderManager.getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection collection) {
                        // Only a ReaderEdition result is shown. Any other PageCollection is
                        // ignored and leaves the spinner running.
                        if (collection instanceof ReaderEdition) {
                            ReaderEdition edition = (ReaderEdition) collection;
                            setupReaderFragment(edition);
                        }
                    }

                    @Override
                    public void failed(ContentException exception) {
                        showSpinner(false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the transaction to the back stack, replaces the fragment and sets no title.
     */
    public void loadFragment(final Fragment fragment) {
        loadFragment(fragment, true, false, null);
    }

    /**
     * Posts the transaction to the UI thread so it can be called from content callbacks. The
     * fragment fills the container named by the options' layoutId.
     */
    public void loadFragment(final Fragment fragment, final boolean addToBackstack, final boolean replace,
                             final String title) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (fragment instanceof PSPopupsReader
                    ) {
                        // The popup reader is swapped in only once content is ready. It is tagged
                        // so it can be found again by that tag.
                        if (mContentReady) {
                            showSpinner(false);
                            showAutoDownloadDialog();
                            transaction.replace(mInitialContentOptions.layoutId, fragment, "arg_reader_fragment");
                        }
                    } else if (fragment != null) {

                        // Other fragments set the action bar title; a null title clears it.
                        getSupportActionBar().setTitle(title);
                        transaction.replace(mInitialContentOptions.layoutId, fragment);
                        showSpinner(false);
                        showAutoDownloadDialog();

                    }

                    if (addToBackstack)
                        transaction.addToBackStack(null);

                    // The transaction is committed in every case, even when nothing was replaced.
                    transaction.commit();
                } catch (Exception captured) {
                    captured.printStackTrace();
                }
            }
        });

    }


    public void showSpinner(boolean enable) {
        showView(mProgressBar, enable);
    }

    /**
     * Posts to the UI thread, and only changes visibility when it differs. Hiding uses GONE, so
     * the view gives up its layout space.
     */
    private void showView(final View view, final boolean show) {
        try {
            runOnUiThread(() -> {
                if (view != null) {
                    if (show) {
                        if (view.getVisibility() != View.VISIBLE)
                            view.setVisibility(View.VISIBLE);
                    } else {
                        if (view.getVisibility() != View.GONE)
                            view.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the Flutter side the reader closed, with the edition guid and whether metering was
     * exceeded. The flag is cleared after it is read, so each exceedance is reported once. With no
     * edition loaded the guid is null.
     */
    @Override
    protected void onDestroy() {
        try {
            // Pairs with the addObserver call in onCreate.
            mReaderManager.getActionManager().removeObserver(actionHelper);
            HashMap hashMap = new HashMap();
            if(UserMetering.hasExceded){
                hashMap.put("isMetering", true);
                UserMetering.hasExceded=false;
            }
            else{
                hashMap.put("isMetering", false);
            }
            hashMap.put("editionguid",mCurrentEdition != null ? mCurrentEdition.getEditionGuid() : null);

            // The Flutter side receives the keys "isMetering" and "editionguid".
            ReaderPluginLauncher.channel.invokeMethod("closeReader", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Fades the toolbar to full opacity. It is made VISIBLE at the start of the animation, because
     * an invisible view would not show the fade. Nothing happens when it is already visible.
     */
    @Override
    protected void showNavBar() {
        try {
            if (mToolbar != null && mToolbar.getVisibility() != View.VISIBLE) {
                mToolbar.animate()
                        .alpha(1f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                try {
                                    if (mToolbar != null) {
                                        mToolbar.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception captured) {
                                    captured.printStackTrace();
                                }
                            }
                        })
                        .setDuration(mDuration)
                        .start();
            }
        } catch (Exception captured) {
            captured.printStackTrace();
        }
    }

    /**
     * Fades the toolbar out, or hides it at once when animate is false. Overlay mode uses GONE so
     * the content can take the toolbar's space; otherwise INVISIBLE keeps that space. Nothing
     * happens unless the toolbar is currently visible.
     */
    protected void hideNavBar(final boolean animate, final boolean isOverlayMode) {
        try {
            if (mToolbar != null && mToolbar.getVisibility() == View.VISIBLE) {
                if (animate) {
                    mToolbar.animate()
                            .alpha(0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    try {
                                        int visibility = View.INVISIBLE;
                                        if (isOverlayMode)
                                            visibility = View.GONE;
                                        mToolbar.setVisibility(visibility);
                                    } catch (Exception captured) {
                                        captured.printStackTrace();
                                    }
                                }
                            })
                            .setDuration(mDuration)
                            .start();
                } else {
                    int visibility = View.INVISIBLE;
                    if (isOverlayMode)
                        visibility = View.GONE;
                    mToolbar.setVisibility(visibility);
                }
            }
        } catch (Exception captured) {
            captured.printStackTrace();
        }
    }

    @Override
    public String getPageNumberString(int pageNumber) {
        // Delegates to the reader fragment, so it needs a fragment to have been loaded first.
        return mReaderFragment.getPageNumberString(pageNumber);
    }

    @Override
    public int getTotalPageCount() {
        // Counts pages of the loaded edition, which the footer uses for its navigation.
        return mCurrentEdition.getPageCount();
    }

    @Override
    public String getFooterLabel() {

        // A non-empty localized string wins. Otherwise the label comes from the app's string
        // resources.
        Language language = Language.getInstance();
        if (language != null && Utils.isValidString(language.viewAllPages)) {
            return language.viewAllPages;
        }

        return getResources().getString(R.string.view_all_pages);
    }

    @Override
    public void onPreviousButtonClick() {
        notifyReaderAction(Action.ActionName.OPEN_PREVIOUS_PAGE);
    }

    @Override
    public void onNextButtonClick() {
        notifyReaderAction(Action.ActionName.OPEN_NEXT_PAGE);
    }

    @Override
    public void onFooterLabelClick() {
        // Unlike the toolbar's page-browser button, this toggle carries no visibility parameter.
        notifyReaderAction(Action.ActionName.TOGGLE_PAGEBROWSER);
    }

    /**
     * With no reader manager, the action is dropped without any notice.
     */
    private void notifyReaderAction(Action action) {
        if (mReaderManager != null) {
            mReaderManager.getActionManager().notify(action);
        }
    }

    private void notifyReaderAction(Action.ActionName actionName) {
        // Every action built here carries TAG as its source.
        notifyReaderAction(new Action(actionName, TAG));
    }

    @Override
    protected void setupAdvert() {

        try {
            if (ReaderPluginLauncher.advert != null) {
                PSAdvert psAdvert = ReaderPluginLauncher.advert;
                // The ads SDK is initialised before any AdView is created.
                MobileAds.initialize(this);
                if (mInitialContentOptions != null && mInitialContentOptions.pageType.equals("normal")) {
                    mAdViewToolbar = findViewById(R.id.ad_view_toolbar);
                    mAdViewFooter = findViewById(R.id.ad_view_footer);
                    String adUnit = psAdvert.adUnit;
                    AdSize adSize = getAdType(psAdvert.adType);
                    if (psAdvert.showTopBarAd) {
                        mAdViewToolbar.setVisibility(View.VISIBLE);
                        mAdViewTop = new AdView(this);
                        mAdViewTop.setAdSize(adSize);
                        mAdViewTop.setAdUnitId(adUnit);
                        ((RelativeLayout) mAdViewToolbar).addView(mAdViewTop);
                    }
                    if (psAdvert.showBottomBarAd) {
                        mAdViewFooter.setVisibility(View.VISIBLE);
                        mAdViewBottom = new AdView(this);
                        mAdViewBottom.setAdSize(adSize);
                        mAdViewBottom.setAdUnitId(adUnit);
                        ((RelativeLayout) mAdViewFooter).addView(mAdViewBottom);
                    }
                }
            }
        } catch (Exception captured) {
            onContentException(captured);
        }

    }

    /**
     * Schedules loads for one banner on a new executor after shutting down the previous one.
     * shutdown stops periodic runs, but a delayed one-shot load already queued still runs. When
     * both banners are fetched back to back, only the second one keeps refreshing.
     */
    private void fetchAd(AdView adView) {
        if (adView != null)
            try {
                if (adFetchExecutor != null && !adFetchExecutor.isTerminated()) {
                    adFetchExecutor.shutdown();
                }

                // Loads at most four ads until the count is reset
                Runnable adFetch = () -> runOnUiThread(() -> {

                    try {
                        if (mAdCount < 4) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            mAdCount++;

                            Log.e("AdLog", "advert count " + mAdCount);
                        } else {
                            Log.e("AdLog", "advert count outside " + mAdCount);
                            // Stops later periodic runs once the cap is reached. resetAdCount only
                            // clears the counter, so a new fetchAd call is needed to schedule
                            // loads again.
                            adFetchExecutor.shutdown();
                        }
                    } catch (Exception captured) {
                        captured.printStackTrace();
                    }
                });


                adFetchExecutor = Executors.newScheduledThreadPool(4);
                if (ReaderPluginLauncher.refreshOnInterval > 0) {
                    // The first load comes after 500 ms. refreshOnInterval is in seconds, so a
                    // value of 30 repeats the load every 30000 ms.
                    adFetchExecutor.scheduleAtFixedRate(adFetch, 500, ReaderPluginLauncher.refreshOnInterval * 1000, TimeUnit.MILLISECONDS);

                } else {
                    // A zero or negative interval gives a single load after 500 ms.
                    adFetchExecutor.schedule(adFetch, 500, TimeUnit.MILLISECONDS);
                }
            } catch (Exception captured) {
                captured.printStackTrace();
            }
    }


    @Override
    protected void hideAdView() {

        PSAdvert psAdvert = ReaderPluginLauncher.advert;
        if (psAdvert != null) {
            if (psAdvert.showTopBarAd && mAdViewToolbar != null) {
                mAdViewToolbar.setVisibility(View.GONE);
            }
            if (psAdvert.showBottomBarAd && mAdViewFooter != null) {
                mAdViewFooter.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void showAdView() {
        PSAdvert psAdvert = ReaderPluginLauncher.advert;
        if (psAdvert != null) {
            if (psAdvert.showTopBarAd && mAdViewToolbar != null) {
                mAdViewToolbar.setVisibility(View.VISIBLE);
            }
            if (psAdvert.showBottomBarAd && mAdViewFooter != null) {
                mAdViewFooter.setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    protected AdSize getAdType(String adTypeName) {
        AdSize adSize;
        switch (adTypeName) {

            case "BANNER":
                adSize = AdSize.BANNER;
                break;

            case "LARGE_BANNER":
                adSize = AdSize.LARGE_BANNER;
                break;

            case "SMART_BANNER":
                adSize = AdSize.SMART_BANNER;
                break;

            case "FULL_BANNER":
                adSize = AdSize.FULL_BANNER;
                break;

            case "LEADERBOARD":
                adSize = AdSize.LEADERBOARD;
                break;

            case "FLUID":
                adSize = AdSize.FLUID;
                break;

            case "MEDIUM_RECTANGLE":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;

            case "SEARCH":
                adSize = AdSize.SEARCH;
                break;

            default:
                adSize = AdSize.BANNER;
                break;

        }
        return adSize;
    }

    @Override
    public void showAdvert(boolean shouldShow) {
        if (shouldShow)
            showAdView();
        else
            hideAdView();
    }

    @Override
    public void fetchAd() {
        try {
            PSAdvert psAdvert = ReaderPluginLauncher.advert;

            if (psAdvert != null) {
                if (psAdvert.showTopBarAd) {
                    fetchAd(mAdViewTop);
                }
                if (psAdvert.showBottomBarAd) {
                    fetchAd(mAdViewBottom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetAdCount() {
        // Lets the helper allow up to four more loads, for example when the page changes.
        mAdCount = 0;
    }
}
