/*
 * Binds a PastVideoSummary into a two-span entry item made of a cover image and a count label, and
 * dispatches the summary's target through TargetRouter when tapped. initView sizes the card in
 * code rather than relying on the layout. The body is 175 UI units wide with 5-unit margins on
 * every side, and the image is 172.5 units tall. setView loads the image through FrescoUtil,
 * writes the label, and installs a plain View.OnClickListener. The null-data branch empties all
 * three.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower.PastVideoSummary;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * 回放入口 item
 */
@RvItem(id = 2003, spanCount = 2)
public class PlaybackSummaryItemView extends BaseRvItemView {

    private RelativeLayout rl_body;
    private UiImageView imageView;

    private TextView tv_Count;

    public PlaybackSummaryItemView(BaseUiFragment context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected void initView(Context content, View view) {
        logDebug("initView()");
        this.imageView = view.findViewById(R.id.imageView);
        this.rl_body = view.findViewById(R.id.rl_body);
        this.tv_Count = view.findViewById(R.id.tv_num);

        // 177.5 − 2.5 gives a width of 175 UI units, converted to pixels by getUiPx.
        rl_body.getLayoutParams().width = getUiPx(177.5f - 2.5f);
        // The cast assumes rl_body sits inside a RelativeLayout. A different parent type in
        // item_user_homepage_playback would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_body.getLayoutParams();
        int margin = getUiPx(5f);
        layoutParams.setMargins(margin, margin, margin, margin);
        // 175 − 2.5 makes the image 172.5 units tall, 2.5 units less than the card width.
        imageView.getLayoutParams().height = getUiPx(175 - 2.5f);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final PastVideoSummary summary = (PastVideoSummary) getData();
            FrescoUtil.loadingImage(imageView, summary.getImgUrl());
            // The count is concatenated into the label as returned. For example, an amount of 12
            // shows "回放(12)".
            tv_Count.setText("回放(" + summary.getAmount() + ")");
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), summary.getTarget());
                }
            });

        } else {
            // An empty URL, empty label and null listener reset a recycled item that currently has
            // no data.
            FrescoUtil.loadingImage(imageView, "");
            tv_Count.setText("");
            this.getView().setOnClickListener(null);
        }
    }

    @Override
    protected String tag() {
        // Returns a fixed name string for the base class rather than one derived from the class.
        return "PlaybackSummaryItemView";
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_user_homepage_playback;
    }
}
