/*
 * Hosts the reader library's popup article container. onCreate takes the shared ReaderManager, a
 * toolbar action table, and the header and theme held statically on ReaderPluginLauncher. It then
 * finds and themes the views, builds a PopOverPageActionHelper from them and registers it as an
 * action observer. The observer is enabled in onResume, disabled in onPause and removed in
 * onDestroy. Toolbar taps and footer buttons become reader Action objects sent through the action
 * manager by notifyReaderAction. On destroy the activity reports over ReaderPluginLauncher.channel
 * whether metering was exceeded, along with the edition guid.
 */
package com.sollario.feedapp.activities;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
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
import com.sollario.feedapp.views.actions.PopOverPageActionHelper;
import com.sollario.feedapp.views.actions.ReaderActions;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterPopupsReaderContainerActivity extends PSPopupContainerActivity implements NavigationFooterView.INavigationFooterView {

    private static final String TAG = "FlutterPopupsActivity";

    /**
     * Every use is null-checked except in onDestroy, where a failure is caught before the close
     * message is sent.
     */
    protected ReaderManager mReaderManager;

    protected CustomToolbar mToolbar;

    protected FontAdjusterView mFontAdjuster;

    protected PSTextToSpeechView mTextToSpeechView;

    /**
     * Keyed by toolbar value, such as "BackButton". setupToolbarHeader reads icon and label from
     * each entry's defaultState and skips header actions with no entry.
     */
    protected Map<String, ReaderActions> toolbarActions;

    protected NavigationFooterView navigationFooterView;

    protected ToolbarHeader toolbarHeader;

    protected ToolbarTheme toolbarTheme;

    private PopOverPageActionHelper actionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            mReaderManager = ReaderManager.getInstance();

            toolbarActions = new ToolbarActionHelper().getToolbarAction();

            // Header and theme are read before initViews, because initViews themes the footer from
            // toolbarTheme.
            toolbarHeader = ReaderPluginLauncher.articlePopOverHeader;

            toolbarTheme = ReaderPluginLauncher.toolbarTheme;
            // Must come before the helper is built, since the helper receives the toolbar, font
            // adjuster, footer and text-to-speech views found here.
            initViews();

            // mReaderFragment, mCurrentEdition, mActionStack and mNavBarsAreVisible are inherited
            // from the superclass. If initViews throws, this line is skipped and no observer is
            // registered.
            actionHelper = new PopOverPageActionHelper(this, toolbarActions, mFontAdjuster, navigationFooterView,
                    mToolbar, mReaderFragment, mReaderManager,
                    mCurrentEdition, mActionStack, mNavBarsAreVisible,
                    true, mTextToSpeechView);

            if (mReaderManager != null) {
                // Registered once here; onResume and onPause only switch it on and off, and
                // onDestroy removes it.
                mReaderManager.getActionManager().addObserver(actionHelper);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mReaderManager != null) {
                mReaderManager.getActionManager().enableObserver(actionHelper);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            if (mReaderManager != null) {
                // Disabling rather than removing keeps the registration, so onResume can switch it
                // back on.
                mReaderManager.getActionManager().disableObserver(actionHelper);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The toolbar's contents come from setupToolbarHeader, not from a menu resource.
        setupToolbarHeader();
        return true;
    }

    @Override
    public int getLayout() {
        // The layout must contain the view ids that initViews looks up.
        return R.layout.activity_flutter_popups_reader_container;
    }


    /* Overrides / Initialisation */

    /**
     * Search for and initialise view objects from layout xml
     */
    private void initViews() {
        // Only Resources.NotFoundException is caught here. A null view from a missing id makes a
        // later call throw NullPointerException, which reaches onCreate's catch.
        try {
            mToolbar = findViewById(R.id.navigationBarView);

            mFontAdjuster = findViewById(R.id.fontadjusterView);

            mTextToSpeechView = findViewById(R.id.psTextToSpeechView);

            applyFlatDesign();

            mTextToSpeechView.setTextToSpeechCallback(this);

            //init and set theme to navigation footer view
            navigationFooterView = this.findViewById(R.id.navigation_footer_view);
            navigationFooterView.setNavigationFooterViewCallback(this);
            // Without a theme, the footer keeps its own colours.
            if (toolbarTheme != null) {
                String iconColor = toolbarTheme.getBottombarIconColor();
                String navColor = toolbarTheme.getToolbarColor();
                navigationFooterView.setTheme(iconColor, navColor);
            }

            Language language = Language.getInstance();

            // Localised labels replace the footer texts only when they are valid strings;
            // otherwise the layout's texts stay.
            if (language != null) {
                if (Utils.isValidString(language.nextArticle))
                    ((TextView) navigationFooterView.findViewById(R.id.tvNext)).setText(language.nextArticle);
                if (Utils.isValidString(language.previousArticle))
                    ((TextView) navigationFooterView.findViewById(R.id.tvPrev)).setText(language.previousArticle);
            }

            if (mToolbar != null) {
                // Setting the toolbar as the action bar leads to onCreateOptionsMenu, which fills
                // it through setupToolbarHeader.
                setSupportActionBar(mToolbar);
                mToolbar.setItemClickListener(this::onToolbarItemClicked);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the corner radii of the gradient layer inside toolbar_curve_background.
     * GradientDrawable takes an x,y pair per corner, clockwise from top left. Each corner uses the
     * same value twice, so the corners are circular. Example: topLeft 16 and bottomRight 0 give
     * [16,16,tr,tr,0,0,bl,bl].
     */
    protected void applyFlatDesign() {
        try {
            LayerDrawable curve =
                    (LayerDrawable)ContextCompat.getDrawable(this, R.drawable.toolbar_curve_background);
            if(curve != null) {
                // finding the drawable using id
                GradientDrawable gradientDrawable =
                        (GradientDrawable) curve.findDrawableByLayerId(R.id.toolbarCurveDrawable);

                if(ReaderPluginLauncher.headerRadius != null){
                    PSRadiusStyle radiusStyles = ReaderPluginLauncher.headerRadius;
                    int topLeft = radiusStyles.topLeft;
                    int topRight = radiusStyles.topRight;
                    int bottomLeft = radiusStyles.bottomLeft;
                    int bottomRight = radiusStyles.bottomRight;

                    gradientDrawable.setCornerRadii(new float[]{
                            topLeft,  // Top left x radius
                            topLeft, // Top left y radius
                            topRight, // Top right x radius
                            topRight, // Top right y radius
                            bottomRight, // Bottom right x radius
                            bottomRight, // Bottom right y radius
                            bottomLeft, // Bottom left x radius
                            bottomLeft // Bottom left y radius
                    });
                }
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Puts one fixed back button on the left. On the right it adds one item per header action that
     * has an entry in toolbarActions, in header order. If the "BackButton" entry is missing, the
     * lookup throws and applyConfig is skipped, leaving the toolbar unconfigured.
     */
    private void setupToolbarHeader(){
        try {
            if (mToolbar != null) {
                ToolbarModel toolbarModel = new ToolbarModel();
                toolbarModel.logo = "https://cdn.example/images/toolbar-logo.png";
                toolbarModel.homeHeight = 120;
                toolbarModel.naturalHeight = 60;
                if(toolbarTheme != null) {
                    toolbarModel.buttonColor = toolbarTheme.getToolbarIconColor();
                    toolbarModel.backgroundColor = toolbarTheme.getToolbarColor();
                }
                List<ToolbarItemModel> leftBtns = new ArrayList<>();
                // BACK BUTTON
                ToolbarItemModel backBtn = new ToolbarItemModel();
                backBtn.type = "BackButton";
                backBtn.icon = toolbarActions.get("BackButton").defaultState.icon;
                backBtn.name = "BackButton";
                backBtn.value = "BackButton";
                backBtn.toolbarText = backBtn.name;
                backBtn.label = toolbarActions.get("BackButton").defaultState.label;
                // A separate try, so a failure while reading the colour still keeps the back
                // button.
                try {
                    if(toolbarHeader != null && toolbarHeader.getActions() != null && toolbarHeader.getActions().size() > 0) {
                        // The back button takes its colour from the first header action.
                        backBtn.iconColor = toolbarHeader.getActions().get(0).getIconColor();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                leftBtns.add(backBtn);
                toolbarModel.leftItems = leftBtns;

                List<ToolbarItemModel> rightBtns = new ArrayList<>();
                if(toolbarHeader != null){
                    // getActions() must be non-null here; otherwise the outer catch skips
                    // applyConfig.
                    int count = toolbarHeader.getActions().size();
                    for (int i = 0; i < count; i++){
                        ToolbarItemModel item = new ToolbarItemModel();
                        TabAction action = toolbarHeader.getActions().get(i);
                        ReaderActions readerAction = toolbarActions.get(action.getValue());
                        if (readerAction != null) {
                            item.name = action.getTabname();
                            item.type = action.getType();
                            // This value is what onToolbarItemClicked switches on.
                            item.value = action.getValue();
                            item.toolbarText = action.getValue();
                            item.iconColor = action.getIconColor();
                            item.icon = readerAction.defaultState.icon;
                            item.label = readerAction.defaultState.label;
                            rightBtns.add(item);
                        }
                    }
                }
                toolbarModel.rightItems = rightBtns;
                mToolbar.applyConfig(toolbarModel, true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void onToolbarItemClicked(View view, ToolbarItemModel menuItem){
        if(menuItem != null) {
            try {
                // A null value makes the String switch throw NullPointerException, which is caught
                // below. Unknown values are only logged.
                switch (menuItem.value) {
                    case "BackButton" : onBackPressed();
                        break;
                    case "Print" : notifyReaderAction(Action.ActionName.PRINT_PAGE);
                        break;
                    case "Bookmark":
                        // Toggles the bookmark: the current page's state decides between removing
                        // and adding.
                        if (mReaderFragment.getCurrentPage().isBookmarked()) {
                            notifyReaderAction(Action.ActionName.REMOVE_BOOKMARK);
                        } else {
                            notifyReaderAction(Action.ActionName.ADD_BOOKMARK);
                        }
                        break;
                    case "PageLabel" :
                    // Both values open the page browser with a VISIBLE parameter, while
                    // onFooterLabelClick sends the toggle with no parameters.
                    case "PageBrowser": {
                        Action action = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, TAG);
                        action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                        notifyReaderAction(action);
                        break;
                    }
                    case "TextToSpeech" : notifyReaderAction(Action.ActionName.TOGGLE_TTS_DIALOG);
                        break;
                    case "TextSize" : notifyReaderAction(Action.ActionName.FONT_ADJUSTER);
                        break;
                    case "DoublePage" : notifyReaderAction(Action.ActionName.TOGGLE_FIT_TO_WIDTH);
                        break;
                    case "Next" : notifyReaderAction(Action.ActionName.OPEN_NEXT_PAGE);
                        break;
                    case "Prev" : case "Previous" : notifyReaderAction(Action.ActionName.OPEN_PREVIOUS_PAGE);
                        break;
                    case "Share" :
                        notifyReaderAction(Action.ActionName.SHARE_PAGE);
                        break;
                    case "Puzzle" : {
                        // Opens a fixed page in the custom view registered as "puzzleWebBrowser".
                        Action customViewAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
                        customViewAction.addParam(Action.ActionParam.URI, "https://feeds.example/puzzles/crossword/crossword-mini.html");
                        customViewAction.addParam(Action.ActionParam.CUSTOM_VIEW, "puzzleWebBrowser");
                        notifyReaderAction(customViewAction);
                        break;
                    }
                    default: Log.d(TAG, "onToolbarItemClicked: " + menuItem.value);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /* Overrides/Implementations */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean handleAction(Action action) {
        // Returns true for every action without looking at it.
        return true;
    }

    @Override
    public String getPageNumberString(int pageNumber) {
        return mReaderFragment.getPageNumberString(pageNumber);
    }

    @Override
    public int getTotalPageCount() {
        // The total comes from the current edition's article page count.
        return mCurrentEdition.getArticles().getPageCount();
    }

    @Override
    public String getFooterLabel() {
        Language language = Language.getInstance();
        // Uses the localised label when it is valid, and otherwise the app's string resource.
        if(language != null && Utils.isValidString(language.viewAllArticle))
            return language.viewAllArticle;
        else
            return getResources().getString(R.string.view_all_articles);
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
        notifyReaderAction(Action.ActionName.TOGGLE_PAGEBROWSER);
    }

    protected void notifyReaderAction(Action action){
        // With no manager the action is silently dropped.
        if(mReaderManager != null)
            mReaderManager.getActionManager().notify(action);
    }

    protected void notifyReaderAction(Action.ActionName actionName){
        // TAG is recorded as the source of each action created here.
        notifyReaderAction(new Action(actionName, TAG));
    }

    @Override
    protected void onDestroy() {
        try {
            // Runs before super.onDestroy. If this removal throws, the close message below is not
            // sent.
            mReaderManager.getActionManager().removeObserver(actionHelper);
            HashMap<String, Object> hashMap = new HashMap<>();
            // The shared flag is reset after being read, so the next reader starts from false.
            // Example map: isMetering true plus the edition guid.
            if(UserMetering.hasExceded) {
                hashMap.put("isMetering", true);
                UserMetering.hasExceded = false;
            } else {
                hashMap.put("isMetering", false);
            }
            hashMap.put("editionguid", mCurrentEdition.getEditionGuid());
            ReaderPluginLauncher.channel.invokeMethod("closeArticleReader", hashMap);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
