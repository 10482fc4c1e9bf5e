/*
 * Shows one user's playback items as a paged list, using a user id passed in through the fragment
 * arguments. fetchPageData and the pull listeners call loadPage, which observes the view model's
 * result and hands it to onPageLoaded. onPageLoaded turns each PlayBackInfo into a UiContentInfo,
 * gives the page to contentPresenter and renders it through showContents, or picks a failure or
 * empty state. Pull-down and pull-up start disabled and are switched on only after a page renders
 * or a failure arrives while items are already on screen. Like toggles arrive through
 * obtainMessage and redraw from contentPresenter's list.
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
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomeViewModel;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackInfo;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackSummaryBean;

import java.util.ArrayList;

/**
 * 回放内容预览聚合页
 */
public class PlayBackSummaryFragment extends BaseRvFragment {
    /**
     * Index of the last page shown; it is set from the response on success, and the footer pull
     * requests the page after it.
     */
    int pageNo = 0;
    /**
     * Set from each successful non-empty response; it decides whether pull-up is enabled and
     * whether the no-more footer row is appended.
     */
    boolean hasMore = false;

    /**
     * Holds the UiContentInfo list that like messages index into; showContents uses its size to
     * work out item positions.
     */
    ContentPresenter contentPresenter = new ContentPresenter();
    String rainbowerId;

    /**
     * Stores the id under "key_rainbower_id", the same key attachData reads back.
     */
    public static PlayBackSummaryFragment newInstance(String rainbowderId) {
        PlayBackSummaryFragment fragment = new PlayBackSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchPageData() {
        super.fetchPageData();
        loadPage(0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // 20 UI px of padding on the left, top and right, and none at the bottom.
        getRecyclerView().getView().setPadding(getUiPx(20), getUiPx(20), getUiPx(20), 0);
        // Both pulls stay off until the first page result decides them.
        setCanPullUp(false);
        setCanPullDown(false);
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Reloads from page 0, which onPageLoaded then reports to contentPresenter as the
                // first page.
                loadPage(0);
            }

            @Override
            public void onFooterRefresh() {
                // This requests the next page without changing the field. A successful response
                // then overwrites the field with the page number it reports.
                loadPage(pageNo + 1);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infos) {
        Bundle bundle = getArguments();
        // Without arguments, rainbowerId stays null and loadPage sends null as the id.
        if (bundle != null) rainbowerId = bundle.getString("key_rainbower_id");
    }

    /**
     * The parameter shadows the field and is captured by the lambda, so onPageLoaded knows which
     * page was requested even after the field has been overwritten from the response.
     */
    private void loadPage(int pageNo) {
        showLoading();
        // The page goes out as a decimal string, for example 2 becomes "2"; the result is observed
        // with this fragment as lifecycle owner.
        UserHomeViewModel.getInstance().fetchPlayBackSummary(rainbowerId, pageNo + "").observe(this, contentToolshowBean -> onPageLoaded(pageNo, contentToolshowBean));
    }

    private void onPageLoaded(int pageNo, PlayBackSummaryBean playBackSummaryBean) {
        hideLoading();
        // Only a successful response with at least one item counts as data; a successful empty
        // response falls to the empty-state branch below.
        if (playBackSummaryBean.isSuccess()
                && playBackSummaryBean.contentList != null
                && playBackSummaryBean.contentList.size() > 0) {
            ArrayList<UiContentInfo> uiSummaryInfos = new ArrayList<>();
            // The page number, duration, like status, image size and like count arrive as strings
            // and are parsed with Integer.parseInt, which throws NumberFormatException on null or
            // non-numeric text.
            this.pageNo = Integer.parseInt(playBackSummaryBean.pageNo);
            hasMore = playBackSummaryBean.hasMore();
            for (int i = 0; i < playBackSummaryBean.contentList.size(); i++) {
                PlayBackInfo info = playBackSummaryBean.contentList.get(i);
                UiContentInfo uiContentInfo = new UiContentInfo();
                uiContentInfo.type = UiContentInfo.Type.PLAYBACK;
                uiContentInfo.id = info.contentId;
                uiContentInfo.duration = Integer.parseInt(info.getDuration());
                uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                // Liked only when the status parses to exactly 1.
                uiContentInfo.liked = Integer.parseInt(info.getLikeStatus()) == 1;
                int iWidth = Integer.parseInt(info.imgWidth);
                int iHeight = Integer.parseInt(info.imgHeight);
                // Example: 720 by 1280 gives 0.5625, below 4:3, so the item becomes 9:16. 1600 by
                // 1200 gives exactly 1.3333334f, which is not less, so it stays 4:3. A zero width
                // or height keeps 4:3.
                if (iWidth != 0 && iHeight != 0 && iWidth * 1.0f / iHeight < 1.3333334f)
                    uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                uiContentInfo.imgUrl = info.image;
                uiContentInfo.likedCount = Integer.parseInt(info.likeNum);
                uiContentInfo.liveCount = Integer.parseInt(info.likeNum);
                uiContentInfo.nickname = info.nickName;
                uiContentInfo.target = info.target;
                uiContentInfo.title = info.title;
                uiContentInfo.userAvatar = info.icon;


                uiSummaryInfos.add(uiContentInfo);
            }
            // The second argument is true only when page 0 was requested, judged by the requested
            // page and not by the page the response reports.
            contentPresenter.setContentList(uiSummaryInfos, pageNo == 0);
            // Only this page's items are passed on; showContents offsets their positions by the
            // items already held.
            showContents(false, uiSummaryInfos);
        } else {
            // Stops both pull indicators before choosing a failure or empty state.
            onHeaderRefreshComplete();
            onFooterRefreshComplete();
            if (!playBackSummaryBean.isSuccess()) {
                // Code "408" leads to the weak-network state, "999" to the no-network state, and
                // any other failure to the error state. With nothing on screen, each shows its
                // full-page state. With items already shown, each shows a toast and enables
                // pull-down again, with pull-up enabled only if hasMore is still true.
                if ("408".equals(playBackSummaryBean.getCode())) {
                    if (getInfos().size() <= 0) {
                        showWeakNetWorkUI("");
                    } else {
                        ToastUtils.showText(context, ResourceUtil.getString(R.string.common_network_timeout_toast));
                        setCanPullDown(true);
                        setCanPullUp(hasMore);
                    }
                } else if ("999".equals(playBackSummaryBean.getCode())) {
                    if (getInfos().size() <= 0) {
                        showNoNetWorkUI("");
                    } else {
                        ToastUtils.showText(context, ResourceUtil.getString(R.string.common_no_network_toast));
                        setCanPullDown(true);
                        setCanPullUp(hasMore);
                    }
                } else {
                    if (getInfos().size() <= 0) {
                        showErrorResponeseUI("");
                    } else {
                        ToastUtils.showText(context, playBackSummaryBean.getMsg());
                        setCanPullDown(true);
                        setCanPullUp(hasMore);
                    }
                }
            } else {
                if (getInfos().size() <= 0) {
                    showEmptyUI("");
                } else {
                    ToastUtils.showText(context, playBackSummaryBean.getMsg());
                    setCanPullDown(true);
                    setCanPullUp(hasMore);
                }
            }
        }
    }

    @Override
    public void obtainMessage(int messageId, Object object) {
        super.obtainMessage(messageId, object);
        switch (messageId) {
            // Message 1002 carries, as an Integer, the item's index in contentPresenter's list. It
            // toggles that item's like and then redraws the list, whether or not the toggle
            // succeeded.
            case 1002:
                if (object != null) {
                    int nIndex = (int) object;
                    UiContentInfo uiContentInfo = contentPresenter.getContentList().get(nIndex);
                    contentPresenter.setLike(uiContentInfo.id, !uiContentInfo.liked, new ContentPresenter.Callback() {
                        @Override
                        public void onFinished(boolean success, boolean isLiked, Object extra) {
                            // The whole list is passed, so showContents computes an offset of 0.
                            showContents(false, contentPresenter.getContentList());
                        }
                    });
                }
                break;
        }
    }

    /**
     * With shouldReload true, it clears the rows and requests page 0 again; otherwise it renders
     * the given items.
     */
    public void showContents(boolean shouldReload, ArrayList<UiContentInfo> uiContentInfos) {
        if (shouldReload) {
            getInfos().clear();
            updateView();
            loadPage(0);
        } else {
            if (uiContentInfos != null && uiContentInfos.size() > 0) {
                ArrayList<BaseRvItemInfo> contentsItemList = new ArrayList<>();
                // Example: the presenter holds 30 items and this page brought 10, so the offset is
                // 20 and the new rows get positions 20 to 29.
                int offset = contentPresenter.getContentList().size() - uiContentInfos.size();
                for (int i = 0; i < uiContentInfos.size(); i++) {
                    // The third argument is the item's position within contentPresenter's list.
                    contentsItemList.add(new BaseRvItemInfo(uiContentInfos.get(i), PlaybackItemView.class, offset + i));
                }
                onHeaderRefreshComplete();
                onFooterRefreshComplete();
                setCanPullDown(true);
                // On the last page, pull-up is disabled and a footer row is appended.
                if (!hasMore) {
                    setCanPullUp(false);
                    contentsItemList.add(new BaseRvItemInfo(NoMoreItemView.class));
                } else {
                    setCanPullUp(true);
                }

                updateData(contentsItemList);
            } else {
                // A null or empty list clears all rows and disables both pulls.
                showEmptyUI("");
                getInfos().clear();
                updateView();
                onHeaderRefreshComplete();
                onFooterRefreshComplete();
                setCanPullDown(false);
                setCanPullUp(false);
            }
        }
    }

    /**
     * Each of these state overrides shows the base state and then disables both pulls, so a
     * full-page state cannot be pulled until new data renders.
     */
    @Override
    public void showErrorResponeseUI(String errorInfo) {
        super.showErrorResponeseUI(errorInfo);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showEmptyUI(String errorInfo) {
        super.showEmptyUI(errorInfo);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showNoNetWorkUI(String errorInfo) {
        super.showNoNetWorkUI(errorInfo);
        setCanPullDown(false);
        setCanPullUp(false);
    }

    @Override
    public void showWeakNetWorkUI(String errorInfo) {
        super.showWeakNetWorkUI(errorInfo);
        setCanPullDown(false);
        setCanPullUp(false);
    }
}
