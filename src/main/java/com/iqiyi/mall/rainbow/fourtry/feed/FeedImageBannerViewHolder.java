/*
 * Binds one cover image of a feed item into a banner page: it loads the picture, sizes the tag
 * overlay to the image's on-screen box and places each tag at its stored position. Tapping the
 * image toggles all tags between shown and hidden. Tapping a tag opens its target and logs a click
 * pingback, but only for mall-category tags while the tags are shown.
 */
package com.iqiyi.mall.rainbow.fourtry.feed;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.banner.BannerBaseAdapter;
import com.iqiyi.mall.common.view.banner.BannerItem;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.publish.view.RandomDragTagLayout;
import com.iqiyi.mall.rainbow.ui.publish.view.RandomDragTagView;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.List;

public class FeedImageBannerViewHolder extends BaseViewHolder<BannerBaseAdapter, BannerItem> {


    private SimpleDraweeView coverImageView;
    private RandomDragTagLayout tagLayout;

    /**
     * Per-holder toggle state. It is not reset in bindViewHolder, so a reused holder keeps the
     * visibility it had for its previous item.
     */
    private boolean tagsVisible = true;

    public FeedImageBannerViewHolder(View itemView, int viewType, BannerBaseAdapter adapter) {
        super(itemView, adapter);
        coverImageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner_image);
        tagLayout = (RandomDragTagLayout) itemView.findViewById(R.id.fl_tags);

        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagsVisible) {
                    tagLayout.dismissTags();
                } else {
                    tagLayout.showTags();
                }
                // Flipped after the call so the next tap takes the other branch; the tag click
                // listeners read this same flag.
                tagsVisible = !tagsVisible;
            }
        });
    }

    @Override
    public void bindViewHolder(BannerItem itemData, int position) {
        super.bindViewHolder(itemData, position);

        // A null payload returns before anything is reloaded, so the views keep what was bound to
        // them before.
        FeedItemData.CoverImage coverImage = (FeedItemData.CoverImage) itemData.data;
        if (coverImage == null) return;

        FrescoUtil.loadingImage(coverImageView, coverImage.url);
        // Width is the screen width minus 20dp on each side, and height follows the image ratio.
        // For example, a 1080px screen at 3x density gives 1080 - 120 = 960, and a ratio of 0.75
        // gives a height of 1280.
        int width = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(20) * 2;
        float height = width / coverImage.getImageRatio();
        tagLayout.setLayoutDimensions(width, (int) height);
        List<FeedItemData.Tag> tags = coverImage.tags;
        if (tags == null || tags.size() == 0) {
            // Clearing here stops a reused holder from showing the previous item's tags when the
            // new image has none.
            tagLayout.clearAllViews();
            return;
        }

        tagLayout.clearAllViews();
        for (int i = 0; i < coverImage.tags.size(); i++) {
            FeedItemData.Tag tag = coverImage.tags.get(i);

            // scHeight uses the full screen width, not the padded width above, when converting the
            // tag offset into a fraction of the height.
            float scHeight = (float) DeviceUtil.getScreenWidth() / coverImage.getImageRatio();
            // Stored x and y are in ten-thousandths of the image, shifted left and up by 12.5dp
            // expressed as a screen fraction. For example, x "5000" on a 1080px screen at 3x gives
            // 0.5 - 37.5/1080 ≈ 0.4653. Text that is not a number makes parseFloat throw
            // NumberFormatException.
            float tagX = Float.parseFloat(tag.x) / 10000 - (float) Utils.dip2px(mContext, 12.5f) / DeviceUtil.getScreenWidth();
            float tagY = Float.parseFloat(tag.y) / 10000 - (float) Utils.dip2px(mContext, 12.5f) / scHeight;
            tagLayout.addTagView(tag.title, tag.icon, tag.category, tagX, tagY, tag.right.equals("0"), false, false, null, new RandomDragTagView.OnTagClickListener() {
                @Override
                public void onTagClick() {
                    // Visibility is checked at tap time, so a tag navigates and logs only while
                    // the tags are shown.
                    if (tag.isMallCategory() && tagsVisible) {
                        TargetRouter.getInstance().dispatchTargetWithoutCallback(mContext, tag.target);
                        PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan", "fourtry_faxian_xiangguan_tag");

                    }
                }
            });
        }
    }
}
