/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): a slider that sends the
 * chosen text size to the reader as a FONT_SIZE action.
 */
package com.sollario.reader_sdk.component.fontadjuster;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;

public class FontAdjusterView extends FrameLayout {

    public FontAdjusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(20);
        seekBar.setProgress(6);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                ReaderManager.getInstance().getActionManager().notify(
                        new Action(Action.ActionName.FONT_SIZE, "FontAdjusterView").addParam(Action.ActionParam.FONT_SIZE, 12 + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar);
    }
}
