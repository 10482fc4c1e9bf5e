/*
 * Builds a user's content feed from data that favourPresenter holds. On the user's own profile,
 * unfinished publish tasks come first; each cached content bean then adds a live card, a playback
 * summary and content cards. requestContents only triggers a fetch: on success it ignores the
 * returned bean and rebuilds everything from favourPresenter.getUserContents(). The same rebuild
 * runs on message 1003 and on every resume that follows a pause. Like-status notifications change
 * the presenter's copy and send one rebuilt card to updateData.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.LogUtils;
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

public class UserContentListFragment extends UserHomeBaseFragment {
    /**
     * Set on each pause and cleared once onResume has rebuilt the list, so the first resume after
     * creation does no rebuild.
     */
    private boolean needRefreshOnResume;

    public static UserContentListFragment newInstance(String rainbowerId) {
        UserContentListFragment fragment = new UserContentListFragment();
        Bundle argument = new Bundle();
        argument.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> adapterDataList) {
        requestContents(0);
    }

    @Override
    public void loadFirstPage() {
        // Unlike loadNextPage, this calls the base implementation before asking for page 0.
        super.loadFirstPage();
        requestContents(0);
    }

    @Override
    protected void loadNextPage() {
        // pageIndex is set inside buildContentList whenever at least one cached bean is non-null,
        // so this index follows the last successful build.
        int pageIndex = this.pageIndex + 1;
        requestContents(pageIndex);
    }

    private void requestContents(final int pageIndexArg) {
        if (pageIndexArg == 0) showLoading();

        // The page index is sent as a string, for example "2". The reply object goes unused
        // because buildContentList reads the presenter's cached list.
        favourPresenter.fetchMyContent(rainbowerId, pageIndexArg + "", new BasePresenter.OnRequestDataListener<UserContentBean>() {
            @Override
            public void returnDataSuccess(UserContentBean result) {
                hideLoading();
                buildContentList(pageIndexArg);
            }

            @Override
            public void returnDataFailed(String msg, String error_code) {
                onRequestFailed(msg, error_code);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            requestContents(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            requestContents(0);
        } else if (id == R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS) {
            // The sender must put a String id in args[0] and a Boolean in args[1]. Any other type
            // throws ClassCastException, and a null second value fails when it is unboxed.
            String contentId = (String) args[0];
            boolean liked = (boolean) args[1];

            updateLikedStatus(contentId, liked);
        }
    }

    @Override
    public void obtainMessage(int msgCode) {
        super.obtainMessage(msgCode);
        // Message 1003 rebuilds the list at the current pageIndex without a network request.
        if (msgCode == 1003) {
            buildContentList(pageIndex);
        }
    }

    private void buildContentList(int pageIndexArg) {
        ArrayList<BaseRvItemInfo> adapterDataList = new ArrayList<>();
        ArrayList<BaseRvItemInfo> adapterDataListTemp = new ArrayList<>();

        if (isOwnProfile()) {
            ArrayList<UiPublishTask> publishTasks = PublishPresenter.getInstance().getPublishTasks();
            // The row position i is the task's index in the full task list, so skipped SUCCESS
            // tasks leave gaps, for example positions 0 and 2.
            for (int i = 0; i < publishTasks.size(); i++) {
                if (publishTasks.get(i).getStatus() != UiPublishTask.Status.SUCCESS) { // 正在处理或失败的任务才出现在自己的主页中
                    adapterDataListTemp.add(new BaseRvItemInfo(publishTasks.get(i), PublishItemView.class, i)); // 发布列表
                }
            }
        }

        ArrayList<UserContentBean> mContentList = favourPresenter.getUserContents();
        boolean hasMore = false;
        // hasMore and pageIndex come from the last non-null bean. With beans whose hasMore is
        // [true, false], hasMore ends up false. With no beans, hasMore stays false.
        for (int i = 0; i < mContentList.size(); i++) {
            UserContentBean item = mContentList.get(i);
            if (item != null) {
                pageIndex = pageIndexArg;
                hasMore = item.hasMore();

                if (item.getLiveVideo() != null) {
                    UiContentInfo uiContentInfo = new UiContentInfo();
                    uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                    // These strings must parse as integers, or parseInt throws
                    // NumberFormatException and the rebuild stops.
                    int picWidth = Integer.parseInt(item.getLiveVideo().getImgWidth());
                    int picHeight = Integer.parseInt(item.getLiveVideo().getImgHeight());
                    // The card stays 4:3 unless both sides are nonzero and width/height is below
                    // 4/3. For example, 720x1280 gives 0.5625 and becomes 9:16, while 1280x720
                    // gives about 1.78 and stays 4:3.
                    if (picWidth != 0 && picHeight != 0 && 1.0f * picWidth / picHeight < 4.0f / 3) {
                        uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                    }

                    uiContentInfo.imgUrl = item.getLiveVideo().getImgUrl();
                    // The display number fills both likedCount and liveCount.
                    uiContentInfo.likedCount = Integer.parseInt(item.getLiveVideo().getDispNum());
                    uiContentInfo.nickname = item.getLiveVideo().getNickName();
                    uiContentInfo.target = item.getLiveVideo().getTarget();
                    uiContentInfo.title = item.getLiveVideo().getTitle();
                    uiContentInfo.userAvatar = item.getLiveVideo().getUserAvatar();
                    uiContentInfo.liveCount = Integer.parseInt(item.getLiveVideo().getDispNum());
                    uiContentInfo.mUserRole = Rainbower.getRole(item.getLiveVideo().getRole());
                    adapterDataListTemp.add(new BaseRvItemInfo(uiContentInfo, PublishedLiveItemView.class)); // 直播卡片
                }
                if (item.getPastVideoSummary() != null) {
                    adapterDataListTemp.add(new BaseRvItemInfo(item.getPastVideoSummary(), PlaybackSummaryItemView.class)); // 回播列表
                }
                if (item.hasContents()) {
                    ArrayList<UiContentInfo> uiContentsList = new ArrayList<>();
                    // j restarts at 0 for each bean, so content rows from different beans can
                    // share a position.
                    for (int j = 0; j < item.getContents().size(); j++) {
                        Contents contentItem = item.getContents().get(j);
                        UiContentInfo uiContentInfo = new UiContentInfo();
                        uiContentInfo.type = UiContentInfo.Type.PLAYBACK;
                        uiContentInfo.id = contentItem.getContentId();
                        uiContentInfo.duration = Integer.parseInt(contentItem.getTotalTime());
                        uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                        uiContentInfo.liked = Integer.parseInt(contentItem.getLiked()) == 1;
                        // Width and height are parsed only when present. Otherwise they keep
                        // UiContentInfo's initial values, and the 9:16 check below needs both to
                        // be nonzero.
                        if (!StringUtils.isEmpty(contentItem.getImgWidth())) {
                            uiContentInfo.width = Integer.parseInt(contentItem.getImgWidth());
                        }
                        if (!StringUtils.isEmpty(contentItem.getImgHeight())) {
                            uiContentInfo.height = Integer.parseInt(contentItem.getImgHeight());
                        }
                        // Only video content can switch to 9:16; image-text items always stay 4:3.
                        if (contentItem.isVideo() && uiContentInfo.width != 0 && uiContentInfo.height != 0 && 1.0f * uiContentInfo.width / uiContentInfo.height < 4.0f / 3) {
                            uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                        }
                        // The checks run in this order and the first match wins. If none matches,
                        // mContentSubType is left as constructed.
                        if (contentItem.isPlaybackVideo()) {
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.LIVE_PLAYBACK;
                        } else if (contentItem.isUploadedVideo()) {
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.UPLOADED_VIDEO;
                        } else if (contentItem.isImageTxt()) {
                            uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.IMGTXT;
                        }

                        uiContentInfo.imgUrl = contentItem.getImgUrl();
                        // As in the live card, one display number fills both counts.
                        uiContentInfo.likedCount = Integer.parseInt(contentItem.getDispNum());
                        uiContentInfo.liveCount = Integer.parseInt(contentItem.getDispNum());
                        uiContentInfo.nickname = contentItem.getNickName();
                        uiContentInfo.target = contentItem.getTarget();
                        uiContentInfo.title = contentItem.getTitle();
                        uiContentInfo.userAvatar = contentItem.getUserAvatar();
                        uiContentInfo.mUserRole = Rainbower.getRole(contentItem.getRole());
                        adapterDataListTemp.add(new BaseRvItemInfo(uiContentInfo, PublishedContentItemView.class, j));
                    }
                }
            }
        }

        // Refreshing is finished before the list is replaced, even when nothing was built.
        onFooterRefreshComplete();
        onHeaderRefreshComplete();
        setCanPullUp(hasMore);
        // Publish tasks count as rows, so an own profile with one pending task and no content
        // shows that task instead of the empty UI.
        if (adapterDataListTemp.size() > 0) {
            hideErrorUI();
            adapterDataList.addAll(adapterDataListTemp);
            // Without beans, hasMore is false, so a NoMoreItemView row is added even when the only
            // rows are publish tasks.
            if (!hasMore) {
                adapterDataList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else if (pageIndexArg == 0) {
            // Empty UI
            showEmptyUI("");
        }
        // The whole rebuilt list is passed each time. It is empty when there were no tasks and no
        // content.
        updateData(adapterDataList);
    }

    private void updateLikedStatus(String contentId, boolean liked) {
        // A null or empty id ends here, before the presenter is touched.
        if (contentId == null || StringUtils.isEmpty(contentId)) {
            return;
        }
        if (favourPresenter != null) {
            favourPresenter.updateContentLiked(contentId, liked);
        }
        // The cached beans are read after the update so that the card rebuilt below shows the new
        // liked state.
        ArrayList<UserContentBean> mContentList = favourPresenter.getUserContents();
        for (int i = 0; i < mContentList.size(); i++) {
            UserContentBean item = mContentList.get(i);
            if (item == null || !item.hasContents()) {
                continue;
            }
            for (int j = 0; j < item.getContents().size(); j++) {
                Contents contentItem = item.getContents().get(j);
                // The first content whose id matches is used. Later duplicates are left alone, and
                // if nothing matches, updateData is never called.
                if (contentItem == null || !contentId.equals(contentItem.getContentId())) {
                    continue;
                }
                LogUtils.DebugTick();
                ArrayList<BaseRvItemInfo> dataArray = new ArrayList<>();
                ArrayList<BaseRvItemInfo> dataList = new ArrayList<>();

                // The field mapping matches the content-card branch of buildContentList, so the
                // rebuilt card looks like one from a full rebuild.
                UiContentInfo uiContentInfo = new UiContentInfo();
                uiContentInfo.type = UiContentInfo.Type.PLAYBACK;
                uiContentInfo.id = contentItem.getContentId();
                uiContentInfo.duration = Integer.parseInt(contentItem.getTotalTime());
                uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
                uiContentInfo.liked = Integer.parseInt(contentItem.getLiked()) == 1;
                if (!StringUtils.isEmpty(contentItem.getImgWidth())) {
                    uiContentInfo.width = Integer.parseInt(contentItem.getImgWidth());
                }
                if (!StringUtils.isEmpty(contentItem.getImgHeight())) {
                    uiContentInfo.height = Integer.parseInt(contentItem.getImgHeight());
                }
                if (contentItem.isVideo() && uiContentInfo.width != 0 && uiContentInfo.height != 0 && 1.0f * uiContentInfo.width / uiContentInfo.height < 4.0f / 3) {
                    uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
                }
                if (contentItem.isPlaybackVideo()) {
                    uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.LIVE_PLAYBACK;
                } else if (contentItem.isUploadedVideo()) {
                    uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.UPLOADED_VIDEO;
                } else if (contentItem.isImageTxt()) {
                    uiContentInfo.mContentSubType = UiContentInfo.ContentSubType.IMGTXT;
                }

                uiContentInfo.imgUrl = contentItem.getImgUrl();
                uiContentInfo.likedCount = Integer.parseInt(contentItem.getDispNum());
                uiContentInfo.liveCount = Integer.parseInt(contentItem.getDispNum());
                uiContentInfo.nickname = contentItem.getNickName();
                uiContentInfo.target = contentItem.getTarget();
                uiContentInfo.title = contentItem.getTitle();
                uiContentInfo.userAvatar = contentItem.getUserAvatar();
                uiContentInfo.mUserRole = Rainbower.getRole(contentItem.getRole());
                // The position is j, the item's index inside its own bean, as in buildContentList.
                dataList.add(new BaseRvItemInfo(uiContentInfo, PublishedContentItemView.class, j));

                dataArray.addAll(dataList);
                // Only this one-element list goes to updateData, not the whole feed.
                updateData(dataArray);
                return;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any pause, including a short one, marks the list for a rebuild.
        needRefreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needRefreshOnResume) {
            // The rebuild uses the cached data and the current pageIndex; no new request is made.
            buildContentList(pageIndex);
            needRefreshOnResume = false;
        }
    }
}
