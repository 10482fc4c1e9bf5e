/*
 * Shows pushed statistics text in a semi-transparent box with green text, laid over a given
 * container, and acts as a Sink of strings. The constructor creates and attaches the TextView. It
 * then gives the TabAligner the view's paint text size, so tab alignment is measured with the font
 * actually drawn. push aligns the tabs and replaces the shown text. After release, the view is
 * detached and push does nothing.
 */
package com.iqiyi.video.qyplayersdk.overlay;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.stats.Sink;
import com.iqiyi.video.qyplayersdk.stats.tabalign.TabAligner;
import com.velreren.baselib.utils.ui.DimenUtils;

public class OverlayTextView implements Sink<String> {
    private ViewGroup container;
    private TextView textView;
    private TabAligner formatter;

    /**
     * container must be non-null, because addTextView builds the view from container.getContext().
     */
    public OverlayTextView(ViewGroup container) {
        this.container = container;
        addTextView();
        formatter = new TabAligner();
        // Must run after addTextView, which creates textView and applies its 6 sp size. The paint
        // therefore reports that size in pixels.
        formatter.setTextSize(textView.getPaint().getTextSize());
    }

    @Override
    public void release() {
        if (container != null) {
            container.removeView(textView);
        }
        container = null;
        textView = null;
        // formatter keeps its reference and is only reset; textView is null from here on, so later
        // pushes are ignored.
        formatter.reset();
    }

    private void addTextView() {
        if (textView == null) {
            textView = new TextView(container.getContext());
            ViewGroup.MarginLayoutParams params = null;
            // A RelativeLayout gets a 20 dp left margin and vertical centering. A FrameLayout gets
            // start-and-centre-vertical gravity with a 10 dp right margin. Any other container
            // receives the view with default layout params.
            if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = DimenUtils.dpToPx(20);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                params = p;
            } else if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.rightMargin = DimenUtils.dpToPx(10);
                p.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                params = p;
            }

            textView.setBackgroundColor(Color.parseColor("#77000000"));

            int paddingX = DimenUtils.dpToPx(8);
            int paddingY = DimenUtils.dpToPx(4);
            textView.setPadding(paddingX, paddingY, paddingX, paddingY);
            textView.setTextColor(Color.GREEN);
            // The plain float setter interprets the value as scaled pixels (sp).
            textView.setTextSize(6);

            if (params != null) {
                container.addView(textView, params);
            } else {
                container.addView(textView);
            }
        }
    }

    @Override
    public void push(String msg) {
        if (textView != null) {
            SpannableString csq = formatter.alignTabs(msg);
            textView.setText(csq);
        }
    }
}
