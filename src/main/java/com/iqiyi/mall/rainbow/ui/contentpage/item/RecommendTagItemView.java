/*
 * Renders a tag card, item 1026 spanning 2 columns, from a HomeContentItem. The card shows a
 * blurred cover, the title and a formatted view count, and a tap dispatches the item's target.
 * initView sizes the body to 110 and the title width to 98.5 through the base card's helpers. Each
 * attach reports the adapter position to the fragment as message 1001. With no bound data, the
 * cover is cleared and the click listener removed, so a recycled view cannot act on a previous
 * item.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1026, spanCount = 2)
public class RecommendTagItemView extends BaseContentCardView {

    private UiImageView cover;
    private TextView title;
    private TextView viewCount;

    public RecommendTagItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_recommend_tag;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        cover = view.findViewById(R.id.iv_cover);
        // The title id comes from the payment module's R class, while the other ids here come from
        // the rainbow R.
        title = view.findViewById(com.iqiyi.payment.R.id.tv_title);
        viewCount = view.findViewById(R.id.tv_view_count);
        // rl_body is inherited from BaseContentCardView rather than looked up here.
        setHeight(rl_body, 110, 2);
        setWidth(title, 98.5f, 2);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final HomeContentItem item = (HomeContentItem) getData();
            loadCover(item.image);

            title.setText(item.title);

            // browseNum is turned into display text by the base card's getViewCountMsg.
            viewCount.setText(getViewCountMsg(getContext(), item.browseNum));

            // The listener captures the final item, so a tap dispatches the target of the item
            // bound by this setView call.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), item.target);
                }
            });
        } else {
            loadingImage(cover, "");
            getView().setOnClickListener(null);
        }
    }

    // Loads the cover blurred, falling back to the default tag background.
    private void loadCover(String image) {
        // An empty or null URL skips the blur pipeline and shows the default tag background
        // directly.
        if (!TextUtils.isEmpty(image)) {
            // A new hierarchy is built on each bind. It uses the tag background as placeholder and
            // failure image with center-crop scaling, and it copies the cover's current rounding
            // so the corners stay as before.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                    .setFadeDuration(100)
                    .setPlaceholderImage(R.mipmap.bg_content_page_tag)
                    .setFailureImage(R.mipmap.bg_content_page_tag)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(cover.getHierarchy().getRoundingParams())
                    .build();
            cover.setHierarchy(hierarchy);

            // The blur runs as a Fresco postprocessor on the decoded bitmap: an iterative box blur
            // with radius 20.
            ImageRequest imageRequestForBlur = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(image))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                    .build();
            // Passing the old controller lets Fresco reuse it when the view is rebound instead of
            // always building a new one.
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setOldController(cover.getController())
                    .setImageRequest(imageRequestForBlur)
                    .build();
            cover.setController(ctrl);
        } else {
            loadingImage(cover, R.mipmap.bg_content_page_tag, "");
        }
    }
}
