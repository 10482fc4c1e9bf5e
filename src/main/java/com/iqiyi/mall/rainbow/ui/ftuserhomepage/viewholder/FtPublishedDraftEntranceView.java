/*
 * Shows the draft-box entry cell in the published-content grid: a cover image with a label holding
 * the number of drafts. initView binds the views, sets 2.5 UI-unit margins and makes a tap on the
 * cover open the "/app/FT_ACTIVITY_DRAFT_BOX" route, but only while data is bound. setView sizes
 * the cover container and fills the count from FeedItemData.draftCount. It then loads the first
 * cover image when there is one.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;

import java.util.List;

@RvItem(id = 3018, spanCount = 3)
public class FtPublishedDraftEntranceView extends BaseRvItemView {

    @BindView(R.id.iv_cover)
    UiImageView mUiImageViewCover;

    @BindView(R.id.rl_cover)
    RelativeLayout mLayoutCover;

    @BindView(R.id.tv_draft_count)
    TextView mDraftCountTv;

    @BindView(R.id.ll_shadow)
    LinearLayout mShallowLl;


    public FtPublishedDraftEntranceView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        // Must come first, because the click listener and setView both use the bound fields.
        ButterKnife.bind(this, view);

        //宫格间距2.5
        setMargins(view, getUiPx(2.5f));

        mLayoutCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getData() != null) {
                    ActivityRouter.launchActivity(getActivity(), "/app/FT_ACTIVITY_DRAFT_BOX");
                }

            }
        });

    }



    @Override
    public void onAttached() {
        super.onAttached();

    }


    @Override
    protected void setView() {


        //横排3个，中间宫格间距5

        int gridWidth = (getScreenWidth() - dip2px(5) * 2-dip2px(40))/3 +dip2px(5);
        logDebug("screen width=" + getScreenWidth() + " item width=" + gridWidth);

        // gridWidth is one published cell's width plus 5dp. At density 3 on a 1080px screen that
        // is 310 + 15 = 325px. It is applied to the container rather than to the image, and both
        // sides get it, so the background is square.
        setHeight(mLayoutCover, gridWidth);//bg
        setWidth(mLayoutCover, gridWidth);

        if (getData() != null) {
            FeedItemData data = (FeedItemData) getData();

            int draftCount = data.draftCount;
            // draftCount is formatted into the R.string.draft_count resource. A count of 0 is
            // shown as it is.
            mDraftCountTv.setText(getContext().getString(R.string.draft_count, draftCount));

            List<FeedItemData.CoverImage> images = data.images;
            if (images != null && images.size() > 0) {
                // The count is set even when there are no images; only the image load depends on
                // the list being non-empty.
                FrescoUtil.loadingSDImage(mUiImageViewCover, data.images.get(0).url);
            }
        }

    }





    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_user_homepage_published_draft_entrance;
    }


}
