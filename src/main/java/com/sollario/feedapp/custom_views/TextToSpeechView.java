/*
 * Turns the panel's widgets into callback calls. Seek-bar movements report the new progress, and
 * the play button flips its own flag and label before reporting the new state. Bookmark and close
 * taps are passed straight on. Taps made before a callback is set only change the play label.
 */
package com.sollario.feedapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sollario.feedapp.R;

/**
 * The text-to-speech panel of the article screens: a seek bar and play, bookmark and close
 * buttons, each reported to the callback.
 */
public class TextToSpeechView extends LinearLayout {

    private ITextToSpeechCallback callback;

    /**
     * Kept only in this view and never read back from the callback: the first tap sets it true,
     * shows the pause label and calls togglePlayback(true).
     */
    private boolean playing = false;

    public TextToSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_text_to_speech, this);

        ((SeekBar) findViewById(R.id.tts_seek_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reported whether the user dragged the bar or code moved it; fromUser is not
                // passed on.
                if (callback != null) {
                    callback.onSeekBarChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Button play = findViewById(R.id.tts_play);
        play.setOnClickListener(view -> {
            playing = !playing;
            play.setText(playing ? R.string.tts_pause : R.string.tts_play);
            if (callback != null) {
                callback.togglePlayback(playing);
            }
        });
        findViewById(R.id.tts_bookmark).setOnClickListener(view -> {
            if (callback != null) {
                callback.onBookmarkClicked();
            }
        });
        findViewById(R.id.tts_close).setOnClickListener(view -> {
            if (callback != null) {
                callback.onClose();
            }
        });
    }

    /**
     * Replacing the callback leaves playing as it is, so a new callback receives the next toggle
     * relative to that state.
     */
    public void setTextToSpeechCallback(ITextToSpeechCallback callback) {
        this.callback = callback;
    }

    /** Shows whether the current page's audio is saved. */
    public void setBookMarked(boolean bookMarked) {
        ((Button) findViewById(R.id.tts_bookmark)).setText(bookMarked ? R.string.tts_bookmarked : R.string.tts_bookmark);
    }

    public interface ITextToSpeechCallback {
        void onSeekBarChanged(int value);

        void togglePlayback(boolean play);

        void onBookmarkClicked();

        void onClose();
    }
}
