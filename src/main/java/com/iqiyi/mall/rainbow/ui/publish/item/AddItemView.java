/*
 * Binds a UiAddInfo to one tappable row. Its name goes into the text, its imageId into the icon,
 * and its clickListener onto the whole row; bshowGoMore decides whether the extra trailing icon is
 * shown.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiAddInfo;

@RvItem(id = 1306)
public class AddItemView extends BaseRvItemView {
    private TextView  textView;
    private ImageView ivgomore;
    private ImageView imageView;

    public AddItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override protected void initView(Context context, View view) {
        textView  = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        ivgomore  = (ImageView) findViewById(R.id.iv_gomore);
    }

    @Override protected void setView() {
        // Null data returns without touching the views, so a recycled row keeps whatever the
        // previous bind set.
        if (getData() != null) {
            UiAddInfo info = (UiAddInfo) getData();

            setText(textView, info.name);
            imageView.setImageResource(info.imageId);

            // The handler is replaced on every bind, so a recycled row never keeps the previous
            // entry's listener; a null clickListener leaves the row with none.
            getView().setOnClickListener(info.clickListener);

            // GONE rather than INVISIBLE, so the hidden icon also gives up its space in the
            // layout.
            if (info.bshowGoMore) {
                ivgomore.setVisibility(View.VISIBLE);
            } else {
                ivgomore.setVisibility(View.GONE);
            }
        }
    }

    @Override protected int attachLayoutId() {
        return R.layout.item_publish_add;
    }
}
