/*
 * Presenter for ShowingTipItem entries whose whole view is one TextView holding the item's text;
 * bind returns that text's length.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.ShowingTipItem;

/**
 * 文本提示
 */
public class ShowingTipPresenter extends TipPresenter<ShowingTipItem> {

    private TextView textView = null;

    public ShowingTipPresenter(Context context) {
        super(context);
        // The layout's root must be a TextView, or the cast fails; because it is inflated with no
        // parent, it has no layout params yet.
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_showing_default, null);
    }

    @Override
    protected Rect getMarginRect() {
        // A non-null empty rect makes applyLayout use margins, and that path returns early until
        // the view has layout params from a parent.
        return new Rect();
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public int bind(ShowingTipItem item) {
        textView.setText(item.getText());
        return textView.getText().length();
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        return null;
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // nothing to do
    }

}
