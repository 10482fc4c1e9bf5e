/*
 * Builds a single-line white title label for the player's button bar and reports where it goes.
 * createLayoutInfo places it at the top of the given layer in the given order, and setupView adds
 * the label that createTitleView makes. Title, layer and order are fixed at construction, so
 * showing a new title needs a new instance.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

/** The program's title in the player's top bar of one screen layer (1 portrait, 2 landscape, 3 portrait full). */
public class TitleBtn extends AbsPlayerFrameLayout {

    protected final String title;
    private final int layer;
    private final int order;

    public TitleBtn(Context context, String title, int layer, int order) {
        super(context);
        this.title = title;
        this.layer = layer;
        this.order = order;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Weight 1 gives the title the row's leftover width beside the other buttons in the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        IPlayerBtn.LayoutInfo info = new IPlayerBtn.LayoutInfo(layer, IPlayerBtn.Gravity.TOP, params);
        info.setOrder(order);
        return info;
    }

    @Override
    protected void setupView(Context context) {
        addView(createTitleView(context));
    }

    /**
     * Protected so subclasses can restyle the label. Single line with END ellipsize keeps a long
     * title to one line that ends in an ellipsis.
     */
    protected TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextColor(Color.WHITE);
        // 16 is in sp, the default unit of TextView.setTextSize.
        textView.setTextSize(16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    public long getBtnId() {
        // Every TitleBtn reports id 0, so the id alone cannot tell two instances apart.
        return 0L;
    }
}
