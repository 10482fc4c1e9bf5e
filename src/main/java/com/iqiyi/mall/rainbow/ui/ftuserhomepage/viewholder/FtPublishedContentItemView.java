/*
 * Shows one cell of a user's published-content grid: a square cover image with a badge for the
 * content type. initView binds the views through ButterKnife, sets 2.5 UI-unit margins and wires a
 * tap on the cover that sends message 2001 with this row's local position to the fragment. setView
 * sizes the cover to a third of the usable screen width. It then loads the first cover image of
 * the bound FeedItemData and picks the badge from that item's content type.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;

import java.util.List;

@RvItem(id = 3002, spanCount = 3)
public class FtPublishedContentItemView extends BaseRvItemView {

    @BindView(R.id.iv_cover)
    UiImageView mUiImageViewCover;

    @BindView(R.id.iv_content_type)
    UiImageView mUiImageViewType;

    @BindView(R.id.rl_cover)
    RelativeLayout mLayoutCover;


    public FtPublishedContentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        // Fills the @BindView fields through FtPublishedContentItemView_ViewBinding; they stay
        // null until this runs, so it comes first.
        ButterKnife.bind(this, view);

        //宫格间距2.5
        setMargins(view, getUiPx(2.5f));

        // The tap is ignored while no data is bound, so the fragment only ever receives a position
        // for a real item.
        mLayoutCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getData() != null) {
                    getFragment().obtainMessage(2001, getLocalPosition());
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

        int gridWidth = (getScreenWidth() - dip2px(5) * 2 - dip2px(40)) / 3;
        logDebug("screen width=" + getScreenWidth() + " item width=" + gridWidth);

        // gridWidth is the screen width minus 5dp twice and 40dp, divided by 3. At density 3 on a
        // 1080px screen that is (1080-30-120)/3 = 310px. Width and height both get it, so the
        // cover is square, and this sizing happens even when no data is bound.
        setHeight(mUiImageViewCover, gridWidth);
        setWidth(mUiImageViewCover, gridWidth);

        if (getData() != null) {
            FeedItemData data = (FeedItemData) getData();
            List<FeedItemData.CoverImage> images = data.images;
            // With no data or an empty image list, neither the cover nor the badge is updated in
            // this call.
            if (images != null && images.size() > 0) {
                FrescoUtil.loadingImage(mUiImageViewCover, data.images.get(0).url);

                // Video takes precedence over a picture set. Any other type hides the badge with
                // INVISIBLE, so it still keeps its place in the layout.
                if(data.isVideo())
                {
                    mUiImageViewType.setVisibility(View.VISIBLE);
                    mUiImageViewType.setImageResource(R.drawable.ft_social_video_3x);
                }
                else if(data.isPictureArray())
                {
                    mUiImageViewType.setVisibility(View.VISIBLE);
                    mUiImageViewType.setImageResource(R.drawable.ft_social_duozhang_3x);
                }
                else {
                    mUiImageViewType.setVisibility(View.INVISIBLE);
                }

            }
        }


    }




    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_user_homepage_published_content;
    }


}
