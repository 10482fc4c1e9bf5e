/*
 * Shows the selected-spec summary string and reveals its container after a short delay when the
 * container is not yet visible. Binding a string while the container is hidden marks it INVISIBLE
 * and posts a reveal 300 ms later; binding null hides it with GONE. pendingReveal holds the one
 * reveal that may still run, so only the latest bind's runnable can show the container.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1105, spanCount = 1)
public class SkuSelectedItemView extends BaseRvItemView {

    public SkuSelectedItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private TextView tv_selected;
    private RelativeLayout relativeLayout;
    /**
     * One handler per view instance for the delayed reveal; posted runnables are never removed,
     * and stale ones are ignored through pendingReveal instead.
     */
    private final UiHandler uihandler = new UiHandler();
    /**
     * The reveal that is still allowed to run; a newer bind replaces or clears it.
     */
    private Runnable pendingReveal;


    @Override
    protected void initView(Context mContext, View view) {
        tv_selected = view.findViewById(R.id.tv_selected);
        relativeLayout = view.findViewById(R.id.relativeLayout);
    }

    @Override
    protected void setView() {
        Object data = getData();
        if (data != null) {
            tv_selected.setText((String) getData());
            if (relativeLayout.getVisibility() != View.VISIBLE) {
                // INVISIBLE keeps the layout's space while the text is set, so the container
                // appears in place after the delay; when it is already VISIBLE only the text
                // changes.
                relativeLayout.setVisibility(View.INVISIBLE);
                pendingReveal = new Runnable() {
                    @Override
                    public void run() {
                        // Example: a bind at 0 ms posts R1 and a second bind at 100 ms, still
                        // invisible, posts R2; R1 runs at 300 ms, finds R2 current and returns,
                        // and R2 reveals at 400 ms.
                        if (pendingReveal != this) {
                            return;
                        }
                        pendingReveal = null;
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                };
                uihandler.postDelayed(pendingReveal, 300);
            }
        } else {
            // Clearing pendingReveal makes any reveal still queued a no-op, so it cannot show the
            // container after it has been set GONE.
            pendingReveal = null;
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_selected;
    }
}
