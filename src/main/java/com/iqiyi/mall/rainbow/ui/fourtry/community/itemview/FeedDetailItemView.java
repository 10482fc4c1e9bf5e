/*
 * Shows the feed post at the top of the detail list by binding it through the home page's feed
 * holder and inflating that holder's layout into a container. The holder is rebuilt only when the
 * bound data's JSON differs from the last data built. The item also listens for the detail like
 * notification, posted by the input bar's like button, and forwards it to the holder. The observer
 * is added in initView and removed in onDestroy.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.JsonUtil;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData;
import com.iqiyi.mall.rainbow.fourtry.feed.FourtryCommentSectionHolder;
import com.iqiyi.mall.rainbow.fourtry.feed.FourtryFeedViewHolder;

/**
 * Title: 详情页 FeedItem
 */
@RvItem(id = 3011)
public class FeedDetailItemView extends BaseRvItemView implements NotificationUtil.NotificationCenterDelegate {

    private FrameLayout mContailFl;

    private FeedItemData mFeedItemData;
    private BaseUiFragment mFragment;
    private FourtryCommentSectionHolder mViewHolder;
    private LinearLayout mHorizonalBarLl;

    public FeedDetailItemView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
        mFragment = fragment;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.layout_feed_item;
    }


    @Override
    protected void initView(Context context, View view) {
        mContailFl = view.findViewById(R.id.fl_container);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY);
    }


    @Override
    protected void setView() {
        if (getData() != null) {
            FeedItemData curData = (FeedItemData) getData();

            // The serialized comparison skips rebuilding when rebound data has the same content,
            // so an unchanged item keeps its views and state.
            if (JsonUtil.toJsonString(curData).equals(JsonUtil.toJsonString(mFeedItemData))) {
                return;
            }

            mContailFl.removeAllViews();

            // Each change makes a new view and holder, replacing the previous ones in the
            // container.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.vh_fourtry_home_page_discover_feed_item, null, false);
            mHorizonalBarLl = view.findViewById(R.id.ll_horizonal_bar);
            mViewHolder = new FourtryCommentSectionHolder(view);
            mViewHolder.setFragment(mFragment);

            // The holder binds FourtryHomePageData, so the feed is wrapped with type set to 1 and
            // bound at position 0.
            FourtryHomePageData data = new FourtryHomePageData();
            data.type = 1;
            data.data = curData;
            mViewHolder.bindViewHolder(data, 0);

            mContailFl.addView(view);

            mFeedItemData = curData;
        }
    }

    /**
     * Null until setView has built a holder.
     */
    public LinearLayout getHorizonalBarLl() {
        return mHorizonalBarLl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the detail like event is handled. It is dropped before setView has built a holder;
        // otherwise the holder performs the like.
        if (id == R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY) {
            // 详情页点赞
            if (mViewHolder != null) {
                ((FourtryFeedViewHolder) mViewHolder).performLike(true);
            }
        }
    }

}
