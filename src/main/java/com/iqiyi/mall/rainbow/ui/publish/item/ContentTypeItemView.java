/*
 * Shows one selectable content-type chip. The title comes from UiContentTypeInfo, with tinted
 * colors when isSelected is set and neutral ones otherwise. A tap on an unselected entry reports
 * it to the fragment as message 1343 with the info. The row never changes its own selection; the
 * new look only appears on the next bind with new data.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiContentTypeInfo;

@RvItem(id = 1318)
public class ContentTypeItemView extends BaseRvItemView {

    protected TextView       tv_topic;
    protected ImageView      iv_tag;
    protected RelativeLayout rl_body;

    public ContentTypeItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        tv_topic = view.findViewById(R.id.tv_topic);
        iv_tag = view.findViewById(R.id.iv_tag);
        rl_body = view.findViewById(R.id.rl_body);
        // The tag icon is hidden once here, and nothing in this class shows it again.
        iv_tag.setVisibility(View.GONE);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            UiContentTypeInfo info = (UiContentTypeInfo) getData();
            setText(tv_topic, info.title);
            // Both branches set both the background and the text color, so a recycled row never
            // keeps the other state's colors.
            if (info.isSelected) {
                rl_body.setBackgroundColor(0x1936D4B5);
                tv_topic.setTextColor(0xFF36D4B5);
            } else {
                rl_body.setBackgroundColor(0xFFF7F7F7);
                tv_topic.setTextColor(0xff444444);
            }

            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    // A tap on the entry that is already selected sends nothing.
                    if (!info.isSelected) {
                        getFragment().obtainMessage(1343, info);
                    }
                }
            });
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_topic;
    }
}
