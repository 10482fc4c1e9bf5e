/*
 * Shows one topic label from a UiLabelInfo as a name and a view count. A tap routes to the label's
 * target. When that target's biz id is "113", the tap also sends a topic button event on the story
 * page with the tag id.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.content.UiLabelInfo;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1011)
public class LabelItemView extends BaseRvItemView {

    private TextView tagName;
    private TextView tagViewCount;


    public LabelItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        tagName = view.findViewById(R.id.tv_label);
        tagViewCount = view.findViewById(R.id.tv_view_count);
    }

    @Override
    protected void setView() {
        // With null data nothing is reset, so a recycled view keeps its previous text and
        // listener.
        if (getData() != null) {
            final UiLabelInfo labelInfo = (UiLabelInfo) getData();
            setText(tagName, labelInfo.text);
            setText(tagViewCount, labelInfo.viewCount);

            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), labelInfo.target);

                    // Putting the constant first means a null biz id just skips the event. The
                    // target itself must be non-null, since getBizId is called on it.
                    if ("113".equals(labelInfo.target.getBizId())) {
                        //topic
                        PingbackSender.sendEvent(PingbackSender.storyPage, "topic", "button", labelInfo.target.getBizParams().getTagId());
                    }
                }
            });
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_label;
    }
}
