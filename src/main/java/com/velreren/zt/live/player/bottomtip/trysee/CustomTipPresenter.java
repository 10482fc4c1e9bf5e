/*
 * Presenter for StringTipItem entries that puts the item's text into a single TextView, aligned
 * right for anchors and left otherwise. bind returns the text length, and the TextView is exposed
 * so callers can adjust it.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.StringTipItem;

/**
 * 自定义文本提示
 */
public class CustomTipPresenter extends TipPresenter<StringTipItem> {

    private View rootView;

    private TextView contentView = null;

    private LinearLayout container;

    public CustomTipPresenter(Context context, boolean isAnchor) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_custom_default, null);
        container = rootView.findViewById(R.id.layout_container);
        contentView = rootView.findViewById(R.id.tv_content);
        if (isAnchor) {
            container.setGravity(Gravity.RIGHT);
        } else {
            container.setGravity(Gravity.LEFT);
        }
    }

    @Override
    protected Rect getMarginRect() {
        return null;
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        // An empty rect rather than null keeps applyLayout on the padding path, so only the notch
        // height is applied; for example, ltsSize View.VISIBLE with a notch of 80px gives a left
        // padding of 80.
        return new Rect();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int bind(StringTipItem item) {
        // The item must not be null, since it is dereferenced directly.
        contentView.setText(item.getText());
        return contentView.getText().length();
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // nothing to do
    }

    public TextView getContentView() {
        return contentView;
    }

}
