/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): the base of the article
 * popup screen. It shows the layout of getLayout(), and in it the articles of the edition that the
 * courier brings, from the article picked, in the view that the intent's content options name. It
 * reads the current article aloud when its text-to-speech view asks.
 */
package com.sollario.reader_sdk.activity.popups;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.fragment.reader.PSPopupsReader;

import java.util.Stack;

public abstract class PSPopupContainerActivity extends AppCompatActivity implements PSTextToSpeechView.ITextToSpeechCallback {

    protected PSPopupsReader mReaderFragment;

    protected ReaderEdition mCurrentEdition;

    protected final Stack<Action> mActionStack = new Stack<>();

    protected boolean mNavBarsAreVisible = true;

    private TextToSpeech textToSpeech;

    public abstract int getLayout();

    public abstract boolean handleAction(Action action);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mCurrentEdition = (ReaderEdition) ReaderManager.getInstance().getCourierManager().obtainObjectFromIntent(getIntent());
        ContentOptions options = getIntent().getParcelableExtra(PSPopupsReader.ARG_CONTENT_OPTIONS);
        mReaderFragment = PSPopupsReader.newInstance(mCurrentEdition, true, getIntent().getIntExtra(PSPopupsReader.ARG_INDEX, 0));
        getSupportFragmentManager().beginTransaction().replace(options.layoutId, mReaderFragment).commitNow();
    }

    @Override
    public void onTextToSpeechToggled(boolean play) {
        if (!play) {
            textToSpeech.stop();
            return;
        }
        String text = mReaderFragment.getCurrentPage().getText();
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, status -> textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article"));
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article");
        }
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
