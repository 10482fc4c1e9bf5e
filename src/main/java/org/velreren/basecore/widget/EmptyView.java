/*
 * Shows a centred message and, for network errors, a clickable tips line under it, with both views
 * built lazily on first need. setNetError builds them if absent, then swaps the message and shows
 * or hides the tips line. A tips click is passed to whatever listener is set at click time, so the
 * listener may be set before or after the views exist.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Page shown where content could not be loaded: a message, and on a network error a "tips" link
 * that the owner answers through OnTipsClickListener.
 */
public class EmptyView extends RelativeLayout {

    public interface OnTipsClickListener {
        void onTipsClick();
    }

    private TextView messageView;
    private TextView tipsView;
    private OnTipsClickListener tipsClickListener;

    /**
     * Adds no children; initDefaultStyle or setNetError must run before anything is shown.
     */
    public EmptyView(Context context) {
        super(context);
    }

    /** Builds the message and the tips link (hidden until a network error is shown). */
    public void initDefaultStyle() {
        // A non-null message view means the views are already built, so a repeat call adds no
        // second box.
        if (messageView != null) {
            return;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        messageView.setTextSize(15);
        messageView.setText("暂无内容");
        tipsView = new TextView(getContext());
        tipsView.setTextColor(Color.rgb(0x1C, 0xA8, 0x4A));
        tipsView.setTextSize(13);
        tipsView.setText("查看网络诊断提示");
        tipsView.setVisibility(View.GONE);
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (tipsClickListener != null) {
                    tipsClickListener.onTipsClick();
                }
            }
        });
        box.addView(messageView);
        box.addView(tipsView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only horizontal centring; with no vertical rule the box sits at the top.
        lp.addRule(CENTER_HORIZONTAL);
        addView(box, lp);
    }

    public void setNetError(boolean netError) {
        // Lets setNetError be the first call made.
        initDefaultStyle();
        messageView.setText(netError ? "网络不给力，请检查网络后重试" : "暂无内容");
        tipsView.setVisibility(netError ? View.VISIBLE : View.GONE);
    }

    public void setTipsClickListener(OnTipsClickListener listener) {
        this.tipsClickListener = listener;
    }
}
