/*
 * Shows one user's playbacks as a paged list with pull-to-refresh. loadPlaybackPage observes the
 * result of UserHomeViewModel's fetch and turns each PlayBackInfo into a UiContentInfo. It stores
 * the page in contentPresenter and renders it through renderPlaybackList. A failure shows a
 * full-page state view when no rows exist, and otherwise a toast. The pageNo and hasMore fields
 * carry paging state from one reply to the next, and contentPresenter's list is what row tags and
 * like taps index into.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.presenter.ContentPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.PlaybackItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackInfo;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomeViewModel;

import java.util.ArrayList;

/**
 * 个人主页-我的回播(别人的我的回播)
 */

public class PlaybackListFragment extends BaseRvFragment {

    /**
     * Each footer load requests the page after this one; overwritten by the server's pageNo on
     * every successful reply with content.
     */
    int pageNo = 0;
    /**
     * Taken from the last reply with content. It decides between the no-more row and pull-up, and
     * it is what pull-up is restored to after a failed load while rows are shown.
     */
    boolean hasMore = false;
    String rainbowerId;
    /**
     * Holds the converted playback entries across pages. Row positions and like messages refer to
     * indexes in its list.
     */
    ContentPresenter contentPresenter = new ContentPresenter();

    public static PlaybackListFragment newInstance(String rainbowerId) {
        PlaybackListFragment fragment = new PlaybackListFragment();
        Bundle args = new Bundle();
        args.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> list) {
        // Ignores the list and only reads the user id. Without arguments rainbowerId stays null
        // and is sent that way with each request.
        Bundle args = getArguments();
        if (args != null) {
            rainbowerId = args.getString("key_rainbower_id");
        }
    }

    @Override
    protected void fetchPageData() {
        super.fetchPageData();
        loadPlaybackPage(0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        int margin = getUiPx(20.0F);
        // Uses getUiPx(20) of padding on the sides and top, and none at the bottom.
        this.getRecyclerView().getView().setPadding(margin, margin, margin, 0);

        // Both pulls stay off until a page with content is rendered.
        setCanPullUp(false);
        setCanPullDown(false);
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // Asks for the page after the one the server last reported.
                loadPlaybackPage(pageNo + 1);
            }

            @Override
            public void onHeaderRefresh() {
                loadPlaybackPage(0);
            }
        });
    }

    @Override
    public void obtainMessage(int id, Object value) {
        super.obtainMessage(id, value);
        // Message 1002 carries the position of a row in contentPresenter's list. The entry's like
        // state is flipped, and when setLike calls back the whole presenter list is rendered
        // again, whatever the callback flags say.
        if (id == 1002) {
            if (value != null) {
                int nIndex = (int) value;
                final UiContentInfo contentBean = contentPresenter.getContentList().get(nIndex);
                contentPresenter.setLike(contentBean.id, !contentBean.liked, new ContentPresenter.Callback() {
                    @Override
                    public void onFinished(boolean b, boolean b1, Object o) {
                        PlaybackListFragment.this.renderPlaybackList(false, contentPresenter.getContentList());
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showEmptyUI(String tips) {
        // This and the three state views below all turn off both pulls as well.
        super.showEmptyUI(tips);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showErrorResponeseUI(String tips) {
        super.showErrorResponeseUI(tips);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showNoNetWorkUI(String tips) {
        super.showNoNetWorkUI(tips);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showWeakNetWorkUI(String tips) {
        super.showWeakNetWorkUI(tips);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    /**
     * With reset, contentList is ignored: rows are cleared and page 0 is fetched again. A null or
     * empty list shows the empty view. Otherwise each entry becomes a row tagged with its position
     * in contentPresenter's list.
     */
    public void renderPlaybackList(boolean reset, ArrayList<UiContentInfo> contentList) {
        // With reset the given list is ignored: rows are cleared, the view is redrawn and page 0
        // is requested.
        if (reset) {
            getInfos().clear();
            updateView();
            loadPlaybackPage(0);
        } else if (contentList != null && contentList.size() > 0) {
            ArrayList<BaseRvItemInfo> items = new ArrayList<>();
            // Tags each row with its index in the presenter's full list. Example: if the presenter
            // now holds 30 entries and this page has 10, the rows are tagged 20 to 29. When the
            // full list is passed, as after a like, the offset is 0.
            int offset = contentPresenter.getContentList().size() - contentList.size();
            for (int i = 0; i < contentList.size(); i++) {
                items.add(new BaseRvItemInfo(contentList.get(i), PlaybackItemView.class, offset + i));
            }
            onHeaderRefreshComplete();
            onFooterRefreshComplete();
            setCanPullDown(true);
            // The last page ends with a no-more row and disables pull-up.
            if (!hasMore) {
                setCanPullUp(false);
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            } else {
                setCanPullUp(true);
            }
            updateData(items);
        } else {
            // A null or empty list clears the rows and shows the empty view with both pulls off.
            showEmptyUI("");
            getInfos().clear();
            updateView();
            onHeaderRefreshComplete();
            onFooterRefreshComplete();
            setCanPullDown(false);
            setCanPullUp(false);
        }
    }

    private void loadPlaybackPage(int pageNo) {
        // Every request shows the loading view, footer loads included.
        showLoading();
        UserHomeViewModel.getInstance().fetchPlayBackSummary(rainbowerId, pageNo + "").observe(this, playBackSummaryBean -> {
            hideLoading();
            // Success also needs a non-empty list. A successful empty reply takes the else branch.
            if (playBackSummaryBean.isSuccess() && playBackSummaryBean.contentList != null && playBackSummaryBean.contentList.size() > 0) {
                ArrayList<UiContentInfo> uiContentInfos = new ArrayList<>();
                // This sets the field. The lambda's pageNo is the captured parameter, that is, the
                // page that was requested. Each numeric string in the reply is read with
                // Integer.parseInt, which throws on text that is not a decimal integer.
                this.pageNo = Integer.parseInt(playBackSummaryBean.pageNo);
                this.hasMore = playBackSummaryBean.hasMore();
                ArrayList<PlayBackInfo> contentList = playBackSummaryBean.contentList;
                for (int i = 0; i < playBackSummaryBean.contentList.size(); i++) {
                    PlayBackInfo playBackInfo = contentList.get(i);
                    UiContentInfo contentInfo = new UiContentInfo();
                    contentInfo.type = UiContentInfo.Type.PLAYBACK;
                    contentInfo.id = playBackInfo.contentId;
                    contentInfo.duration = Integer.parseInt(playBackInfo.getDuration());
                    contentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                    contentInfo.liked = Integer.parseInt(playBackInfo.getLikeStatus()) == 1;
                    int width = Integer.parseInt(playBackInfo.imgWidth);
                    int height = Integer.parseInt(playBackInfo.imgHeight);
                    // The ratio is computed before the zero check. Float division by zero gives
                    // Infinity or NaN without throwing, and the check then keeps the 4:3 default.
                    // Example: 1080 by 1920 gives 0.5625, which is below 1.333, so the 9:16 layout
                    // is chosen.
                    float scale = width * 1.0f / height;
                    if (width != 0 && height != 0) {
                        // narrower than 4:3 uses the 9:16 layout
                        if (scale < 4F / 3F) {
                            contentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                        }
                    }
                    contentInfo.imgUrl = playBackInfo.image;
                    contentInfo.likedCount = Integer.parseInt(playBackInfo.likeNum);
                    contentInfo.liveCount = Integer.parseInt(playBackInfo.likeNum);
                    contentInfo.nickname = playBackInfo.nickName;
                    contentInfo.target = playBackInfo.target;
                    contentInfo.title = playBackInfo.title;
                    contentInfo.userAvatar = playBackInfo.icon;
                    contentInfo.replay = true;
                    uiContentInfos.add(contentInfo);
                }
                // The second argument is true only when page 0 was requested.
                contentPresenter.setContentList(uiContentInfos, pageNo == 0);
                renderPlaybackList(false, uiContentInfos);
            } else {
                onHeaderRefreshComplete();
                onFooterRefreshComplete();
                // For a failure a blank screen gets a full-page state view, while existing rows
                // stay and get a toast, with pull-down on and pull-up set from hasMore.
                if (!playBackSummaryBean.isSuccess()) {
                    // Code 408 leads to the weak-network view or the timeout toast, 999 to the
                    // no-network view or its toast, and any other code to the error view or the
                    // server message.
                    if ("408".equals(playBackSummaryBean.getCode())) {
                        if (getInfos().size() <= 0) {
                            showWeakNetWorkUI("");
                        } else {
                            ToastUtils.showText(context, ResourceUtil.getString(R.string.common_network_timeout_toast));
                            this.setCanPullDown(true);
                            this.setCanPullUp(hasMore);
                        }
                    } else if ("999".equals(playBackSummaryBean.getCode())) {
                        if (getInfos().size() <= 0) {
                            showNoNetWorkUI("");
                        } else {
                            ToastUtils.showText(context, ResourceUtil.getString(R.string.common_no_network_toast));
                            this.setCanPullDown(true);
                            this.setCanPullUp(hasMore);
                        }
                    } else {
                        if (getInfos().size() <= 0) {
                            showErrorResponeseUI("");
                        } else {
                            ToastUtils.showText(context, playBackSummaryBean.getMsg());
                            this.setCanPullDown(true);
                            this.setCanPullUp(hasMore);
                        }
                    }
                } else {
                    // A successful reply with no entries shows the empty view on a blank screen,
                    // or otherwise toasts the server message.
                    if (getInfos().size() <= 0) {
                        showEmptyUI("");
                    } else {
                        ToastUtils.showText(context, playBackSummaryBean.getMsg());
                        this.setCanPullDown(true);
                        this.setCanPullUp(hasMore);
                    }
                }
            }
        });
    }
}
