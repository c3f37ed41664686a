/*
 * Built only by layout inflation, since it has just the attribute-set constructor; setEditionGuid
 * has to run before the offer is tapped.
 */
package com.sollario.feedapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;

/**
 * Offers to download the edition being read. Yes asks the Flutter side to download it
 * ("downloadEdition" with the edition's guid); either answer hides the offer.
 */
public class DownloadEditionDialog extends LinearLayout {

    /**
     * Null until set, and a tap on yes then sends downloadEdition with null.
     */
    private String editionGuid;

    public DownloadEditionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.download_edition_dialog, this);
        findViewById(R.id.download_yes).setOnClickListener(view -> {
            // With no reader plug-in attached the request is dropped, but the offer still hides.
            if (ReaderPluginLauncher.channel != null) {
                ReaderPluginLauncher.channel.invokeMethod("downloadEdition", editionGuid);
            }
            setVisibility(View.GONE);
        });
        findViewById(R.id.download_no).setOnClickListener(view -> setVisibility(View.GONE));
    }

    public void setEditionGuid(String editionGuid) {
        this.editionGuid = editionGuid;
    }
}
