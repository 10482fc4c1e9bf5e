/*
 * Stands in for a list's items while they load, when there are none, or when loading failed,
 * showing either a centred spinner or a centred message. The message is tappable, and the failed
 * flag set by showError or showEmpty decides whether a tap asks the listener to retry or to
 * reload. showContent hides the whole view.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;

/** What a list shows in place of its items: loading, nothing there, or a load that failed. */
public class ProgressContent extends FrameLayout {

    /** Told when the viewer taps the failed (retry) or empty (reload) state. */
    public interface ProgressItemClickListener {
        void onRetry();

        void onReload();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private ProgressItemClickListener listener;
    /**
     * True after showError, false after showEmpty; showLoading and showContent leave it as it was.
     */
    private boolean failed;

    public ProgressContent(Context context) {
        this(context, null);
    }

    public ProgressContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        int size = DensityUtils.dp2px(28f);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF888888"));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Only the message is clickable, and it is hidden while loading, so taps arrive in the
        // empty and failed states only.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener == null) {
                    return;
                }
                if (failed) {
                    listener.onRetry();
                } else {
                    listener.onReload();
                }
            }
        });
    }

    public void setProgressItemClickListener(ProgressItemClickListener listener) {
        this.listener = listener;
    }

    /** The content has come: nothing is shown in its place. */
    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    public void showEmpty() {
        failed = false;
        show(R.string.zt_bottom_empty_none);
    }

    public void showError() {
        failed = true;
        show(R.string.zt_load_failed);
    }

    /**
     * Shared by the empty and failed states; each caller sets failed first, so a tap after this
     * matches the text shown.
     */
    private void show(int text) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }
}
