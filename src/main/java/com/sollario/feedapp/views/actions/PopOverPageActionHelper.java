/*
 * Observes reader SDK actions and keeps the screen's font adjuster, text-to-speech view and footer
 * in step with them. The constructor stores only those three views and the reader, and
 * handleAction switches on the action's name. The two panels share toggle, so at most one of them
 * is shown after a toggle, and PAGE_CHANGED passes the page index on to the footer.
 */
package com.sollario.feedapp.views.actions;

import android.app.Activity;
import android.view.View;

import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionObserver;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.fragment.reader.IReader;

import java.util.Map;
import java.util.Stack;

/**
 * Drives a reader screen's own views from the reader SDK's actions: FONT_ADJUSTER shows or hides
 * the font adjuster and TOGGLE_TTS_DIALOG the text-to-speech view (opening one closes the other),
 * and the footer follows each page shown.
 */
public class PopOverPageActionHelper implements IActionObserver {

    /**
     * Protected so that subclasses can reach it; setReaderFragment swaps it for a new reader.
     */
    protected IReader readerFragment;

    private final FontAdjusterView fontAdjuster;

    private final NavigationFooterView navigationFooterView;

    private final PSTextToSpeechView textToSpeechView;

    public PopOverPageActionHelper(Activity activity, Map<String, ReaderActions> toolbarActions, FontAdjusterView fontAdjuster,
                                   NavigationFooterView navigationFooterView, CustomToolbar toolbar, IReader readerFragment,
                                   ReaderManager readerManager, ReaderEdition edition, Stack<Action> actionStack,
                                   boolean navBarsAreVisible, boolean isPopup, PSTextToSpeechView textToSpeechView) {
        this.fontAdjuster = fontAdjuster;
        this.navigationFooterView = navigationFooterView;
        this.readerFragment = readerFragment;
        this.textToSpeechView = textToSpeechView;
    }

    public void setReaderFragment(IReader readerFragment) {
        this.readerFragment = readerFragment;
    }

    @Override
    public boolean handleAction(Action action) {
        // Any exception inside a case is printed, and the action is reported as unhandled.
        try {
            switch (action.getName()) {
                case FONT_ADJUSTER:
                    toggle(fontAdjuster, textToSpeechView);
                    return true;
                case TOGGLE_TTS_DIALOG:
                    toggle(textToSpeechView, fontAdjuster);
                    return true;
                case PAGE_CHANGED:
                    // A null or non-Integer PAGE_INDEX makes this cast throw, and the catch turns
                    // that into false.
                    navigationFooterView.setCurrentPage((int) action.getParam(Action.ActionParam.PAGE_INDEX));
                    return true;
                default:
                    // false marks the action as not handled by this observer.
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void toggle(View panel, View otherPanel) {
        // Only VISIBLE counts as shown, so a panel that is GONE or INVISIBLE is shown by the
        // toggle.
        boolean show = panel.getVisibility() != View.VISIBLE;
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        // Example: with the font adjuster GONE and text-to-speech VISIBLE, FONT_ADJUSTER shows the
        // adjuster and hides text-to-speech. Hiding a panel leaves the other one as it was.
        if (show) {
            otherPanel.setVisibility(View.GONE);
        }
    }
}
