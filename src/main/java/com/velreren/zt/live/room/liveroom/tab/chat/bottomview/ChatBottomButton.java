/*
 * An image view that carries a fixed priority for ChatBottomContainer's ordering and asks for a 36
 * dp square slot with an 8 dp gap on its left.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.bottomview;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.velreren.zt.live.base.util.DensityUtils;

/** An icon button of the chat tab's bottom bar (share, gift, ...), placed by its priority. */
public class ChatBottomButton extends AppCompatImageView implements BottomViewItem {

    private final int priority;

    public ChatBottomButton(Context context, int priority) {
        super(context);
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public LinearLayout.LayoutParams getViewLayoutParams() {
        // Returns new params on each call, so no params object is shared between buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36f),
                DensityUtils.dp2px(36f));
        params.leftMargin = DensityUtils.dp2px(8f);
        return params;
    }
}
