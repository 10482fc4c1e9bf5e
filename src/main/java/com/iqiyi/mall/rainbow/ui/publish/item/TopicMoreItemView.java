/*
 * Trailing "MORE" chip, item type 1312. It reuses TopicItemView's layout and fields but ignores
 * the bound data: it always shows the add icon, the highlight text color and a right margin of 20.
 * A tap logs the topic chip's pingback and sends message 1230 with no payload.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;

@RvItem(id = 1312)
public class TopicMoreItemView extends TopicItemView {

    public TopicMoreItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void setView() {
        setRightMargin(rl_body, 20.0F, 1);
        iv_tag.setImageResource(R.mipmap.ic_topic_add);
        tv_topic.setTextColor(0xffbd9b6a);
        tv_topic.setText("MORE");

        getView().setOnClickListener(new OnViewClickListener() {

            @Override
            public void onClick() {
                PingbackSender.sendClickEvent(PingbackSender.editContentPage, "fourtry_editcontent", "fourtry_editcontent_addtopic");
                getFragment().obtainMessage(1230);
            }
        });
    }
}
