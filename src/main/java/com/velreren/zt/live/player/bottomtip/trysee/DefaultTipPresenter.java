/*
 * Presenter for DefaultTipItem entries: it shows the item's message and shows or hides a close
 * icon whose click calls the base class OnCloseListener. Padding comes from getPaddingRect through
 * applyLayout, and onScreenModeChanged resets it directly for portrait or landscape.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.DefaultTipItem;

/**
 * 默认文字提示，常规的Tip
 *
 */
public class DefaultTipPresenter extends TipPresenter<DefaultTipItem> {

    private TextView contentView;

    private View closeView;

    private View rootView;

    public DefaultTipPresenter(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_default, null);
        initViews(rootView);
    }

    /**
     * It is invoked once from initViews, and calling it again only replaces the click listener.
     * The listener field is read at click time, so setOnCloseListener may be called after this.
     */
    public void bindCloseClick() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void initViews(View rootView) {
        contentView = rootView.findViewById(R.id.tv_content);
        closeView = rootView.findViewById(R.id.img_close);
        bindCloseClick();
    }

    @Override
    public int bind(DefaultTipItem item) {
        // The item must be non-null; the return value is the message length after setText, which
        // is 0 for an empty or null message.
        closeView.setVisibility(item.isIconVisible() ? View.VISIBLE : View.GONE);
        contentView.setText(item.getMessage());
        return contentView.getText().length();
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        if (rootView != null) {
            // Portrait gives 15dp left and no bottom padding, and landscape gives 20dp left and
            // 5dp bottom: the same values getPaddingRect returns, but without the notch height.
            int left = DensityUtils.dp2px(mode.isPortrait() ? 15 : 20);
            int bottom = DensityUtils.dp2px(mode.isPortrait() ? 0 : 5);
            rootView.setPadding(left, 0, 0, bottom);
        }
    }

    @Override
    protected Rect getMarginRect() {
        return null;
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        return ltsSize == 1
                ? new Rect(DensityUtils.dp2px(15), 0, 0, 0)
                : new Rect(DensityUtils.dp2px(20), 0, 0, DensityUtils.dp2px(5));
    }

}
