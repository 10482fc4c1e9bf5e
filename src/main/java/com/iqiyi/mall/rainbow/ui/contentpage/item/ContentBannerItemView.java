/*
 * Shows one page of a banner carousel from a UiBannerInfo. A tap routes to the banner's target and
 * sends a banner click event carrying the banner's index. The event is labelled as the theme list
 * page when the host fragment is a HomeSubjectFragment, and as the story page otherwise.
 * ContentBannerView creates one of these for each banner entry.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.HomeSubjectFragment;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1029)
public class ContentBannerItemView extends BaseRvItemView {

    private UiImageView imageView;


    public ContentBannerItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        imageView = view.findViewById(R.id.imageView);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            // The value is final so the click listener captures this bind's banner, including its
            // index for the click event.
            final UiBannerInfo bannerInfo = (UiBannerInfo) getData();
            loadingImage(imageView, bannerInfo.imgUrl);
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), bannerInfo.target);
                    if (getFragment() instanceof HomeSubjectFragment) {
                        PingbackSender.sendClickEvent(PingbackSender.themeListPage, "banner", String.valueOf(bannerInfo.index));
                    } else {
                        PingbackSender.sendClickEvent(PingbackSender.storyPage, "banner", String.valueOf(bannerInfo.index));
                    }
                }
            });
        } else {
            // With no data, the image is cleared with an empty URL and the click listener is
            // removed, so a recycled page keeps neither the old picture nor the old target.
            loadingImage(imageView, "");
            getView().setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_banner_view;
    }
}
