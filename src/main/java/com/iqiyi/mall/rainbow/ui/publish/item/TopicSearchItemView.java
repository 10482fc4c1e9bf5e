/*
 * One topic search result, item type 1404. Its title is rendered from the HTML in formatTitle.
 * Only the background view is clickable, and a tap sends the topic to the fragment as message
 * 1201.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;

@RvItem(id = 1404)
public class TopicSearchItemView extends BaseRvItemView {
    private TextView tv_topic;
    private View view_bg;

    public TopicSearchItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
        view_bg = itemView.findViewById(R.id.view_bg);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_topic_search;
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final UiTopicInfo topicInfo = (UiTopicInfo) getData();
            // Parsed as HTML rather than set as plain text, so the tags in formatTitle are applied
            // rather than shown.
            tv_topic.setText(Html.fromHtml(topicInfo.formatTitle));
            view_bg.setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    getFragment().obtainMessage(1201, topicInfo);
                }
            });
        } else {
            // An empty cell loses its text and its click listener, so an earlier result can no
            // longer be tapped through it.
            setText(tv_topic, "");
            view_bg.setOnClickListener(null);
        }
    }
}
