/*
 * Builds the fixed table that maps toolbar value names to ReaderActions, each holding a drawable
 * id and a label.
 */
package com.sollario.feedapp.utilities;

import com.sollario.feedapp.R;
import com.sollario.feedapp.views.actions.ReaderActions;

import java.util.HashMap;
import java.util.Map;

public class ToolbarActionHelper {

    /** Each toolbar value that the readers handle, with its icon and label. */
    public Map<String, ReaderActions> getToolbarAction() {
        // A new map is built on every call, so one caller can change its copy without affecting
        // anyone else's.
        Map<String, ReaderActions> actions = new HashMap<>();
        // Keys are matched exactly, so "Share" finds an entry and "share" does not.
        actions.put("BackButton", new ReaderActions(R.drawable.back_arrow, "Back"));
        actions.put("Print", new ReaderActions(R.drawable.print, "Print"));
        // Bookmark and TextToSpeech start from their inactive icons.
        actions.put("Bookmark", new ReaderActions(R.drawable.bookmarkinactive, "Bookmark"));
        // PageLabel and PageBrowser are two names for the same icon and label, as are Prev and
        // Previous below.
        actions.put("PageLabel", new ReaderActions(R.drawable.page_browser, "Pages"));
        actions.put("PageBrowser", new ReaderActions(R.drawable.page_browser, "Pages"));
        actions.put("TextToSpeech", new ReaderActions(R.drawable.text_to_speech_inactive, "Text to speech"));
        actions.put("TextSize", new ReaderActions(R.drawable.textsize, "Text size"));
        actions.put("DoublePage", new ReaderActions(R.drawable.double_page, "Double page"));
        actions.put("Next", new ReaderActions(R.drawable.next, "Next page"));
        actions.put("Prev", new ReaderActions(R.drawable.previous, "Previous page"));
        actions.put("Previous", new ReaderActions(R.drawable.previous, "Previous page"));
        actions.put("Share", new ReaderActions(R.drawable.share, "Share"));
        actions.put("Puzzle", new ReaderActions(R.drawable.puzzle, "Puzzle"));
        return actions;
    }
}
