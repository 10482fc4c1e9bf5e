/*
 * Shows a user's profile as a three-column waterfall list: a header card for the user, a card for
 * the signed-in owner's unfinished publish task, an optional draft entrance card and the user's
 * published posts, paged by the id of the last loaded post. Each load fetches the user bean first,
 * then one page of content, then rebuilds every card in updateListView, so userBean is set before
 * content is requested. The title bar's name, follow, publish and more controls cross-fade as the
 * header's name scrolls past a fixed line, and a control's alpha doubles as its enabled flag in
 * the click handlers. Whether the page belongs to the signed-in user decides between the publish
 * and follow flows. App-wide notifications and item-view messages trigger reloads, navigation and
 * those flows.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.common.dialog.TopTipsDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvAdapter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserContentsData;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.net.FtRequest;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.request.FtUserRequests;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtPublishFollowView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtPublishedContentEmptyItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtPublishedContentItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtPublishedDraftEntranceView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtPublishingContentItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder.FtUserinfoItemView;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's preload callback, so a page of content can be fetched while items near
 * the end are bound, alongside the pull-up loadMore path inherited from the base list fragment.
 */
public class FtUserHomepageFragment extends UserContentListFragment implements BaseRvAdapter.IPreLoadData {

    @BindView(R.id.tv_follow_user)
    TextView mTextViewFollow;
    @BindView(R.id.image_view_back)
    ImageView mImageViewBack;
    @BindView(R.id.tv_user_name)
    TextView mTextViewUserName;
    @BindView(R.id.image_view_publish)
    ImageView mImageViewPublish;
    @BindView(R.id.image_view_more)
    ImageView mImageViewMore;
    /**
     * Floating guide over the bottom view, created at most once by showFollowGuide and afterwards
     * only shown, hidden or animated; null means it has never been created.
     */
    FtPublishFollowView followGuideView;

    /**
     * Published posts in display order, with a draft entrance item at index 0 on the owner's page
     * when drafts exist. The last entry's contentId is the paging cursor, and the positions
     * openContentDetail receives index this list.
     */
    ArrayList<FeedItemData> feedList = new ArrayList<>();
    /**
     * Latest RecyclerView scroll state, so preloading only fires while the list is moving; refresh
     * resets it to idle.
     */
    int scrollState;
    /**
     * User info from the last successful request; null until the first response, and content is
     * only requested after it is assigned.
     */
    FtUserBean userBean;
    /**
     * Distance from the end of the adapter at which preLoadData fires; with 20 items the load
     * starts when position 17 is bound.
     */
    int preLoadThreshold = 3;
    /**
     * Set while a preload request is in flight so binding further items does not start another;
     * cleared on success or failure. It differs from the inherited isLoadingMore, which this class
     * sets from the last-page flag.
     */
    Boolean loadingMore = false;
    /**
     * Explanatory banner shown while storage permission is requested; each permission outcome
     * dismisses it when it exists.
     */
    TopTipsDialog permissionTipsDialog;

    @Override
    protected int waterfallSpanCount() {
        return 3;
    }

    @Override
    protected void fetchPageData() {
        super.fetchPageData();
        showLoading();
        loadUserInfo(feedList.size() <= 0);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        addTitleBar(R.layout.ft_view_user_homepage_titlebar);
        // Bound after addTitleBar has run, so views it adds under rootView can be found.
        ButterKnife.bind(this, rootView);
        setCanPullDown(true);
        setCanPullUp(true);
        StatusBarUtil.setStatusBarIcon(getActivity(), false, true);
        showStatusBarBgWhenTransparent();
        getStatusBarView().setBackgroundColor(Color.BLACK);
        // Alpha 1 marks a title bar control as active: the click handlers below ignore taps on any
        // control whose alpha is not exactly 1. Only more starts visible, and updateHeaderAlpha
        // takes over once scrolling begins.
        mTextViewFollow.setAlpha(0);
        mTextViewUserName.setAlpha(0);
        mImageViewPublish.setAlpha(0);
        mImageViewMore.setAlpha(1);
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mImageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the alpha check, so taps on the faded button are
                // counted too.
                PingbackSender.sendEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_more", "");
                if (mImageViewMore.getAlpha() != 1) {
                    return;
                }
                // A followed user gets the sheet with unfollow and report; otherwise the sheet
                // offers report, or settings on the owner's page.
                if (userBean != null && userBean.isFollowing()) {
                    showUnfollowSheet();
                } else {
                    showMoreSheet();
                }
            }
        });
        // Follow and publish share one handler, which publishes on the owner's page and follows on
        // anyone else's.
        mTextViewFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextViewFollow.getAlpha() != 1) {
                    return;
                }
                handleFollowOrPublish();
            }
        });
        mImageViewPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageViewPublish.getAlpha() != 1) {
                    return;
                }
                handleFollowOrPublish();
            }
        });
        // Scroll state feeds preLoadData, and every scroll offset re-evaluates the title bar
        // fades.
        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
            }

            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHeaderAlpha(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Adds a draft entrance item when this is the owner's page and DraftManager.countDrafts("1")
     * is above zero, using the last draft's remark as its only cover URL. It is called only during
     * a refresh, right after feedList is cleared, so the entrance ends up first. Any exception,
     * such as draft JSON that fails to parse, is printed and the entrance is skipped.
     */
    private void addDraftEntrance() {
        try {
            if (!UserInfoGetter.getInstance().isMe(rainbowerId)) {
                return;
            }
            int draftCounts = DraftManager.countDrafts("1");
            if (draftCounts > 0) {
                FeedItemData feedItemData = new FeedItemData();
                feedItemData.isDraftEntrance = true;
                feedItemData.draftCount = DraftManager.countDrafts("1");
                HashMap<String, String> map = DraftManager.getLastDraft();
                String content = map.get("content");
                // The draft row stores a serialized DraftItem under the "content" key; only its
                // remark field is used.
                DraftItem draftItem = new Gson().fromJson(content, DraftItem.class);
                String remark = draftItem.remark;
                List<FeedItemData.CoverImage> imageList = new ArrayList<>();
                FeedItemData.CoverImage coverImage = new FeedItemData.CoverImage();
                coverImage.url = remark;
                imageList.add(coverImage);
                feedItemData.images = imageList;
                feedList.add(feedItemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On the owner's page, requests storage read permission and then starts publishing; on another
     * user's page, sends a follow request and on success hides follow, shows more and fades out
     * the bottom guide.
     */
    private void handleFollowOrPublish() {
        if (UserInfoGetter.getInstance().isMe(rainbowerId)) {
            // The tips banner appears only when permission is missing, but the request below is
            // always made and reports back through the callback, even when permission is already
            // held.
            if (!PermissionUtil.getInstance().hasSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTipsDialog = PermissionUtil.getInstance().showTopTipsDialog(getActivity(),
                        "存储权限使用说明"
                        , "用于内容发布、头像上传/更换、图片及音视频缓存、下载等功能"
                        , R.drawable.ft_safe_photo);
            }

            ((MallBaseActivity) getActivity()).requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    200, new PermissionUtil.RequestPermissionCallBack() {
                        @Override
                        public void permissionDenied() {
                            if (permissionTipsDialog != null) {
                                permissionTipsDialog.dismiss();
                            }
                        }

                        @Override
                        public void permissionGranted() {
                            if (permissionTipsDialog != null) {
                                permissionTipsDialog.dismiss();
                            }
                            // A publish that is still running blocks a new one with a toast.
                            if (!PublishPresenter.getInstance().isPublishFinished()) {
                                ToastUtils.showText(getActivity(), getString(R.string.publish_uploading_tips), Toast.LENGTH_SHORT);
                            } else {
                                // An existing draft takes precedence: the first draft is offered
                                // in the resume dialog instead of opening the media picker. A
                                // draft row with empty content or id does nothing at all.
                                HashMap<String, String> map = DraftManager.getFirstDraft();
                                if (map != null) {
                                    String content = map.get("content");
                                    String id = map.get("id");
                                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(id)) {
                                        DraftManager.showResumeDialog(getActivity(), id, content);
                                    }
                                } else {
                                    // With no draft, opens local media selection tagged with this
                                    // page's route so the picker knows where it came from.
                                    ActivityNavigator.openLocalMediaSelectForTag(getActivity(), null, "/app/FT_ACTIVITY_USER_HOMEPAGE");
                                }
                            }
                        }

                        @Override
                        public void permissionOpenGuide(int requestCode) {
                            FFSimpleDialog simpleDialog = new FFSimpleDialog(getActivity());
                            simpleDialog.setTitle("存储权限被禁用");
                            simpleDialog.setContent("请在系统设置中开启“存储”访问权限，以实现内容发布、头像上传/更换、图片及音视频缓存、下载等功能");
                            simpleDialog.setRightButton(getString(R.string.permission_setting));
                            simpleDialog.setLeftButton(getString(R.string.cancel));
                            simpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                                @Override
                                public void OnLeftClick() {
                                    if (permissionTipsDialog != null) {
                                        permissionTipsDialog.dismiss();
                                    }
                                }

                                @Override
                                public void OnRightClick() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivity(intent);
                                    if (permissionTipsDialog != null) {
                                        permissionTipsDialog.dismiss();
                                    }
                                }
                            });
                            simpleDialog.show();
                        }
                    });
        } else {
            FtUserRequests.followUser(getActivity(), rainbowerId, new BasePresenter.OnRequestDataListener<Boolean>() {
                @Override
                public void returnDataSuccess(Boolean data) {
                    // Reuses the shared request handler with code "0" to show the success text.
                    handleRequestError("0", "关注成功");
                    userBean.setFollowing(true);
                    // The title bar follow button is only swapped for more while it is fully
                    // shown, that is, after the header has scrolled out of view.
                    if (mTextViewFollow.getAlpha() == 1) {
                        setViewAlpha(mTextViewFollow, 0);
                        setViewAlpha(mImageViewMore, 1);
                    }
                    // Fades the bottom view from 1 to 0 over 200 ms, and only when that ends does
                    // the guide run its own dismiss animation.
                    AnimUtil.showAlphaAnimation(getBottomView(), 1
                            , 0, 200, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    LogUtils.DebugTick();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (followGuideView != null) {
                                        followGuideView.dismissAnimation();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                }

                @Override
                public void returnDataFailed(String retCode, String retMsg) {
                    handleRequestError(retCode, "关注失败，请重试");
                }
            });
        }
    }

    /**
     * Later calls return early, so the repeated list rebuilds that call this never stack a second
     * guide.
     */
    private void showFollowGuide() {
        if (followGuideView != null) {
            return;
        }
        followGuideView = new FtPublishFollowView(this, getFloatingBottomView());
        followGuideView.setUserBean(userBean);
        followGuideView.show();
    }

    /**
     * Sheet for a followed user: index 0 unfollows after a confirmation dialog, index 1 opens the
     * report page. The sheet dismisses itself after either choice, while the confirmation stays
     * until unfollow succeeds or the user backs out.
     */
    private void showUnfollowSheet() {
        List<String> items = new ArrayList<>();
        items.add("取消关注");
        items.add("举报");
        SheetDialog sheetDialog = new SheetDialog.Builder(getActivity())
                .setButtons(items)
                .addOnItemClickListener(new SheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(SheetDialog dialog, int which) {
                        switch (which) {
                            case 0: {
                                FFSimpleDialog simpleDialog = new FFSimpleDialog(getActivity());
                                simpleDialog.setContent("确定取消关注该用户吗？");
                                simpleDialog.setRightButton("取消关注");
                                simpleDialog.setLeftButton("再考虑一下");
                                simpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                                    @Override
                                    public void OnLeftClick() {
                                        simpleDialog.dismiss();
                                    }

                                    @Override
                                    public void OnRightClick() {
                                        FtUserRequests.unfollowUser(getContext(), rainbowerId, new BasePresenter.OnRequestDataListener<Boolean>() {
                                            @Override
                                            public void returnDataSuccess(Boolean data) {
                                                showToast("已取消关注");
                                                userBean.setFollowing(false);
                                                // A fully shown title bar name means the header is
                                                // out of view, so the title bar swaps more for
                                                // follow; otherwise the bottom guide is brought
                                                // back, or created if it never existed.
                                                if (mTextViewUserName.getAlpha() == 1) {
                                                    setViewAlpha(mImageViewMore, 0);
                                                    setViewAlpha(mTextViewFollow, 1);
                                                } else {
                                                    if (followGuideView != null) {
                                                        followGuideView.showWithAnimation();
                                                    } else {
                                                        showFollowGuide();
                                                    }
                                                }
                                                simpleDialog.dismiss();
                                            }

                                            @Override
                                            public void returnDataFailed(String retCode, String retMsg) {
                                                handleRequestError(retCode, "取消失败，请重试");
                                                // On failure the confirmation is shown again so the
                                                // user can retry right away.
                                                simpleDialog.show();
                                            }
                                        });
                                    }
                                });
                                simpleDialog.show();
                            }
                            break;

                            case 1: {
                                PingbackSender.sendEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_report", "");
                                ActivityNavigator.openH5(getActivity(), userBean.report, true);
                            }
                            break;
                        }
                        dialog.dismiss();
                    }
                })
                .build();
        sheetDialog.show();
    }


    /**
     * One-entry sheet: report on another user's page, which sends a signed-out viewer to SMS login
     * first, or settings on the owner's page. Index 0 is the only choice handled.
     */
    private void showMoreSheet() {
        List<String> items = new ArrayList<>();
        if (!UserInfoGetter.getInstance().isMe(rainbowerId)) {
            items.add("举报");
        } else {
            items.add("设置");
        }
        SheetDialog sheetDialog = new SheetDialog.Builder(getActivity())
                .setButtons(items)
                .addOnItemClickListener(new SheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(SheetDialog dialog, int which) {
                        switch (which) {
                            case 0: {
                                if (!UserInfoGetter.getInstance().isMe(rainbowerId)) {
                                    PingbackSender.sendEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_report", "");
                                    if (!UserInfoGetter.getInstance().hasLogin()) {
                                        ActivityRouter.launchSmsLoginActivity(getActivity());
                                    } else {
                                        ActivityNavigator.openH5(getActivity(), userBean.report, true);
                                    }
                                } else {
                                    PingbackSender.sendEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_set", "");
                                    ActivityRouter.launchActivity(getActivity(), "/app/ACTIVITY_SETTING");
                                }
                            }
                            break;
                        }
                        dialog.dismiss();
                    }
                })
                .build();
        sheetDialog.show();
    }

    /**
     * Rebuilds every card from userBean, the first unfinished publish task and feedList, and syncs
     * the guide and title bar with the follow state. It ends both pull states, and pull-up stays
     * off once isLoadingMore reports the last page.
     */
    private void updateListView(boolean refresh) {
        onFooterRefreshComplete();
        onHeaderRefreshComplete();
        setCanPullUp(!isLoadingMore);

        // The guide is wanted on the owner's page or for a user not yet followed; showFollowGuide
        // ignores repeats.
        if (userBean != null && (UserInfoGetter.getInstance().isMe(rainbowerId) || !userBean.isFollowing())
                ) {
            showFollowGuide();
        }

        // A followed user's page never keeps the guide, even when it was created before the
        // follow.
        if (userBean != null && userBean.isFollowing() && followGuideView != null) {
            followGuideView.dismiss();
        }

        // After a follow, an active title bar follow button is replaced by more.
        if (userBean != null && userBean.isFollowing() && mTextViewFollow.getAlpha() == 1) {
            setViewAlpha(mTextViewFollow, 0);
            setViewAlpha(mImageViewMore, 1);
        }

        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();

        if (userBean != null) {
            itemInfos.add(new BaseRvItemInfo(userBean, FtUserinfoItemView.class));
        }

        // Only the owner's page gets a publishing card, and only for the first task whose status
        // is not SUCCESS; with tasks SUCCESS, then two others, only the second task is shown.
        if (UserInfoGetter.getInstance().isMe(rainbowerId)) {
            ArrayList<UiPublishTask> uiPublishTasks = PublishPresenter.getInstance().getPublishTasks();
            if (uiPublishTasks != null && uiPublishTasks.size() > 0) {
                for (int i = 0; i < uiPublishTasks.size(); i++) {
                    if (uiPublishTasks.get(i).getStatus() != UiPublishTask.Status.SUCCESS) {
                        LogUtils.DebugTick();
                        itemInfos.add(new BaseRvItemInfo(uiPublishTasks.get(i), FtPublishingContentItemView.class));
                        break;
                    }
                }
            }
        }

        if (feedList != null && feedList.size() > 0) {
            ArrayList<BaseRvItemInfo> feedListInfos = new ArrayList<>();
            for (int i = 0; i < feedList.size(); i++) {
                FeedItemData feedItemData = feedList.get(i);
                if (feedItemData.isDraftEntrance) {
                    // Each card is given its index i in feedList, the same positions
                    // openContentDetail reads back from feedList.
                    feedListInfos.add(new BaseRvItemInfo(feedItemData, FtPublishedDraftEntranceView.class, i));
                    continue;
                }

                feedListInfos.add(new BaseRvItemInfo(feedItemData, FtPublishedContentItemView.class, i));
            }
            itemInfos.addAll(feedListInfos);
        } else {
            // With no posts and no draft entrance, one empty-state card follows the header.
            itemInfos.add(new BaseRvItemInfo(FtPublishedContentEmptyItemView.class));
        }

        showItems(itemInfos, refresh);
    }


    @Override
    public void obtainMessage(int messageType, Object object) {
        super.obtainMessage(messageType, object);
        switch (messageType) {
            case 2001:
                openContentDetail((int) object);
                break;

            case 2002:
                onPublishTaskChanged((UiPublishTask) object);
                break;

            case 2003:
                onPublishTaskFinished((UiPublishTask) object);
                break;

            case 1003:
                updateListView(false);
                break;

            case 2000:
                handleFollowOrPublish();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the published-content pager with the whole feedList, the nickname, the tapped position
     * and the user id; nothing happens before user info has loaded.
     */
    private void openContentDetail(int position) {
        if (userBean == null || userBean.infoDetail == null) {
            return;
        }
        String contentId = "";
        // Positions index feedList, so with a draft entrance at index 0 the first post is at
        // position 1.
        if (feedList.get(position) != null) {
            contentId = feedList.get(position).contentId;
        }
        Map<String, String> map = new HashMap<>();
        map.put("topicid", contentId);
        PingbackSender.sendEventWithExtras(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_tapcontent", "", map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_FEED_LIST", feedList);
        bundle.putString("KEY_NICKNAME", userBean.infoDetail.nickname);
        bundle.putInt("KEY_POSITION", position);
        bundle.putString("key_rainbower_id", rainbowerId);
        ActivityRouter.launchActivity(getActivity(), "/app/FT_ACTIVITY_USER_PUBLISHED_CONTENT", bundle);
    }

    /**
     * First step of every load: fetches the user bean, sets the title bar nickname, and only then
     * requests content with the same refresh flag. A blank id skips everything, and a failure goes
     * to onLoadFailed without requesting content.
     */
    private void loadUserInfo(boolean refresh) {
        if (StringUtils.isEmpty(rainbowerId)) {
            return;
        }
        FtUserRequests.requestUserInfo(rainbowerId, new BasePresenter.OnRequestDataListener<FtUserBean>() {
            @Override
            public void returnDataSuccess(FtUserBean data) {
                userBean = data;
                mTextViewUserName.setText(userBean.infoDetail.nickname);
                loadContents(refresh);
            }

            @Override
            public void returnDataFailed(String retCode, String retMsg) {
                onLoadFailed(retCode, retMsg);
            }
        });
    }

    /**
     * Requests one page of published content. A refresh sends an empty last id to get the first
     * page; otherwise the cursor is the last feedList entry's contentId, so after posts a, b, c
     * the request asks for what follows c.
     */
    private void loadContents(boolean refresh) {
        FtRequest request = new FtRequest();
        request.setId(rainbowerId);
        request.setPageSize(pageSize + "");
        request.setUrlType("2");
        String lastContentId = "";
        if (!refresh) {
            if (feedList != null && feedList.size() > 0) {
                lastContentId = feedList.get(feedList.size() - 1).contentId;
            }
        }
        request.setLastContentId(lastContentId);
        FtUserRequests.requestPublishedContent(request, new BasePresenter.OnRequestDataListener<FtUserContentsData>() {
            @Override
            public void returnDataSuccess(FtUserContentsData data) {
                if (data.contentList != null && data.contentList.size() >= 0) {
                    // On refresh the adapter is emptied and notified before feedList is rebuilt,
                    // so no card stays bound to an entry that is about to change; the draft
                    // entrance is then re-added ahead of the new posts.
                    if (refresh) {
                        if (getInfos().size() > 0) {
                            getInfos().clear();
                            getAdapter().notifyDataSetChanged();
                        }
                        feedList.clear();
                        addDraftEntrance();
                    }

                    // Posts are appended, so a non-refresh page extends the existing list.
                    for (int i = 0; i < data.contentList.size(); i++) {
                        FeedItemData feedItem = data.contentList.get(i);
                        feedList.add(feedItem);
                    }
                }
                // isLoadingMore takes the last-page flag, which updateListView and preLoadData use
                // to stop further paging.
                loadingMore = false;
                isLoadingMore = data.isLastPage();
                updateListView(refresh);
            }

            @Override
            public void returnDataFailed(String retCode, String retMsg) {
                // On failure the list is left as it was and only the preload guard is released.
                handleRequestError(retCode, retMsg);
                loadingMore = false;
            }
        });
    }

    /**
     * Any change to a publish task reloads content from the first page, so the publishing card and
     * the list of posts are rebuilt together.
     */
    private void onPublishTaskChanged(UiPublishTask publishTask) {
        loadContents(true);
    }

    /**
     * A finished publish also reloads from the first page so the new post appears.
     */
    private void onPublishTaskFinished(UiPublishTask publishTask) {
        loadContents(true);
    }

    @Override
    public void preLoadData(int position) {
        int max = Math.max(getAdapter().getItemCount() - preLoadThreshold, 0);
        if (position == max) {
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                if (!isLoadingMore) {
                    if (!loadingMore) {
                        loadingMore = true;
                        // An empty feedList turns this into a refresh, which also restores the
                        // draft entrance.
                        loadContents(feedList.size() <= 0);
                    }
                }
            }
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadContents(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackSender.sendCustomEvent(PingbackSender.myHomePage, null);
    }


    private void updateHeaderAlpha(RecyclerView recyclerView, int dx, int dy) {
        BaseRvItemView headerView = null;
        // Searches the adapter for the header card on each scroll event and takes the first match.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            // 3000 is the view type of the user info header
            if (getAdapter().getItemView(i) != null && getAdapter().getItemViewType(i) == 3000) {
                headerView = getAdapter().getItemView(i);
                break;
            }
        }

        if (headerView != null && headerView.isAttached()) {
            ViewUtils.ViewInfoBean viewInfoBean = ViewUtils.calcuViewInfo(((FtUserinfoItemView) headerView).getTextViewName());
            int y = viewInfoBean.y;
            // The boundary is 79 dp converted to pixels, for example 237 px at density 3.
            int boundaryY = dip2px(79);
            int minY = -viewInfoBean.height;

            if (y > minY && y < boundaryY && (boundaryY - y) < viewInfoBean.height) {
                // The fade ratio runs across one header name height above the boundary line.
                // For example, with boundaryY = 237 px, height = 60 px and y = 200,
                // alpha = 37 / 60 ≈ 0.62. The band test above caps (boundaryY - y) below height,
                // so alpha approaches 1 at the band's edge, where the branches below take over
                // with full opacity.
                float alpha = 1.0f * (boundaryY - y) / viewInfoBean.height;
                setViewAlpha(mTextViewUserName, alpha);

                // On the owner's page publish fades in as more fades out, so at alpha 0.62 publish
                // is at 0.62 and more at 0.38.
                if (UserInfoGetter.getInstance().isMe(rainbowerId)) {
                    setViewAlpha(mImageViewPublish, alpha);
                    setViewAlpha(mImageViewMore, 1 - alpha);
                    setViewAlpha(mTextViewFollow, 0);
                } else {
                    // On another user's page, more stays fully shown for a followed user, while
                    // follow fades in by the ratio for a user not followed.
                    setViewAlpha(mImageViewPublish, 0);
                    if (userBean.isFollowing()) {
                        setViewAlpha(mImageViewMore, 1);
                        setViewAlpha(mTextViewFollow, 0);
                    } else {
                        setViewAlpha(mImageViewMore, 0);
                        setViewAlpha(mTextViewFollow, alpha);
                    }
                }

                // Scrolling down (dy > 0) inside the band hides the guide for a user not followed,
                // and scrolling up shows it again.
                if (dy > 0 && followGuideView != null && followGuideView.isShowing() && !userBean.isFollowing()
                        ) {
                    followGuideView.dismissWithAnimation();
                }

                if (dy < 0 && followGuideView != null && !followGuideView.isShowing() && !userBean.isFollowing()
                        ) {
                    followGuideView.showWithAnimation();
                    return;
                }
                // For a user not followed with no guide yet, one is created here.
                if (followGuideView == null && !userBean.isFollowing()
                ) {
                    showFollowGuide();
                }
                return;
            }

            // At or below the boundary the header name is still on screen, so only more is shown.
            if (y >= boundaryY) {
                setViewAlpha(mTextViewUserName, 0);
                setViewAlpha(mImageViewPublish, 0);
                setViewAlpha(mImageViewMore, 1);
                setViewAlpha(mTextViewFollow, 0);
            } else {
                // Above the band the name has scrolled off, so the title bar controls take over at
                // full opacity.
                setViewAlpha(mTextViewUserName, 1);
                if (UserInfoGetter.getInstance().isMe(rainbowerId)) {
                    setViewAlpha(mImageViewPublish, 1);
                    setViewAlpha(mImageViewMore, 0);
                    setViewAlpha(mTextViewFollow, 0);
                } else {
                    setViewAlpha(mImageViewPublish, 0);
                    if (userBean.isFollowing()) {
                        setViewAlpha(mImageViewMore, 1);
                        setViewAlpha(mTextViewFollow, 0);
                    } else {
                        setViewAlpha(mImageViewMore, 0);
                        setViewAlpha(mTextViewFollow, 1);
                    }
                }
            }
        } else {
            // With the header card missing or detached, the title bar shows its full state, the
            // same as when the header is scrolled away.
            setViewAlpha(mTextViewUserName, 1);
            if (UserInfoGetter.getInstance().isMe(rainbowerId)) {
                setViewAlpha(mImageViewPublish, 1);
                setViewAlpha(mImageViewMore, 0);
                setViewAlpha(mTextViewFollow, 0);
            } else {
                setViewAlpha(mImageViewPublish, 0);
                if (userBean.isFollowing()) {
                    setViewAlpha(mImageViewMore, 1);
                    setViewAlpha(mTextViewFollow, 0);
                } else {
                    setViewAlpha(mImageViewMore, 0);
                    setViewAlpha(mTextViewFollow, 1);
                }
            }
        }
    }


    @Override
    protected void addTitleBar(@LayoutRes int titleBarId) {
        super.addTitleBar(titleBarId);
        showTitleView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getBundleExtra("param");
        if (bundle != null) {
            rainbowerId = bundle.getString("key_rainbower_id");
        }
        refresh();
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> itemInfos) {
        super.attachData(itemInfos);
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Draft changes are observed in addition to the base class's notifications;
        // unRegisterNotifications removes the same observer.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_CONTENT_UPDATE_DRAFT);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_CONTENT_UPDATE_DRAFT);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        switch (id) {
            case R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY:
                pageIndex = 0;
                loadUserInfo(feedList.size() <= 0);
                break;

            case R.id.EVENT_ID_CONTENT_PUBLISH_START: {
                updateListView(false);
                break;
            }

            case R.id.EVENT_ID_CONTENT_UPDATE_DRAFT: {
                refresh();
                break;
            }

            case R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        loadingMore = false;
        isLoadingMore = false;
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        loadUserInfo(true);
    }
}
