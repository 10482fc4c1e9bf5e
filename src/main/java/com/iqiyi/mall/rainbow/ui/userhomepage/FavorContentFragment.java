/*
 * Shows the content one user has favourited as a paged list and keeps each item's like state in
 * step with like events. loadPage requests a page from UserHomePresenter. handleResult converts
 * each favourite into a UiContentInfo, choosing its scale, subtype and counts, then appends the
 * rows with an end footer or shows the empty state. pageIndex records the last accepted page, and
 * loadNextPage adds one to it. Login and logout notifications reload page 0, and a like-status
 * event goes to updateLiked, which edits the matching row's data in place and redraws only that
 * row.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedContentItemView;

import java.util.ArrayList;

public class FavorContentFragment extends UserHomeBaseFragment {

    /**
     * Scans the rows in order and stops at the first one whose id matches, so any later duplicate
     * keeps its old state. Each change moves likedCount by one: liking a row at 5 gives 6, and
     * unliking it gives 4. Every row's data is cast to UiContentInfo.
     */
    private void updateLiked(String contentId, boolean isLike) {

        if (contentId == null || StringUtils.isEmpty(contentId)) {
            return;
        }
        if (getInfos() == null || getInfos().size() <= 0) {
            return;
        }
        for (int i = 0; i < getInfos().size(); i++) {
            UiContentInfo itemInfo = (UiContentInfo) getInfos().get(i).getData();
            if (itemInfo != null && (contentId.equals(itemInfo.id))) {
                itemInfo.liked = isLike;
                if (isLike) {
                    itemInfo.likedCount++;
                } else {
                    itemInfo.likedCount--;
                }
                updateViewByPosition(i);
                break;
            }
        }
    }

    public static FavorContentFragment newInstance(String rainbowerId) {
        FavorContentFragment fragment = new FavorContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> baseRvItemInfos) {
        loadPage(0);
    }

    @Override
    protected void loadNextPage() {
        loadPage(pageIndex + 1);
    }

    @Override
    public void loadFirstPage() {
        loadPage(0);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadPage(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadPage(0);
        } else if (id == R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS) {
            // The event must carry the content id as a String first and the like flag as a Boolean
            // second; other types fail these casts.
            String contentId = (String) args[0];
            boolean isLike = (boolean) args[1];
            updateLiked(contentId,isLike);
        }
    }

    public void loadPage(final int page) {
        // Only page 0 shows the loading view; the page number is sent as decimal text.
        if (page == 0) {
            showLoading();
        }
        UserHomePresenter.fetchFavouritesTypeOne(rainbowerId, page+"", new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
            @Override
            public void returnDataSuccess(RainbowerFavouritesBean bean) {
                hideLoading();
                handleResult(bean, page);
            }

            @Override
            public void returnDataFailed(String code, String message) {
                onRequestFailed(code, message);
            }
        });
    }

    public void handleResult(RainbowerFavouritesBean bean, int page) {
        // Unlike the brand and shop lists, hasNext starts false here, so a null or non-content
        // reply turns pull-up off.
        boolean hasNext = false;
        ArrayList<BaseRvItemInfo> baseRvItemInfos = new ArrayList<>();
        ArrayList<BaseRvItemInfo> itemList = new ArrayList<>();
        if (bean != null && bean.isFavorContent()) {
            // pageIndex and hasNext change only for a content reply; any other reply leaves
            // pageIndex on the last good page.
            pageIndex = page;
            hasNext = bean.hasMore();
            for (int i = 0; i < bean.getFavourites().size(); i++) {
                final Favourites favorite = bean.getFavourites().get(i);
                UiContentInfo info = new UiContentInfo();
                // Every row gets the PLAYBACK type, whatever its subtype.
                info.type = UiContentInfo.Type.PLAYBACK;
                info.id = favorite.getContentId();
                // liked and dispNum must hold numeric text, because parseInt throws on
                // anything else. totalTime, width and height are checked for empty first.
                if (!StringUtils.isEmpty(favorite.getTotalTime())) info.duration = Integer.parseInt(favorite.getTotalTime());
                info.scaleType = UiContentInfo.ScaleType.SCALE_4_3;//默认4：3
                info.liked = Integer.parseInt(favorite.getLiked()) == 1;
                if (!StringUtils.isEmpty(favorite.getImgWidth())) info.width = Integer.parseInt(favorite.getImgWidth());
                if (!StringUtils.isEmpty(favorite.getImgHeight())) info.height = Integer.parseInt(favorite.getImgHeight());
                // Only a video with both sizes known can switch to 9:16, and only when it is
                // narrower than 4:3. A 720 by 1280 video gives 0.5625 and becomes 9:16. A 1920 by
                // 1080 video gives about 1.78 and keeps 4:3, and exactly 4:3 also keeps it.
                if (favorite.isVideo()) {
                    if (info.width != 0 && info.height != 0) {
                        float ratio = info.width * 1.0f / info.height;
                        if (ratio < 4.0f / 3) {
                            info.scaleType = UiContentInfo.ScaleType.SCALE_9_16;//9：16
                        }
                    }
                }
                // The checks run in this order and the first match wins; a favourite that matches
                // none keeps the default subtype.
                if (favorite.isPlaybackVideo()) {
                    info.mContentSubType = UiContentInfo.ContentSubType.LIVE_PLAYBACK;
                } else if (favorite.isUploadedVideo()) {
                    info.mContentSubType = UiContentInfo.ContentSubType.UPLOADED_VIDEO;
                } else if (favorite.isImgTxt()) {
                    info.mContentSubType = UiContentInfo.ContentSubType.IMGTXT;
                }
                info.imgUrl = favorite.getImgUrl();
                // The like count and the live count both come from the same dispNum value.
                info.likedCount = Integer.parseInt(favorite.getDispNum());
                info.liveCount = Integer.parseInt(favorite.getDispNum());
                info.nickname = favorite.getNickName();
                info.target = favorite.getTarget();
                info.title = favorite.getTitle();
                info.userAvatar = favorite.getUserAvatar();
                info.mUserRole = Rainbower.getRole(favorite.getRole());
                // The third argument is i, the index within this page, so it starts again at 0 on
                // every page.
                itemList.add(new BaseRvItemInfo(info,PublishedContentItemView.class,i));
            }
        }

        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasNext);

        // The footer follows the rows only when the server reports no more pages. The empty state
        // appears only when page 0 has no rows.
        if (itemList.size() > 0) {
            baseRvItemInfos.addAll(itemList);
            if (!hasNext) {
                baseRvItemInfos.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            if (page == 0) {
                showEmptyContentState();
            }
        }
        // The second argument is true only for page 0.
        appendItems(baseRvItemInfos, page == 0);
    }
}
