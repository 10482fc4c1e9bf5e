/*
 * Shows a pull-to-refresh list of either the users who follow a given user or the users that user
 * follows, and lets the viewer follow or unfollow each entry. The browse type, user id and title
 * come from the "param" bundle of the launching intent. The first page is fetched with a
 * full-screen loading state, pull-down refreshes it, and pull-up appends further pages using the
 * last follow time the server returned. Every response passes through the one observer built in
 * loadFans, which either renders rows into the shared fansItems list or picks an error state.
 * Login and logout notifications reload the first page.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter;
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerHeader;
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.FansBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowFans;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomeViewModel;
import com.iqiyi.mall.rainbow.ui.userhomepage.fans.FansAdapter;
import com.iqiyi.mall.rainbow.ui.userhomepage.fans.FansItem;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Routed screen; the four state-UI overrides below turn off both pull directions, and loadFans
 * turns pull-down back on before each request.
 */
@Route(path = "/app/ACTIVITY_RAINBOW_FANS")
public class RainbowFansActivity extends MallBaseActivity implements NotificationUtil.NotificationCenterDelegate {

    /**
     * 浏览类型：关注
     */
    public static int TYPE_FOLLOWING = 1;

    /**
     * 浏览类型：粉丝
     */
    public static int TYPE_FANS = 0;

    /**
     * <p>参数type值：粉丝/关注</p>
     */
    static final String KEY_BROWE_TYPE = "KEY_BROWE_TYPE";

    /**
     * <p>标题Key</p>
     */
    static final String KEY_BROWE_TITLE = "KEY_BROWE_TITLE";

    /**
     * Both views are bound by ButterKnife in findViewByIds and are required, so the layout must
     * contain these ids.
     */
    @BindView(R.id.xrefreshview)
    XRefreshView mXRefreshView;
    @BindView(R.id.rv_stars)
    RecyclerView mRecyclerView;

    /**
     * Backing list handed to FansAdapter; loadFans clears or appends to this same instance and
     * then calls notifyDataSetChanged. Its size also decides how a failure is shown: a full-page
     * state when it is empty, only a toast when rows are already listed.
     */
    List<FansItem> fansItems = new ArrayList<>();

    UserHomeViewModel repository;

    FansAdapter adapter;

    /**
     * Whether the last successful page reported a next page; after a failed request pull-up is
     * re-enabled from this value.
     */
    boolean hasMore = false;
    /**
     * Defaults to TYPE_FANS; Bundle.getInt also returns 0, which is TYPE_FANS, when the type key
     * is absent.
     */
    int browseType = TYPE_FANS;
    /**
     * Id of the user whose list is shown, passed unchanged to both fetch calls.
     */
    String rainbowerId;

    /**
     * 加载分页相关
     */
    String lastFollowTime;
    /**
     * Also decides row types and toast wording: when it equals 粉丝, rows get type 3 and a follow is
     * worded as following back.
     */
    String title;

    /*************************************************************************************************
     *
     *  Activity 生命周期/接口等覆盖/回调方法
     *
     ************************************************************************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainbow_fans);
        setTitle(title);
        setTitleBarBgColor(R.color.black);
        StatusBarUtil.setStatusBarIcon(this, false, true);
        showStatusBarBgWhenTransparent();
        // Paints the status bar area opaque black to match the black title bar set above.
        getStatusBarView().setBackgroundColor(0xff000000);
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Both events are handled in didReceivedNotification by reloading the first page; the
        // matching removals are in unRegisterNotifications.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    public void showEmptyUI(String s) {
        super.showEmptyUI(s);
        // This and the three overrides below disable pull-up and pull-down while a full-page state
        // is shown; loadFans re-enables pull-down at the start of the next request.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(false);
    }

    @Override
    public void showErrorResponeseUI(String s) {
        super.showErrorResponeseUI(s);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(false);
    }

    @Override
    public void showNoNetWorkUI(String s) {
        super.showNoNetWorkUI(s);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(false);
    }

    @Override
    public void showWeakNetWorkUI(String s) {
        super.showWeakNetWorkUI(s);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(false);
    }

    @Override
    public void initParams() {
        // Created before the intent is read, so it exists even when no bundle arrives.
        repository = new UserHomeViewModel();

        Intent intent = getIntent();
        if (intent != null) {
            // Arguments are nested in a bundle under the "param" extra; without it rainbowerId and
            // title stay null and browseType keeps TYPE_FANS.
            Bundle bundle = intent.getBundleExtra("param");
            if (bundle != null) {
                rainbowerId = bundle.getString("key_rainbower_id");
                browseType = bundle.getInt(KEY_BROWE_TYPE);
                title = bundle.getString(KEY_BROWE_TITLE);
            }
        }
    }

    @Override
    public void findViewByIds(View view) {
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new FansAdapter(this, fansItems);
        mRecyclerView.setAdapter(adapter);

        // 下拉刷新
        mXRefreshView.setPinnedTime(1000);
        // Pull-up starts disabled and is enabled only once a page reports hasNext.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setCustomHeaderView(new XRVRainbowRecyclerHeader(this));
        mXRefreshView.setCustomFooterView(new XRVRainbowRecyclerFooter(this));
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Continues from the cursor saved by the last successful page; a null or empty
                // cursor makes loadFans treat the result as a first page and replace the list.
                loadFans(lastFollowTime, false);
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // An empty cursor means first page, so the result replaces the list; unlike
                // fetchPageData, no full-screen loading is shown.
                loadFans("", false);
            }
        });
    }

    @Override
    public void addListener() {
        adapter.setListener(new FansAdapter.OnFansActionListener() {
            @Override
            public void onFansClick(RainbowFans fans, FansAdapter.FansViewHolder holder) {
                ActivityNavigator.openUserHomepage(mActivity,fans.getId());
            }

            @Override
            public void onFollowClick(RainbowFans fans, FansAdapter.FansViewHolder holder) {
                toggleFollow(fans, holder);
            }
        });

    }

    @Override
    public void fetchPageData() {
        super.fetchPageData();
        // Initial load: no cursor, with full-screen loading.
        loadFans("", true);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Both events reload from the first page with full-screen loading and no cursor.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadFans("", true);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadFans("", true);
        }
    }
    /*************************************************************************************************
     *
     *  通用ACTION/工具方法封装
     *
     ************************************************************************************************/
    /**
     * 加载粉丝数据列表
     *
     * @param lastFollowTime
     *         加载更多分页参数
     */
    private void loadFans(String lastFollowTime, boolean showListLoading) {
        // Re-enables pull-down that an earlier full-page state may have disabled.
        mXRefreshView.setPullRefreshEnable(true);
        // Fixed per request: an empty value marks the response as a first page or refresh, which
        // replaces the list, and any other value as a next page, which appends. For example, a
        // load-more with cursor "t1" appends, while a refresh with "" clears first.
        final String currentFollowTime = StringUtils.isEmpty(lastFollowTime) ? "" : lastFollowTime;

        // T1.拉取数据回调，渲染
        Observer<FansBean> observer = fansBean -> {
            // a.隐藏加载loading
            hideLoading();

            // A null result, a failure, or an empty list is not rendered. If no rows are on screen
            // yet, the matching full-page state is shown; otherwise a toast appears, the pull
            // spinners stop, and pull-up is restored from the previous hasMore.
            if (fansBean == null || !fansBean.isSuccess() || fansBean.infoList == null || fansBean.infoList.size() <= 0) {
                // A null result returns after hiding the loading indicator, without touching the
                // list or the pull controls.
                if (fansBean == null) {
                    return;
                }
                if (!fansBean.isSuccess()) {
                    // Code 408 is handled as a timeout and 999 as no network, matching the toast
                    // strings used; any other failure code shows the server message.
                    if ("408".equals(fansBean.getCode())) {
                        if (fansItems.size() <= 0) {
                            showWeakNetWorkUI("");
                        } else {
                            ToastUtils.showText(mActivity, ResourceUtil.getString(R.string.common_network_timeout_toast));
                            mXRefreshView.stopRefresh();
                            mXRefreshView.stopLoadMore();
                            mXRefreshView.setPullRefreshEnable(true);
                            // Restores pull-up from the last successful page's hasMore, so a
                            // failed load-more can be retried.
                            mXRefreshView.setPullLoadEnable(hasMore);
                        }
                    } else if ("999".equals(fansBean.getCode())) {
                        if (fansItems.size() <= 0) {
                            showNoNetWorkUI("");
                        } else {
                            ToastUtils.showText(mActivity, ResourceUtil.getString(R.string.common_no_network_toast));
                            mXRefreshView.stopRefresh();
                            mXRefreshView.stopLoadMore();
                            mXRefreshView.setPullRefreshEnable(true);
                            mXRefreshView.setPullLoadEnable(hasMore);
                        }
                    } else {
                        if (fansItems.size() <= 0) {
                            showErrorResponeseUI("");
                        } else {
                            ToastUtils.showText(mActivity, fansBean.getMsg());
                            mXRefreshView.stopRefresh();
                            mXRefreshView.stopLoadMore();
                            mXRefreshView.setPullRefreshEnable(true);
                            mXRefreshView.setPullLoadEnable(hasMore);
                        }
                    }

                } else {
                    // Success with an empty list: the full empty state if nothing is shown yet,
                    // otherwise the server message as a toast.
                    if (fansItems.size() <= 0) {
                        showEmptyUI("");
                    } else {
                        ToastUtils.showText(mActivity, fansBean.getMsg());
                        mXRefreshView.stopRefresh();
                        mXRefreshView.stopLoadMore();
                        mXRefreshView.setPullRefreshEnable(true);
                        mXRefreshView.setPullLoadEnable(hasMore);
                    }
                }
                return;
            }

            // 1.处理分页/是否可加载更多
            this.lastFollowTime = fansBean.lastFollowTime;
            // Cursor and hasMore are stored before rendering so the next onLoadMore continues from
            // this page.
            hasMore = fansBean.hasNext();


            // 2.加载更多/
            if (!StringUtils.isEmpty(currentFollowTime)) {
                // Append path: rows are added after the existing ones, keeping any earlier rows.
                for (RainbowFans mReplyBean : fansBean.infoList) {
                    FansItem item = new FansItem();
                    // Type 3 when the title equals 粉丝, otherwise 0.
                    item.itemType = "粉丝".equalsIgnoreCase(title) ? 3 : 0;
                    item.data = mReplyBean;

                    fansItems.add(item);
                }

                //禁用加载更多
                if (!fansBean.hasNext()) {
                    //底部信息View
                    FansItem item = new FansItem();
                    // A type-2 item with no data is appended as the end-of-list footer, and
                    // pull-up is switched off with no pull allowed after completion.
                    item.itemType = 2;
                    fansItems.add(item);

                    mXRefreshView.setLoadComplete(true);
                    mXRefreshView.setPullLoadEnable(false);
                    mXRefreshView.enablePullUpWhenLoadCompleted(false);
                } else {
                    //还有更多，则启用加载更多
                    mXRefreshView.stopLoadMore();

                    // More pages remain: the load-more spinner is stopped and pull-up stays
                    // available.
                    mXRefreshView.setPullLoadEnable(true);
                }

            } else {
                // 3.首次进入/下拉刷新
                fansItems.clear();
                // Refresh path: the list is cleared first, so a page of N entries shows exactly N
                // rows, plus one footer item when there is no next page.
                for (RainbowFans mReplyBean : fansBean.infoList) {
                    FansItem item = new FansItem();
                    item.itemType = "粉丝".equalsIgnoreCase(title) ? 3 : 0;
                    item.data = mReplyBean;

                    fansItems.add(item);
                }
                // 停止刷新
                mXRefreshView.stopRefresh();

                //禁用加载更多
                if (!fansBean.hasNext()) {
                    //底部信息View
                    FansItem item = new FansItem();
                    item.itemType = 2;
                    // Same footer handling as the append path.
                    fansItems.add(item);

                    mXRefreshView.setLoadComplete(true);
                    mXRefreshView.setPullLoadEnable(false);
                    mXRefreshView.enablePullUpWhenLoadCompleted(false);
                } else {
                    //还有更多，则启用加载更多
                    mXRefreshView.setPullLoadEnable(true);
                }
            }

            // One full notify covers both the append and the replace path.
            adapter.notifyDataSetChanged();
        };

        // T0.拉取数据，渲染列表
        if (showListLoading) {
            // Only fetchPageData and the login/logout handler pass true; pull gestures rely on the
            // pull header instead.
            showLoading();
        }
        // The parameter, not the field, is sent as the cursor, and each call observes the returned
        // data with this activity as lifecycle owner.
        if (browseType == TYPE_FANS) {
            repository.fetchRainbowerFans(rainbowerId, lastFollowTime).observe(this, observer);
        } else if (browseType == TYPE_FOLLOWING) {
            repository.fetchRainbowerFollowers(rainbowerId, lastFollowTime).observe(this, observer);
        }
    }

    /**
     * 关注/取关操作
     */
    private void toggleFollow(RainbowFans fans, FansAdapter.FansViewHolder holder) {
        // Checks run in order: network, then inputs, then login. A logged-out viewer is sent to
        // SMS login instead of following.
        if (!DeviceUtil.isNetworkConnected()) {
            ToastUtils.showText(this, "没有网络连接");
            return;
        }
        // A missing repository, entry, entry id or holder aborts with only a debug log.
        if (repository == null || fans == null || StringUtils.isEmpty(fans.getId()) || holder == null) {
            LogUtils.DebugError();
            return;
        }
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(this);
            return;
        } else {
            if (!fans.isFollowed()) {
                // 关注
                showLoading();
                // Following needs no confirmation. On success the row is switched in place through
                // the holder and the entry's flag is set to "1", without a full list refresh.
                repository.followUser(fans.getId()).observe(this, (result) -> {
                    hideLoading();

                    if (result.isSucess) {
                        if ("粉丝".equalsIgnoreCase(title)) {
                            ToastUtils.showText(this, "回粉成功");
                        } else {
                            ToastUtils.showText(this, "关注成功");
                        }
                        holder.showFollowedState();
                        fans.setIsFollowing("1");
                    } else {
                        String code = result.code;
                        if ("999".equals(code)) {
                            ToastUtils.showText(this, "没有网络连接");
                        } else if ("408".equals(code)) {
                            ToastUtils.showText(this, "网络请求超时，请稍后重试");
                        } else {
                            if ("粉丝".equalsIgnoreCase(title)) {
                                ToastUtils.showText(this, "回粉失败，请重试");
                            } else {
                                ToastUtils.showText(this, "关注失败，请重试");
                            }
                        }
                    }
                });
            } else {
                // 取关二次操作
                FFSimpleDialog dialog = new FFSimpleDialog(this);
                // Unfollowing asks for confirmation first: the left button only dismisses, and the
                // right one sends the request.
                dialog.setLeftButton("再考虑一下");
                dialog.setRightButton("取消关注");
                dialog.setContent("确定取消关注该用户吗？");
                dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void OnLeftClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void OnRightClick() {
                        dialog.dismiss();

                        showLoading();
                        repository.cancelFollowUser(fans.getId()).observe(RainbowFansActivity.this, (result) -> {
                            hideLoading();

                            if (result.isSucess) {
                                ToastUtils.showText(RainbowFansActivity.this, "已取消关注");
                                // Unlike follow, success here sets the flag to "0" and redraws the
                                // whole list instead of the single holder.
                                fans.setIsFollowing("0");
                                adapter.notifyDataSetChanged();
                            } else {
                                String code = result.code;
                                if ("999".equals(code)) {
                                    ToastUtils.showText(RainbowFansActivity.this, "没有网络连接");
                                } else if ("408".equals(code)) {
                                    ToastUtils.showText(RainbowFansActivity.this, "网络请求超时，请稍后重试");
                                } else {
                                    ToastUtils.showText(RainbowFansActivity.this, "取消关注失败，请稍后重试");
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }

        }
    }
}
