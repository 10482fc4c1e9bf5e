/*
 * Shows one user's content tab, built from the user's unfinished publish tasks (own page only), a
 * live-video row, a playback-summary row, published content rows and a no-more footer. requestPage
 * asks the inherited UserHomePresenter for a page. On success, refreshList rebuilds the whole list
 * from the presenter's stored getUserContents; on failure, onLoadFailed takes over. Page 0 is
 * requested on attach, on reload, and after login or logout, and the footer pull asks for
 * pageIndex + 1. After a pause, or on message 1003, the list is rebuilt from stored data without a
 * new request.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.PublishItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Contents;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.UserContentBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PlaybackSummaryItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedContentItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedLiveItemView;

import java.util.ArrayList;

/**
 * 用户内容
 */
public class RainbowerContentFragment extends RainbowerBaseFragment {

    public static RainbowerContentFragment newInstance(String rainbowderId) {
        RainbowerContentFragment fragment = new RainbowerContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set by onPause and cleared in onResume after the list is rebuilt.
     */
    private boolean needRefreshOnResume;

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infos) {
        requestPage(0);
    }

    @Override
    protected void loadMore() {
        requestPage(pageIndex + 1);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        requestPage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            // Rebuilds from data already held and sends no request.
            refreshList(pageIndex);
            needRefreshOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefreshOnResume = true;
    }

    @Override
    public void obtainMessage(int messageId) {
        super.obtainMessage(messageId);
        switch (messageId) {
            // Message 1003 rebuilds the list for the current page from stored data.
            case 1003:
                refreshList(pageIndex);
                break;
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Both events reload page 0, since the result of isSelfRainbower, and with it the
        // publish-task rows, can change.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            requestPage(0);
        }else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            requestPage(0);
        }
    }

    /**
     * Builds every row from scratch on each call, from all beans the presenter holds rather than
     * only the latest response.
     */
    private void refreshList(int page) {

        ArrayList<BaseRvItemInfo> infoList = new ArrayList<>();
        ArrayList<BaseRvItemInfo> contentsItemList = new ArrayList<>();
        ArrayList<BaseRvItemInfo> rainbowerList = new ArrayList<>();
        // 本人主页可见未发布任务
        if (isSelfRainbower()) {
            ArrayList<UiPublishTask> AllPublishTasks = PublishPresenter.getInstance().getPublishTasks();
            for (int i = 0; i < AllPublishTasks.size(); i++) {
                // Tasks with any status other than SUCCESS are shown; i is the index in the full
                // task list, so it counts skipped tasks too.
                if(AllPublishTasks.get(i).getStatus() != UiPublishTask.Status.SUCCESS){
                    rainbowerList.add(new BaseRvItemInfo(AllPublishTasks.get(i), PublishItemView.class, i));
                }
            }
        }

        ArrayList<UserContentBean> dataList = getUserContentLoader().getUserContents();
        boolean hasMore = false;
        for (int i = 0; i < dataList.size(); i++) {
            UserContentBean userContentBean = dataList.get(i);
            if (userContentBean != null) {
                // pageIndex and hasMore are set only when at least one bean is non-null; hasMore
                // ends as the value of the last such bean.
                pageIndex = page;
                hasMore = userContentBean.hasMore();
                if (userContentBean.getLiveVideo() != null) {
                    UiContentInfo uiContentInfo = new UiContentInfo();
                    uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                    int iWidth = Integer.parseInt(userContentBean.getLiveVideo().getImgWidth());
                    int iHeight = Integer.parseInt(userContentBean.getLiveVideo().getImgHeight());
                    // Same rule as for content rows: a ratio below 4:3 with both sides non-zero
                    // gives 9:16.
                    if (iWidth != 0 && iHeight != 0 && iWidth * 1.0f / iHeight < 1.3333334f)
                        uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                    uiContentInfo.imgUrl = userContentBean.getLiveVideo().getImgUrl();
                    uiContentInfo.likedCount = Integer.parseInt(userContentBean.getLiveVideo().getDispNum());
                    uiContentInfo.nickname = userContentBean.getLiveVideo().getNickName();
                    uiContentInfo.target = userContentBean.getLiveVideo().getTarget();
                    uiContentInfo.title = userContentBean.getLiveVideo().getTitle();
                    uiContentInfo.userAvatar = userContentBean.getLiveVideo().getUserAvatar();
                    uiContentInfo.liveCount = Integer.parseInt(userContentBean.getLiveVideo().getDispNum());
                    uiContentInfo.mUserRole = Rainbower.getRole(userContentBean.getLiveVideo().getRole());
                    // The live row is added without a position, unlike content rows.
                    rainbowerList.add(new BaseRvItemInfo(uiContentInfo, PublishedLiveItemView.class));
                }
                if (userContentBean.getPastVideoSummary() != null) {
                   rainbowerList.add(new BaseRvItemInfo(userContentBean.getPastVideoSummary(), PlaybackSummaryItemView.class));
                }
                if (userContentBean.hasContents()) {
                    contentsItemList = new ArrayList<>();
                    for (int j = 0; j < userContentBean.getContents().size(); j++) {
                        Contents contents = userContentBean.getContents().get(j);
                        UiContentInfo uiContentInfo = new UiContentInfo();
                        uiContentInfo.type = UiContentInfo.Type.PLAYBACK;
                        uiContentInfo.id = contents.getContentId();
                        uiContentInfo.duration = Integer.parseInt(contents.getTotalTime());
                        uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                        uiContentInfo.liked = Integer.parseInt(contents.getLiked()) == 1;
                        // Width and height are parsed only when non-empty; otherwise they keep
                        // their current values.
                        if(!StringUtils.isEmpty(contents.getImgWidth()))  uiContentInfo.width = Integer.parseInt(contents.getImgWidth());
                        if(!StringUtils.isEmpty(contents.getImgHeight())) uiContentInfo.height = Integer.parseInt(contents.getImgHeight());
                        // Only videos can switch to 9:16, so image-text items stay 4:3 whatever
                        // their size.
                        if (contents.isVideo() && uiContentInfo.width != 0 && uiContentInfo.height != 0 && uiContentInfo.width * 1.0f / uiContentInfo.height < 1.3333334f)
                            uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                        // Sets the subtype to playback, uploaded video or image-text; when none of
                        // the checks match, the subtype is left unset.
                        if (contents.isPlaybackVideo()) {
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.LIVE_PLAYBACK;
                        } else if (contents.isUploadedVideo()) {
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.UPLOADED_VIDEO;
                        }else if(contents.isImageTxt()){
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.IMGTXT;
                        }
                        uiContentInfo.imgUrl = contents.getImgUrl();
                        uiContentInfo.likedCount = Integer.parseInt(contents.getDispNum());
                        uiContentInfo.liveCount = Integer.parseInt(contents.getDispNum());
                        uiContentInfo.nickname = contents.getNickName();
                        uiContentInfo.target = contents.getTarget();
                        uiContentInfo.title = contents.getTitle();
                        uiContentInfo.userAvatar = contents.getUserAvatar();
                        // j is the index within this bean's contents and restarts at 0 for each
                        // bean.
                        rainbowerList.add(new BaseRvItemInfo(uiContentInfo, PublishedContentItemView.class, j));
                    }
                }

            }
        }

        onFooterRefreshComplete();
        onHeaderRefreshComplete();
        // Pull-up follows the last hasMore, which stays false when no bean was found.
        setCanPullUp(hasMore);

        if (rainbowerList.size() > 0) {
            hideErrorUI();
            infoList.addAll(rainbowerList);
            if (!hasMore) {
                infoList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            // An empty result shows the empty state only for page 0; for later pages the empty row
            // list is still passed to updateData below.
            if (page == 0) {
                showEmptyUI("");
            }
        }

        updateData(infoList);
    }


    private void requestPage(int page) {
        // The loading animation is shown only for the first page; footer loads rely on the pull
        // indicator.
        if (page == 0) showLoading();
        // The page is sent as a decimal string, using the rainbowerId field rather than
        // getRainbowerId.
        getUserContentLoader().fetchMyContent(rainbowerId, page + "", new BasePresenter.OnRequestDataListener() {
            @Override
            public void returnDataSuccess(Object object) {
                UserContentBean userContentBean = (UserContentBean) object;
                // The returned bean is not used directly; refreshList reads
                // getUserContentLoader().getUserContents() instead.
                onContentLoaded(userContentBean);
            }

            private void onContentLoaded(UserContentBean userContentBean) {
                hideLoading();
                refreshList(page);
            }

            @Override
            public void returnDataFailed(String code, String errorInfo) {
                // Failures go to the base handler, which shows a toast or the error state
                // depending on whether rows are shown.
                onLoadFailed(code, errorInfo);
            }
        });
    }
}
