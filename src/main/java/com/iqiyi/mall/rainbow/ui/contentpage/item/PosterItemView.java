/*
 * Binds a HomeContentItem to a two-span poster card (item id 1025) that shows only a cover image.
 * Tapping the card opens item.target and logs a pingback. Each attach posts message 1001 with the
 * position to the fragment and sends an exposure pingback when data is present.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1025, spanCount = 2)
public class PosterItemView extends BaseContentCardView {

    private UiImageView iv_cover;

    public PosterItemView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_poster;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        // The body height is set once here rather than per bind, so every poster card keeps the
        // same size whatever its image.
        setHeight(rl_body, 230.0f, 2);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The message is posted on every attach, even before the null check below, so it goes out
        // when there is no data too.
        getFragment().obtainMessage(1001, getPosition());
        HomeContentItem item = (HomeContentItem) getData();
        if (item != null) {
            PingbackSender.sendEventWithRSeat(PingbackSender.storyPage, "list", item.contentId);
        }
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final HomeContentItem item = (HomeContentItem) getData();
            loadingImage(iv_cover, item.image);
            // The listener captures this bind's item, so its target and id are the ones tapped;
            // the pingback uses the "h5_huodong" label rather than "video".
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), item.target);
                    PingbackSender.sendEvent(PingbackSender.storyPage, "list", "h5_huodong", item.contentId);
                }
            });

        } else {
            // An empty URL clears the cover, so a recycled card shows no earlier image and has no
            // tap action.
            loadingImage(iv_cover, "");
            getView().setOnClickListener(null);
        }

    }
}
