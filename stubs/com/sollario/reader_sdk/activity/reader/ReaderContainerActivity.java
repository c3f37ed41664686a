/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the base of an edition
 * reader screen, with the members that the screen overrides or reads.
 */
package com.sollario.reader_sdk.activity.reader;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.sollario.reader_sdk.component.action.Action;

import java.util.Stack;

public abstract class ReaderContainerActivity extends AppCompatActivity {

    protected final Stack<Action> mActionStack = new Stack<>();

    protected boolean mNavBarsAreVisible = true;

    public abstract int getLayout();

    public abstract void setupArguments();

    public abstract void setupViews();

    protected abstract void setupAdvert();

    protected abstract void showAdView();

    protected abstract void hideAdView();

    protected abstract AdSize getAdType(String adTypeName);

    protected abstract void showNavBar();

    /** Back closes the reader, with the reader fragment that the screen keeps on the back stack. */
    @Override
    public void onBackPressed() {
        finish();
    }

    protected void onContentException(Exception exception) {
        Log.e("ReaderContainerActivity", "Content failed", exception);
    }
}
