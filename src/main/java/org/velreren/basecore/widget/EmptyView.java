package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The page shown in place of content that could not load: a message and, for a network error, a
 * tips line the user can tap (for how to fix the network).
 */
public class EmptyView extends RelativeLayout {

    public interface OnTipsClickListener {
        void onTipsClick();
    }

    private final TextView messageView;
    private final TextView tipsView;
    private OnTipsClickListener tipsClickListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        tipsView = new TextView(context);
        content.addView(messageView);
        content.addView(tipsView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        addView(content, lp);
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsClickListener != null) {
                    tipsClickListener.onTipsClick();
                }
            }
        });
        setNetError(false);
    }

    /** Grey message text and a blue tips line, centred. */
    public void initDefaultStyle() {
        messageView.setTextColor(Color.rgb(102, 102, 102));
        messageView.setTextSize(15);
        tipsView.setTextColor(Color.rgb(35, 126, 230));
        tipsView.setTextSize(13);
        tipsView.setPadding(0, 24, 0, 0);
    }

    /** A network error shows its message and the tips line; otherwise the page is just empty. */
    public void setNetError(boolean netError) {
        messageView.setText(netError ? "网络不给力，请检查网络后重试" : "页面加载失败，点击重试");
        tipsView.setText("查看网络设置帮助");
        tipsView.setVisibility(netError ? VISIBLE : GONE);
    }

    public void setTipsClickListener(OnTipsClickListener listener) {
        tipsClickListener = listener;
    }
}
