/*
 * Builds a 42dp black title bar as a FrameLayout, entirely in code. It holds a back button, a
 * hidden close button, a centred single-line title and a hidden 1px bottom divider. Callers reach
 * the child views through public fields, restyle the title and background with applyConfig, and
 * toggle the close button.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.webview.R;

public class TitleBarView extends FrameLayout{

    public TextView titleView = null;
    public TextView dividerView = null;
    public ImageView closeButton = null;
    public BackImageView backButton = null;

    public TitleBarView(Context context) {
        super(context);
        initViews(context);
        // The bar takes the full parent width and a 42dp height, converted to pixels for the
        // screen density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(context, 42)));
        setBackgroundColor(Color.parseColor("#ff000000"));
    }

    private void initViews(Context c) {
        this.backButton = new BackImageView(c);
        this.backButton.setImageResource(R.drawable.webview_back_drawable);
        addView(this.backButton);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtils.dipToPx(c, 10);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.backButton.setLayoutParams(params);

        this.closeButton = new ImageView(c);
        this.closeButton.setImageResource(R.drawable.webview_close_drawable);
        addView(this.closeButton);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 45dp left margin places the close button to the right of the back button, which sits
        // 10dp from the start edge.
        params3.leftMargin = DimenUtils.dipToPx(c, 45);
        params3.rightMargin = DimenUtils.dipToPx(c, 20);
        params3.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.closeButton.setLayoutParams(params3);
        this.closeButton.setVisibility(View.GONE);

        this.titleView = new TextView(c);
        this.titleView.setSingleLine();
        this.titleView.setGravity(Gravity.CENTER);
        // Because the view is single-line, long titles are cut with an ellipsis at the end rather
        // than wrapping.
        this.titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        this.titleView.setTextColor(Color.WHITE);
        addView(this.titleView);
        // The title is 215dp wide and centred, with 98dp margins on both sides to keep it clear of
        // the buttons at either edge.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DimenUtils.dipToPx(c, 215.0F), DimenUtils.dipToPx(c, -1.0F));
        params2.gravity = Gravity.CENTER;
        params2.setMargins(DimenUtils.dipToPx(c, 98.0F), 0, DimenUtils.dipToPx(c, 98.0F), 0);
        this.titleView.setLayoutParams(params2);

        this.dividerView = new TextView(c);
        // A 1px line along the bottom edge, which stays hidden until a caller makes it visible.
        this.dividerView.setHeight(1);
        this.dividerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
        this.dividerView.setVisibility(View.GONE);
        addView(this.dividerView);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params4.gravity = Gravity.BOTTOM;
        this.dividerView.setLayoutParams(params4);
    }

    /**
     * A null config keeps the defaults from initViews. Otherwise the text, colour and size come
     * from the config, the title turns bold, and the bar background is replaced.
     */
    public void applyConfig(QYWebContainerConf conf) {
        if (conf != null){
            // title bar
            this.titleView.setText(conf.titleText);
            this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.titleView.setTextColor(conf.titleTextColor);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, conf.titleTextSize);
            setBackgroundColor(conf.titleBarBackgroundColor);
        }
    }

    public void setCloseButtonVisible(boolean isVisible) {
        // GONE is used instead of INVISIBLE so that a hidden close button takes no space.
        if (this.closeButton != null)
            if (isVisible)
                this.closeButton.setVisibility(View.VISIBLE);
            else
                this.closeButton.setVisibility(View.GONE);
    }
}
