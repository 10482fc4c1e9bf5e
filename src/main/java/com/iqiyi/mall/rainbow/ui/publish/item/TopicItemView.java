/*
 * Shows one topic as a chip, item type 1305. Its icon, background color and text color switch with
 * the topic's isSelected flag. A tap logs a click pingback and sends the topic to the fragment as
 * message 1205. Its three views are protected, so TopicMoreItemView reuses this layout with its
 * own binding.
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
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;

@RvItem(id = 1305)
public class TopicItemView extends BaseRvItemView {
    protected RelativeLayout rl_body;
    protected ImageView iv_tag;
    protected TextView tv_topic;

    public TopicItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
        iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        rl_body = (RelativeLayout) itemView.findViewById(R.id.rl_body);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_topic;
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final UiTopicInfo data = (UiTopicInfo) getData();

            setText(tv_topic, data.title);

            // Both branches set all three attributes, so a reused chip never mixes the selected
            // and unselected styles. The colors are ARGB ints: 0x33 alpha makes the selected
            // background a faint tint, while the others are opaque.
            if (data.isSelected) {
                iv_tag.setImageResource(R.mipmap.ic_topic_tag_selected);
                rl_body.setBackgroundColor(0x33f8c06e);
                tv_topic.setTextColor(0xffbd9b6a);
            } else {
                iv_tag.setImageResource(R.mipmap.ic_topic_tag);
                rl_body.setBackgroundColor(0xfff7f7f7);
                tv_topic.setTextColor(0xff222222);
            }

            getView().setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    // The pingback goes out before the message, with the same page and event
                    // strings TopicMoreItemView sends.
                    PingbackSender.sendClickEvent(PingbackSender.editContentPage, "fourtry_editcontent", "fourtry_editcontent_addtopic");
                    getFragment().obtainMessage(1205, data);
                }
            });
        }
    }
}
