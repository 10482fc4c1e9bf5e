/*
 * An add tile whose data is a Boolean. True gives it a width of 100 dp and false collapses it to
 * width 0; in both cases a tap sends message 1215 to the fragment. Null data only removes the tap
 * handler.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1311)
public class MediaAddItemView extends BaseRvItemView {

    private RelativeLayout rl_body;

    public MediaAddItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        rl_body = (RelativeLayout) findViewById(R.id.rl_body);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            boolean b = (boolean) getData();
            // Width 0 keeps the row in the list while taking no horizontal space.
            setWidth(rl_body, dip2px(b ? 100.0F : 0.0F));
            rl_body.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    getFragment().obtainMessage(1215);
                }
            });
        } else {
            // The width is not reset here, so it stays at whatever the last non-null bind set.
            rl_body.setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_media_add;
    }
}
