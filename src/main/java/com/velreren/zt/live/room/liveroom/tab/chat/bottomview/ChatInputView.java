package com.velreren.zt.live.room.liveroom.tab.chat.bottomview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.widgets.GradientColoredTextView;

/**
 * The chat tab's "say something" field: a hint in the viewer's danmaku colour; tapping it opens
 * the input window. It takes the bottom bar's free width.
 */
public class ChatInputView extends GradientColoredTextView implements BottomViewItem {

    public ChatInputView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        int padding = DensityUtils.dp2px(12f);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public LinearLayout.LayoutParams getViewLayoutParams() {
        return new LinearLayout.LayoutParams(0, DensityUtils.dp2px(36f), 1f);
    }
}
