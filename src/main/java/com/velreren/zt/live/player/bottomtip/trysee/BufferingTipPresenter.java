/*
 * Presenter for TextTipItem entries: it inflates the buffering tip layout once, binds the item's
 * title to a button-style text view and its content to a text view, and hides either one when its
 * text is empty. Both text views forward clicks to the bound item's onTipClick, while the close
 * image calls the OnCloseListener held by the base class. Because it has no margin rect,
 * applyLayout lays it out by padding.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.TextTipItem;

/**
 * 缓冲提示
 */
public class BufferingTipPresenter extends TipPresenter<TextTipItem> {

    private ImageView closeView;

    private TextView contentView;

    private TextView actionView;

    private View rootView;

    /**
     * Item from the latest bind; the click handlers read it at click time, so rebinding redirects
     * clicks and a null bind disables them.
     */
    private TextTipItem item;

    public BufferingTipPresenter(Context context) {
        super(context);
        // It is inflated with no parent, so the root has no layout params until a caller adds it
        // to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_tips_buffering, null);
        initViews(rootView);
    }

    @Override
    protected Rect getMarginRect() {
        return null;
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        // An ltsSize of 1 gives 15dp left padding only; any other value gives 20dp left and 5dp
        // bottom, before applyLayout adds the notch height.
        return ltsSize == 1
                ? new Rect(DensityUtils.dp2px(15), 0, 0, 0)
                : new Rect(DensityUtils.dp2px(20), 0, 0, DensityUtils.dp2px(5));
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void initViews(View rootView) {
        contentView = rootView.findViewById(R.id.tipBufferingContent);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    item.onTipClick(v);
                }
            }
        });
        actionView = rootView.findViewById(R.id.tipBufferingBtn);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    item.onTipClick(v);
                }
            }
        });

        closeView = rootView.findViewById(R.id.closeImgRateChangeTips);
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
    public int bind(TextTipItem item) {
        this.item = item;
        if (item != null) {
            // 标题文案
            if (!TextUtils.isEmpty(item.getTitle())) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(this.item.getTitle());
            } else {
                actionView.setVisibility(View.GONE);
            }
            // 详情文案
            if (!TextUtils.isEmpty(this.item.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(this.item.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        // A null item leaves the views as they were and returns 0; otherwise the length of the
        // content view's current text is returned.
        return item == null ? 0 : contentView.getText().length();
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // nothing to do
    }

}
