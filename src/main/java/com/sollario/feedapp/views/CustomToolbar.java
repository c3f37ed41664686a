/*
 * Lays out toolbar buttons from a ToolbarModel into two horizontal containers, one pinned to the
 * start of the Toolbar and one to its end. applyConfig can be called again with clear set to swap
 * in a new set of buttons. Each button is a fixed-size ImageView tinted with its own colour or the
 * model's, and a tap goes to whichever ItemClickListener is set at that moment.
 */
package com.sollario.feedapp.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.sollario.feedapp.models.toolbar.ToolbarItemModel;
import com.sollario.feedapp.models.toolbar.ToolbarModel;

import java.util.List;

/**
 * The readers' toolbar: a button for each item of its ToolbarModel, the left items at its start
 * and the right items at its end, in their order. A tap reports the button and its item.
 */
public class CustomToolbar extends Toolbar {

    /**
     * Both containers are created once in the constructor and never replaced; applyConfig only
     * changes their children.
     */
    private final LinearLayout leftItems;

    private final LinearLayout rightItems;

    private ItemClickListener itemClickListener;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftItems = new LinearLayout(context);
        // Toolbar.LayoutParams with START and END gravity pins the two containers to opposite ends
        // of the toolbar.
        addView(leftItems, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        rightItems = new LinearLayout(context);
        addView(rightItems, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Lays out config's items, after removing those of an earlier config when clear is set.
     * Colours are hex without the leading '#': an item's iconColor wins over the config's
     * buttonColor, and backgroundColor tints the toolbar's background.
     */
    public void applyConfig(ToolbarModel config, boolean clear) {
        // Without clear, a second config adds its buttons after those of the first.
        if (clear) {
            leftItems.removeAllViews();
            rightItems.removeAllViews();
        }
        addItems(leftItems, config.leftItems, config.buttonColor);
        addItems(rightItems, config.rightItems, config.buttonColor);
        // getBackground is null when the toolbar has no background, and in that case
        // backgroundColor is ignored.
        if (!TextUtils.isEmpty(config.backgroundColor) && getBackground() != null) {
            // parseColor throws on text it cannot read, and nothing here catches that, so a colour
            // must be six or eight hex digits.
            DrawableCompat.setTint(getBackground(), Color.parseColor("#" + config.backgroundColor));
        }
    }

    private void addItems(LinearLayout layout, List<ToolbarItemModel> items, String buttonColor) {
        if (items == null) {
            return;
        }
        // This is 48 dp in pixels: at density 2.625 it is 126, so the padding below is 31 at the
        // top and 31 at the bottom.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        for (ToolbarItemModel item : items) {
            ImageView button = new ImageView(getContext());
            button.setImageResource(item.icon);
            // Centred in its width, the icon keeps its size on a button that has shrunk.
            button.setPadding(0, padding, 0, padding);
            button.setContentDescription(item.label);
            // Example: an empty iconColor with buttonColor FFFFFF tints the icon white, and when
            // both are empty the icon keeps its own colours.
            String color = TextUtils.isEmpty(item.iconColor) ? buttonColor : item.iconColor;
            if (!TextUtils.isEmpty(color)) {
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(Color.parseColor("#" + color)));
            }
            button.setOnClickListener(view -> {
                // The listener is read at tap time, so a listener set after applyConfig still
                // receives the taps.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, item);
                }
            });
            // The weight shrinks the buttons alike when they need more than the toolbar's width.
            layout.addView(button, new LinearLayout.LayoutParams(size, size, 1));
        }
    }

    public interface ItemClickListener {
        void onItemClick(android.view.View view, ToolbarItemModel item);
    }
}
