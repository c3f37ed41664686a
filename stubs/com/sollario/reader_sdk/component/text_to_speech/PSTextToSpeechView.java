/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): a button that starts
 * and stops reading aloud through its callback.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class PSTextToSpeechView extends FrameLayout {

    private ITextToSpeechCallback callback;

    private boolean playing;

    public PSTextToSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        Button button = new Button(context);
        button.setText("Play");
        button.setOnClickListener(view -> {
            playing = !playing;
            button.setText(playing ? "Stop" : "Play");
            if (callback != null) {
                callback.onTextToSpeechToggled(playing);
            }
        });
        addView(button);
    }

    public void setTextToSpeechCallback(ITextToSpeechCallback callback) {
        this.callback = callback;
    }

    public interface ITextToSpeechCallback {
        void onTextToSpeechToggled(boolean play);
    }
}
