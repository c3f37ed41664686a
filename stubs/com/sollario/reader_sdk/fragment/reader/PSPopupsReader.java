/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the reader fragment.
 * It shows the current page of an edition (or, in a popup, the current article) with a button for
 * each article on the page, which opens the article in the popup activity that the config names.
 * While resumed it applies the actions it receives: next, previous, bookmark, fit to width, page
 * browser, custom view and font size; each page shown is announced as PAGE_CHANGED.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionObserver;
import com.sollario.reader_sdk.component.config.ConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.ArrayList;
import java.util.List;

public class PSPopupsReader extends Fragment implements IReader, IActionObserver {

    public static final String ARG_CONTENT_OPTIONS = "arg_content_options";

    public static final String ARG_INDEX = "arg_page_index";

    private static final String ARG_EDITION = "arg_edition";

    private static final String ARG_ARTICLES = "arg_articles";

    private ReaderEdition edition;

    private boolean articles;

    private int index;

    private boolean fitToWidth;

    private TextView pageView;

    private LinearLayout articleButtons;

    private ListView pageBrowser;

    private WebView customView;

    /** A reader of the edition's pages, or of its articles when articles is set, from index on. */
    public static PSPopupsReader newInstance(ReaderEdition edition, boolean articles, int index) {
        PSPopupsReader reader = new PSPopupsReader();
        reader.edition = edition;
        reader.articles = articles;
        reader.index = index;
        // Its arguments are the state it starts from.
        Bundle arguments = new Bundle();
        reader.onSaveInstanceState(arguments);
        reader.setArguments(arguments);
        return reader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : requireArguments();
        edition = state.getParcelable(ARG_EDITION);
        articles = state.getBoolean(ARG_ARTICLES);
        index = state.getInt(ARG_INDEX);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_EDITION, edition);
        outState.putBoolean(ARG_ARTICLES, articles);
        outState.putInt(ARG_INDEX, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        pageView = new TextView(context);
        pageView.setPadding(32, 32, 32, 32);
        content.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        articleButtons = new LinearLayout(context);
        articleButtons.setOrientation(LinearLayout.VERTICAL);
        content.addView(articleButtons);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        root.addView(scrollView);
        pageBrowser = new ListView(context);
        pageBrowser.setBackgroundColor(Color.WHITE);
        pageBrowser.setVisibility(View.GONE);
        pageBrowser.setOnItemClickListener((parent, view, position, id) -> showPage(position));
        root.addView(pageBrowser);
        customView = new WebView(context);
        customView.setVisibility(View.GONE);
        root.addView(customView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReaderManager.getInstance().getActionManager().addObserver(this);
        showPage(index);
    }

    @Override
    public void onPause() {
        ReaderManager.getInstance().getActionManager().removeObserver(this);
        super.onPause();
    }

    private PageCollection collection() {
        return articles ? edition.getArticles() : edition;
    }

    @Override
    public ReaderPage getCurrentPage() {
        return collection().getPages().get(index);
    }

    @Override
    public String getPageNumberString(int pageNumber) {
        return collection().getPages().get(pageNumber).getLabel();
    }

    @Override
    public void updateCollection(ReaderEdition edition, ContentOptions options) {
        this.edition = edition;
        showPage(0);
    }

    private void showPage(int pageIndex) {
        List<ReaderPage> pages = collection().getPages();
        if (pageView == null || pageIndex < 0 || pageIndex >= pages.size()) {
            return;
        }
        index = pageIndex;
        ReaderPage page = pages.get(pageIndex);
        pageView.setText(page.getTitle() + "\n\n" + page.getText());
        articleButtons.removeAllViews();
        if (page.getArticles() != null) {
            for (int article : page.getArticles()) {
                Button button = new Button(requireContext());
                button.setText(edition.getArticles().getPages().get(article).getTitle());
                button.setOnClickListener(view -> openPopup(article));
                articleButtons.addView(button);
            }
        }
        pageBrowser.setVisibility(View.GONE);
        customView.setVisibility(View.GONE);
        ReaderManager.getInstance().getActionManager().notify(
                new Action(Action.ActionName.PAGE_CHANGED, "PSPopupsReader").addParam(Action.ActionParam.PAGE_INDEX, pageIndex));
    }

    private void openPopup(int article) {
        ConfigManager config = ReaderManager.getInstance().getConfigManager();
        if (config.getPopupActivity() == null) {
            return;
        }
        Intent intent = new Intent(requireContext(), config.getPopupActivity());
        ReaderManager.getInstance().getCourierManager().putObjectInIntent(intent, edition);
        intent.putExtra(ARG_CONTENT_OPTIONS, config.getPopupOptions());
        intent.putExtra(ARG_INDEX, article);
        startActivity(intent);
    }

    @Override
    public boolean handleAction(Action action) {
        switch (action.getName()) {
            case OPEN_NEXT_PAGE:
                showPage(index + 1);
                return true;
            case OPEN_PREVIOUS_PAGE:
                showPage(index - 1);
                return true;
            case ADD_BOOKMARK:
            case REMOVE_BOOKMARK:
                getCurrentPage().setBookmarked(action.getName() == Action.ActionName.ADD_BOOKMARK);
                return true;
            case TOGGLE_FIT_TO_WIDTH:
                fitToWidth = !fitToWidth;
                pageView.getLayoutParams().width = fitToWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                pageView.requestLayout();
                return true;
            case TOGGLE_PAGEBROWSER:
                Object visibility = action.getParam(Action.ActionParam.VISIBILITY);
                boolean show = visibility != null ? (int) visibility == View.VISIBLE : pageBrowser.getVisibility() != View.VISIBLE;
                List<String> labels = new ArrayList<>();
                for (ReaderPage page : collection().getPages()) {
                    labels.add(page.getLabel() + "  " + page.getTitle());
                }
                pageBrowser.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
                pageBrowser.setVisibility(show ? View.VISIBLE : View.GONE);
                return true;
            case OPEN_CUSTOM_VIEW:
                customView.loadUrl((String) action.getParam(Action.ActionParam.URI));
                customView.setVisibility(View.VISIBLE);
                return true;
            case FONT_SIZE:
                pageView.setTextSize((int) action.getParam(Action.ActionParam.FONT_SIZE));
                return true;
            default:
                return false;
        }
    }
}
