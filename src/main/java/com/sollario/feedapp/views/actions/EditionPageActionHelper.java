/*
 * Adds advert control, through an IAdvertHandler, to the base helper's action handling. Every
 * action goes to the base class first, so footer updates and panel toggles still happen. After
 * that, PAGE_CHANGED and TOGGLE_PAGEBROWSER drive the adverts, and every other action keeps the
 * base class's result. pageBrowserVisible is the only state, and those two cases share it.
 */
package com.sollario.feedapp.views.actions;

import android.app.Activity;
import android.view.View;

import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.fragment.reader.IReader;

import java.util.Map;
import java.util.Stack;

/**
 * The edition reader's helper: what the popup's helper does, and the adverts. Each page shown
 * starts a new round of ad fetches and shows the banners; the banners hide while the page browser
 * is open.
 */
public class EditionPageActionHelper extends PopOverPageActionHelper {

    private final IAdvertHandler advertHandler;

    private boolean pageBrowserVisible = false;

    public EditionPageActionHelper(Activity activity, Map<String, ReaderActions> toolbarActions, FontAdjusterView fontAdjuster,
                                   NavigationFooterView navigationFooterView, CustomToolbar toolbar, IReader readerFragment,
                                   ReaderManager readerManager, ReaderEdition edition, Stack<Action> actionStack,
                                   boolean navBarsAreVisible, boolean isPopup, PSTextToSpeechView textToSpeechView,
                                   IAdvertHandler advertHandler) {
        super(activity, toolbarActions, fontAdjuster, navigationFooterView, toolbar, readerFragment, readerManager, edition,
                actionStack, navBarsAreVisible, isPopup, textToSpeechView);
        this.advertHandler = advertHandler;
    }

    @Override
    public boolean handleAction(Action action) {
        // The base class handles the action first, so the footer already shows the new page by the
        // time the adverts change.
        boolean handled = super.handleAction(action);
        switch (action.getName()) {
            case PAGE_CHANGED:
                // A page change counts as the page browser closing.
                pageBrowserVisible = false;
                advertHandler.showAdvert(true);
                // The count is reset before the fetch, so the fetch starts the new page's round.
                advertHandler.resetAdCount();
                advertHandler.fetchAd();
                // The action is reported as handled even when the base class did not handle it.
                return true;
            case TOGGLE_PAGEBROWSER:
                Object visibility = action.getParam(Action.ActionParam.VISIBILITY);
                // VISIBLE in the param opens the browser, any other value closes it, and no param
                // flips the stored state; e.g. two toggles without a param, starting closed, end
                // closed.
                pageBrowserVisible = visibility != null ? (int) visibility == View.VISIBLE : !pageBrowserVisible;
                // The banners are shown exactly when the browser is not.
                advertHandler.showAdvert(!pageBrowserVisible);
                return true;
            default:
                return handled;
        }
    }

    public interface IAdvertHandler {
        void showAdvert(boolean shouldShow);

        void fetchAd();

        void resetAdCount();
    }
}
