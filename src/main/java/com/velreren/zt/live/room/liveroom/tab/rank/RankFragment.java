/*
 * Builds the live room's ranking tab: newInstance turns sub-type strings into argument flags, and
 * initView then creates one RankListFragment page per enabled ranking (star, fans, total fans)
 * inside a ViewPager2 with a matching tab strip. A single request fetches every enabled ranking,
 * gives each page its data, and fills the bottom bar with the logged-in user's own rank for the
 * fans or total fans list. Loads start from visibility changes, loadTabData, pull-to-refresh, the
 * retry button and login changes, and the requesting flag drops any load that starts while one is
 * still running. The app bar offset decides both whether pull-down is allowed and when the bottom
 * bar slides away.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.Fans;
import com.velreren.zt.live.room.bean.liveroom.RankInfo;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.ListUtils;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Observes login-status notifications so the rank data is reloaded after the user logs in, and
 * acts as RankLayout's PullCallback so the layout asks this fragment whether a pull-down refresh
 * may start.
 */
public class RankFragment extends BaseTabFragment implements NotificationCenter.NotificationObserver, RankLayout.PullCallback {

    private RankLayout rankLayout;
    private AppBarLayout appBar;
    private FrameLayout tabContainer;
    private View stateView;
    private TextView retryButton;
    private View loadContainer;
    private View emptyView;
    private ViewPager2 viewPager;

    /**
     * Holds the enabled pages in pager order (star, then fans, then total fans, skipping disabled
     * ones); the adapter, tab clicks and page callbacks all turn pages into positions with
     * indexOf.
     */
    private List<RankListFragment> pages = new ArrayList<>();
    private RankPagerAdapter pagerAdapter;
    /**
     * Each of these stays null when its ranking is disabled, so pages.indexOf on it gives -1.
     */
    private RankListFragment starPage;
    private RankListFragment fansPage;
    private RankListFragment totalFansPage;
    /**
     * Filled by readArguments from the flags that newInstance writes; showRankInRank is passed
     * only to the star page.
     */
    private boolean showStar;
    private boolean showFans;
    private boolean showTotalFans;
    private boolean showRankInRank;

    /**
     * Latest successful response; the tab switch methods reuse it to rebuild the bottom bar
     * without making a new request.
     */
    private RankInfo rankInfo;

    private Handler handler = new Handler();

    /**
     * Switches back to the error state. The retry button posts it with
     * a delay.
     */
    private Runnable showErrorTask = new Runnable() {
        @Override
        public void run() {
            showErrorState();
        }
    };

    private TextView starTab;
    private TextView fansTab;
    private TextView totalFansTab;
    private View tabBackground;
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * Slides tabBackground under the selected tab; it is created only when more than one tab is
     * shown, which is also the only case where the methods that start it are reached from page
     * changes.
     */
    private ValueAnimator translateAnimator;
    /**
     * Latest AppBarLayout offset: 0 when fully expanded and negative as it collapses; canPullDown
     * needs it to be 0.
     */
    private int scrollOffset = 0;
    /**
     * Set just before a rank request is sent and cleared in every callback, so overlapping refresh
     * triggers are ignored instead of sending a second request.
     */
    private boolean requesting = false;

    private View rankBg;
    private LinearLayout bottomContainer;
    private View mineBarContainer;
    private View noticeContainer;
    private TextView noticeText;
    private View noticeArrow;
    private TextView rankText;
    private TextView nicknameText;
    private TextView distributeText;
    private SimpleDraweeView anchorAvatar;
    private SimpleDraweeView userLogo;
    private TextView fansButton;
    private boolean loginPending;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment framework attaches the
        // returned view.
        return LayoutInflater.from(getContext()).inflate(R.layout.zt_fragment_rank, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver in onViewCreated so a destroyed view stops getting login
        // notifications.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The flags must be read before initView, because initView decides from them which pages,
        // tabs and bars to build.
        readArguments();
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The loading overlay stays until the first response, or until an error replaces it.
        showLoadingState();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only reacts once the view exists, because loadRankData and scrollToTop work on views
        // found in initView.
        if (isVisibleToUser && getView() != null && isAdded()) {
            loadRankData();
            scrollToTop();
        }
    }

    /**
     * Each known sub-type string sets one flag, and unknown strings are ignored; a null or empty
     * list leaves all four flags false, which produces no pages and hides every tab. Repeated
     * entries only set the same flag again.
     */
    public static RankFragment newInstance(List<String> subTypeList) {
        boolean isShowStar = false;
        boolean isShowFans = false;
        boolean isShowTotalFans = false;
        boolean isRankInRank = false;
        if (!ListUtils.isEmpty(subTypeList)) {
            for (String subType : subTypeList) {
                if ("LIVE_EPISODE_TAB_SUB_TYPE_STAR_TOP_LIST".equals(subType)) {
                    isShowStar = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_FANS_TOP_LIST".equals(subType)) {
                    isShowFans = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_TOTAL_FANS_TOP_LIST".equals(subType)) {
                    isShowTotalFans = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_STAR_FANS_TOP_LIST".equals(subType)) {
                    isRankInRank = true;
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStar", isShowStar);
        bundle.putBoolean("isFans", isShowFans);
        bundle.putBoolean("isTotalFans", isShowTotalFans);
        bundle.putBoolean("isRankInRank", isRankInRank);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectStarTab(boolean needReport) {
        // Highlights the star tab with text color 1 and dims the others with color 3; the pager
        // move is a no-op when star is already the current item.
        int index = pages.indexOf(starPage);
        viewPager.setCurrentItem(index);
        ThemeUtils.setTxtColor1(starTab);
        ThemeUtils.setTxtColor3(fansTab);
        ThemeUtils.setTxtColor3(totalFansTab);
        // initView passes false for the first selection, so the background neither animates nor
        // reports an exposure; page swipes and tab taps pass true.
        if (needReport) {
            // Animates from the current translation to index × 102 dp, so the tab at index 2 lands
            // at dp2px(204); every tab step is 102 dp apart.
            translateAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dp2px(index * 102));
            translateAnimator.start();

            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
            builder.setBlock("rank_list");
            builder.setRpage(StatsReporter.getScreenModeName());
            builder.setRseat("star_rank");

            StatsReporter.reportExposure(builder.build());
        }
    }

    /**
     * Unlike selectStarTab this always animates and reports, and it rebuilds the bottom bar from
     * the fans ranking in rankInfo.
     */
    private void showFansTab() {
        int index = pages.indexOf(fansPage);
        viewPager.setCurrentItem(index);
        ThemeUtils.setTxtColor1(fansTab);
        ThemeUtils.setTxtColor3(starTab);
        ThemeUtils.setTxtColor3(totalFansTab);
        translateAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dp2px(index * 102));
        translateAnimator.start();
        updateHeader(rankInfo, false);

        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
        builder.setBlock("rank_list");
        builder.setRpage(StatsReporter.getScreenModeName());
        builder.setRseat("fan_rank");

        StatsReporter.reportExposure(builder.build());
    }

    /**
     * Same styling as the other tab methods, but sends no exposure report and rebuilds the bottom
     * bar from the total fans ranking.
     */
    private void showTotalFansTab() {
        int index = pages.indexOf(totalFansPage);
        viewPager.setCurrentItem(index);
        ThemeUtils.setTxtColor3(fansTab);
        ThemeUtils.setTxtColor3(starTab);
        ThemeUtils.setTxtColor1(totalFansTab);
        translateAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dp2px(index * 102));
        translateAnimator.start();
        updateHeader(rankInfo, true);
    }

    /**
     * With no arguments all flags keep their default false.
     */
    private void readArguments() {
        if (getArguments() != null) {
            showStar = getArguments().getBoolean("isStar");
            showFans = getArguments().getBoolean("isFans");
            showTotalFans = getArguments().getBoolean("isTotalFans");
            showRankInRank = getArguments().getBoolean("isRankInRank");
        }
    }

    /**
     * Copies each animated int into the background's translationX; the start and end values are
     * set afresh before each start().
     */
    private void initAnimator() {
        translateAnimator = new ValueAnimator();
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tabBackground.setTranslationX((int) animation.getAnimatedValue());
            }
        });
        translateAnimator.setDuration(200);
    }

    /**
     * Falls back to true when the pager or the current page is missing, so a missing page never
     * blocks pull-down.
     */
    private boolean isCurrentPageAtTop() {
        if (viewPager != null && pages != null && pages.size() > viewPager.getCurrentItem()) {
            RankListFragment fragment = pages.get(viewPager.getCurrentItem());
            if (fragment != null) {
                return fragment.isAtTop();
            }
        }
        return true;
    }

    private void loadRankData() {
        // When offline it shows the error state at once and leaves requesting untouched, so a
        // later trigger can still send a request.
        if (!NetworkUtil.isNetAvailable(getContext())) {
            showErrorState();
            return;
        }
        if (requesting) {
            return;
        }
        // Builds a comma list of ranking codes: star "0", fans "1", total fans "3". With star and
        // total fans enabled the builder holds "0,3," and the substring below drops the trailing
        // comma to send "0,3"; with none enabled it sends "".
        StringBuilder builder = new StringBuilder();

        if (showStar) {
            builder.append("0");
            builder.append(",");
        }
        if (showFans) {
            builder.append("1");
            builder.append(",");
        }
        if (showTotalFans) {
            builder.append("3");
            builder.append(",");
        }
        String sessionId = LiveRoomManager.getInstance().getSessionId();
        String context = LiveRoomManager.getInstance().getRoomCode();
        long trackId = LiveRoomManager.getInstance().getLiveTrackId();
        String userId = LoginHelper.getUserId();

        // Set before subscribing; onNext, onApiError and onRequestFailed each clear it again.
        requesting = true;
        ApiServiceFactory.create(LiveStudioApi.class)
                .getStarFansRank(sessionId, context, trackId, userId, builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1))
                .compose(new ApiServiceFactory.ResponseTransformer<RankInfo>())
                .subscribe(new ApiObserver<RankInfo>() {

                    @Override
                    public void onNext(final RankInfo info) {
                        requesting = false;
                        rankInfo = info;
                        hideStateView();
                        // Only pages that were created get data, and their tab labels come from
                        // the server's tab names.
                        if (starPage != null) {
                            starTab.setText(info.getStar().getTabName());
                            starPage.setStarData(info.getStar());
                        }
                        if (fansPage != null) {
                            fansTab.setText(info.getFans().getTabName());
                            fansPage.setFansData(info.getFans());
                        }
                        if (totalFansPage != null) {
                            totalFansTab.setText(info.getTotalFans().getTabName());
                            totalFansPage.setFansData(info.getTotalFans());
                        }
                        // The bottom bar shows the fans ranking while the star or fans page is
                        // current, and the total fans ranking otherwise. With no pages,
                        // currentPage is null, so it matches a null starPage or fansPage and takes
                        // the fans branch.
                        RankListFragment currentPage = pages.isEmpty() ? null : pages.get(viewPager.getCurrentItem());
                        if (currentPage == starPage) {
                            updateHeader(info, false);
                        } else if (currentPage == fansPage) {
                            updateHeader(info, false);
                        } else {
                            updateHeader(info, true);
                        }
                        // Ends the pull-to-refresh indicator even when the load was not started by
                        // a pull.
                        rankLayout.finishRefresh();
                    }

                    @Override
                    public void onApiError(APIException e) {
                        // Calls the base handler first and then shows the error state;
                        // onRequestFailed below skips the base call.
                        requesting = false;
                        super.onApiError(e);
                        rankLayout.finishRefresh();
                        showErrorState();
                    }

                    @Override
                    public void onRequestFailed(APIException e) {
                        requesting = false;
                        rankLayout.finishRefresh();
                        showErrorState();
                    }
                });
    }

    /**
     * The error state reuses the same overlay as loading, but swaps the spinner container for the
     * empty view that holds the retry button.
     */
    private void showErrorState() {
        stateView.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        stateView.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the whole overlay; loadContainer and emptyView keep their last visibility until the
     * next show call sets them.
     */
    private void hideStateView() {
        stateView.setVisibility(View.GONE);
    }

    /**
     * initBottomBar runs first because mineBarContainer, which it looks up, is used at the end of
     * this method and in the page-change callback.
     */
    private void initView(View contentView) {
        initBottomBar(contentView);
        viewPager = contentView.findViewById(R.id.tab_view_pager);
        stateView = contentView.findViewById(R.id.state_view);
        loadContainer = contentView.findViewById(R.id.load_container);
        emptyView = contentView.findViewById(R.id.empty_view);
        ThemeUtils.setBgColor2Background(stateView, 0);
        retryButton = contentView.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the loading state shows briefly and showErrorTask restores the
                // error state 200 ms later; removing pending callbacks first leaves only one
                // queued task after repeated taps.
                showLoadingState();
                if (!NetworkUtil.isNetAvailable(getContext())) {
                    handler.removeCallbacks(showErrorTask);
                    handler.postDelayed(showErrorTask, 200);
                    return;
                }
                loadRankData();
            }
        });

        rankLayout = contentView.findViewById(R.id.rank_layout);
        rankLayout.setPullCallback(this);
        appBar = contentView.findViewById(R.id.appbar);
        tabContainer = contentView.findViewById(R.id.tab_container);
        tabBackground = contentView.findViewById(R.id.bg_tabs);
        // When a theme is set, the tab background becomes a rounded rectangle in the theme's line
        // color with a 15 dp radius.
        AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
        if (appTheme != null) {
            tabBackground.setBackground(DrawableUtils.solidRoundRect(appTheme.getLineColor(), DensityUtils.dp2px(15.0F)));
        }

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isScrollingUp = true;
            int lastOffset = 0;
            int appBarHeight = 0;
            float collapseThreshold = 0f;
            boolean bottomVisible = true;
            private android.animation.ObjectAnimator animator = null;
            private float slideDistance = -1f;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                scrollOffset = offset;
                //0： 展开， < 0 收起
                isScrollingUp = lastOffset < offset;
                lastOffset = offset;
                // The height is read lazily on the first callback after layout. For a 330 px bar
                // the threshold is 120: collapsing past -120 hides the bottom bar, and expanding
                // back above 120 − 330 = -210 shows it again. The gap between the two points stops
                // the bar from flickering near one value.
                if (appBarHeight <= 0) {
                    appBarHeight = appBar.getHeight();
                    collapseThreshold = appBarHeight * 60f / 165f;  //用折叠距离的60/165来判断是否应该显示底部
                }

                if (isScrollingUp) {
                    if (offset > collapseThreshold - appBarHeight && !bottomVisible) {
                        bottomVisible = true;
                        animateBottomBar(true);
                    }
                } else {
                    if (offset < -collapseThreshold && bottomVisible) {
                        bottomVisible = false;
                        animateBottomBar(false);
                    }
                }
            }


            // Does nothing until bottomContainer has a height. The slide distance is fixed at 90
            // dp, and the animation always runs between 0 and that distance rather than from the
            // current translation.
            private void animateBottomBar(boolean show) {
                if (bottomContainer == null) {
                    return;
                }
                float viewHeight = bottomContainer.getHeight();
                if (viewHeight <= 0) {
                    return; //视图还没有显示
                }
                if (slideDistance < 0) {
                    slideDistance = DensityUtils.dp2px(90.0F);
                }

                // end() jumps the running animation to its final value before the new one starts
                // from its own fixed start value.
                if (animator != null && animator.isRunning()) {
                    animator.end();
                    animator.cancel();
                }

                float startY = show ? slideDistance : 0;
                float endY = show ? 0 : slideDistance;
                animator = ObjectAnimator.ofFloat(bottomContainer, "translationY", new float[]{startY, endY});
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
            }

        });

        // A pull-to-refresh reloads every ranking; onLoadMore is left empty and canPullUp always
        // returns false.
        rankLayout.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRankData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        //初始化下三个排行榜页面
        pages.clear();
        // Pages are added in a fixed order, and that order becomes the pager positions and the tab
        // background offsets.
        if (showStar) {
            starPage = RankListFragment.newInstance(true, showRankInRank);
            pages.add(starPage);
        }
        if (showFans) {
            fansPage = RankListFragment.newInstance(false, false);
            pages.add(fansPage);
        }
        if (showTotalFans) {
            totalFansPage = RankListFragment.newInstance(false, false);
            pages.add(totalFansPage);
        }
        // The adapter uses the child fragment manager and this fragment's lifecycle, so the pages
        // live and die with this fragment.
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with 3 pages the limit becomes 2, so switching tabs never
        // recreates a page or drops the data it was given.
        viewPager.setOffscreenPageLimit(1);
        if (pages.size() > 1) {
            //多个Tab时候，viewPager的预加载需要设置
            viewPager.setOffscreenPageLimit(pages.size() - 1);
        }

        if (pages.size() > 1) {
            //只有多个Tab时候需要监听切换事件
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (position == pages.indexOf(starPage)) {
                        selectStarTab(true);
                        mineBarContainer.setVisibility(View.GONE);
                    } else if (position == pages.indexOf(fansPage)) {
                        showFansTab();
                        mineBarContainer.setVisibility(View.VISIBLE);
                    } else {
                        showTotalFansTab();
                        mineBarContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Only tabs for enabled rankings become visible and clickable, and tabViews counts them to
        // decide whether the tab strip is shown.
        tabViews.clear();
        starTab = contentView.findViewById(R.id.tab_star);
        fansTab = contentView.findViewById(R.id.tab_fans);
        totalFansTab = contentView.findViewById(R.id.tab_total_fans);
        if (showStar) {
            starTab.setVisibility(View.VISIBLE);
            starTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pages.indexOf(starPage));
                }
            });
            tabViews.add(starTab);
        }
        if (showFans) {
            fansTab.setVisibility(View.VISIBLE);
            fansTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pages.indexOf(fansPage));
                }
            });
            tabViews.add(fansTab);
        }
        if (showTotalFans) {
            totalFansTab.setVisibility(View.VISIBLE);
            totalFansTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pages.indexOf(totalFansPage));
                }
            });
            tabViews.add(totalFansTab);
        }

        // With several tabs the strip is shown and the first selection is styled without
        // animation. With one or no tabs the app bar is made invisible and the tab container
        // shrinks to 13.5 dp, leaving only a small gap.
        if (tabViews.size() > 1) {
            appBar.setVisibility(View.VISIBLE);
            initAnimator();
            selectStarTab(false);
        } else {
            appBar.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = tabContainer.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(13.5f);
            tabContainer.setLayoutParams(layoutParams);
        }

        // The user bar only makes sense for fan rankings, so it is hidden when neither fans list
        // exists.
        if (showFans || showTotalFans) {
            mineBarContainer.setVisibility(View.VISIBLE);
        } else {
            mineBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the app bar to fully expanded by setting its behavior offset to 0, then scrolls every
     * page to the top, not just the current one.
     */
    private void scrollToTop() {
        if (appBar != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            }
        }
        if (viewPager != null && pages != null) {
            // 批量滚动
            for (RankListFragment page : pages) {
                page.scrollToTop();
            }
        }
    }

    @Override
    public boolean canPullDown() {
        // Pull-down is allowed only while the app bar is fully expanded and the current list is at
        // its top, so the refresh never fights with content scrolling.
        return scrollOffset == 0 && isCurrentPageAtTop();
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    /**
     * Does the same work as becoming visible: reload the rankings, then scroll everything back to
     * the top.
     */
    @Override
    public void loadTabData() {
        loadRankData();
        scrollToTop();
    }

    /**
     * Hands out the instances already built in pages instead of making new ones, so the page
     * fields above and the adapter always point at the same fragments.
     */
    class RankPagerAdapter extends FragmentStateAdapter {

        public RankPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return pages.get(position);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    @Override
    public void didReceivedNotification(int notifyID, Map<String, Object> params) {
        // Reacts only when the user is logged in after the change, reloading so the bottom bar
        // shows the user's own rank.
        if (notifyID == R.id.NID_LOGIN_STATUS_CHANGE && LoginHelper.isLogin()) {
            loadRankData();
            if (loginPending) {
                loginPending = false;
            }
        }
    }

    /**
     * Closes the host dialog when this fragment sits inside a RankDialogFragment; under any other
     * parent it does nothing.
     */
    public void dismiss() {
        if (getParentFragment() instanceof RankDialogFragment) {
            ((RankDialogFragment) getParentFragment()).dismiss();
        }
    }

    private void initBottomBar(View contentView) {
        rankBg = contentView.findViewById(R.id.rank_bg);
        ThemeUtils.setBgColor2Background(rankBg, 0);
        bottomContainer = contentView.findViewById(R.id.bottom_container);
        // The empty listener makes the bottom bar clickable, so taps on it are consumed and do not
        // reach the list underneath.
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 点击底部区域不操作
                 */
            }
        });
        ThemeUtils.setBgColor1Background(bottomContainer, 0);
        bottomContainer.setAlpha(0.96F);
        noticeContainer = contentView.findViewById(R.id.notice_container);
        mineBarContainer = contentView.findViewById(R.id.mine_bar_container);
        noticeText = contentView.findViewById(R.id.tv_rank_notice);
        noticeArrow = contentView.findViewById(R.id.img_notice_arrow);
        rankText = contentView.findViewById(R.id.tv_rank);
        nicknameText = contentView.findViewById(R.id.tv_nickname);
        distributeText = contentView.findViewById(R.id.tv_distribute);
        anchorAvatar = contentView.findViewById(R.id.iv_anchor);
        userLogo = contentView.findViewById(R.id.iv_user_logo);
        ImageLoader.setImageResource(anchorAvatar, R.drawable.zt_ic_default_head);
        fansButton = contentView.findViewById(R.id.tv_fans_btn);
        // Loads the rank number font from assets each time the bottom bar is set up.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.ttf");
        rankText.setTypeface(typeface);

        ThemeUtils.setTxtColor3(noticeText);
        ThemeUtils.setTxtColor1(rankText);
        ThemeUtils.setTxtColor1(nicknameText);
        ThemeUtils.setTxtColor2(distributeText);
        ThemeUtils.setBtStyle1(fansButton);
    }

    /**
     * The showTotalFans parameter hides the field of the same name; here it only chooses which
     * ranking feeds the user bar. A null rankInfo, as before the first response, leaves the bar
     * unchanged.
     */
    private void updateHeader(RankInfo rankInfo, boolean showTotalFans) {
        if (rankInfo == null) {
            return;
        }
        // An empty notice hides the notice row and clears its click listener, so a tap on the
        // hidden row does nothing.
        if (TextUtils.isEmpty(rankInfo.getNotice())) {
            noticeContainer.setVisibility(View.GONE);
            noticeContainer.setOnClickListener(null);
        } else {
            noticeContainer.setVisibility(View.VISIBLE);
            noticeText.setText(rankInfo.getNotice());
            // When a rule URL is present the arrow appears and a tap opens the URL as an H5 popup,
            // which needs the context to be a SimpleLiveRoomActivity.
            if (!TextUtils.isEmpty(rankInfo.getRuleUrl())) {
                noticeArrow.setVisibility(View.VISIBLE);
                noticeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SimpleLiveRoomActivity) getContext()).showH5Popup(rankInfo.getRuleUrl());
                        StatsReporter.ExposureBuilder statExposure = new StatsReporter.ExposureBuilder();
                        statExposure.setBlock("rank_list");
                        statExposure.setRpage(StatsReporter.getScreenModeName());
                        statExposure.setRseat("rank_announcement");
                        StatsReporter.reportExposure(statExposure.build());
                    }
                });
            } else {
                noticeContainer.setOnClickListener(null);
                noticeArrow.setVisibility(View.GONE);
            }
        }
        Fans content;
        if (showTotalFans) {
            content = rankInfo.getTotalFans();
        } else {
            content = rankInfo.getFans();
        }
        if (LoginHelper.isLogin()) {
            nicknameText.setText(LoginHelper.getUserName());
            // The amount the user contributed is shown only when it is above 0, as the formatted
            // count followed by the ranking's unit.
            if (content != null && content.getSelfRank() != null && content.getSelfRank().getTotalValue() > 0) {
                distributeText.setVisibility(View.VISIBLE);
                distributeText.setText(String.format("%s%s", NumberFormatUtils.formatCount(getContext(), content.getSelfRank().getTotalValue()), content.getUnit()));
            } else {
                distributeText.setVisibility(View.GONE);
            }
            if (content != null && content.getSelfRank() != null) {
                // A rank of 0, or no self-rank entry at all, shows empty text with the no-rank
                // icon at the end instead of a number.
                if (content.getSelfRank().getRank() == 0) {
                    rankText.setText("");
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_no_rank), null);
                } else {
                    rankText.setText(String.format("%d", content.getSelfRank().getRank()));
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                rankText.setText("");
                rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_no_rank), null);
            }

            nicknameText.setOnClickListener(null);
            ImageLoader.loadImageWithPlaceholder(anchorAvatar, LoginHelper.getUserIcon(), R.drawable.zt_ic_default_head);
            if (content != null && content.getSelfRank() != null) {
                // The badge URL is looked up from the self-rank's logo id; an empty URL hides the
                // badge.
                String logoUrl = LiveRoomManager.getInstance().getUserLogoIcon(content.getSelfRank().getUserLogoId());
                boolean needShowIcon = !TextUtils.isEmpty(logoUrl);
                userLogo.setVisibility(needShowIcon ? View.VISIBLE : View.GONE);
                if (needShowIcon) {
                    ImageLoader.setImageUri(userLogo, logoUrl);
                }
            } else {
                userLogo.setVisibility(View.GONE);
            }
        } else {
            // When logged out the bar shows the default avatar, a "-" rank and a login prompt in
            // the nickname field that starts login when tapped.
            ImageLoader.setImageResource(anchorAvatar, R.drawable.zt_ic_default_head);
            userLogo.setVisibility(View.GONE);
            nicknameText.setText(getString(R.string.login_or_register));
            distributeText.setVisibility(View.GONE);
            rankText.setText("-");
            rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.login(getContext());
                }
            });
        }

        // With no ranking data the button keeps its previous text.
        if (content != null) {
            fansButton.setText(content.getAction());
        }

        // When logged in, a tap switches to the chatting tab and opens the gift panel (only if the
        // gift module is enabled) and then closes the dialog. When logged out it starts login. The
        // exposure is reported in both cases.
        fansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.isLogin()) {
                    if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_ACTION_SELECT_TAB,
                                TabControl.TabType.TYPE_CHATTING.getKey());
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_GIFT_SHOW_PANEL);
                    }
                    dismiss();
                } else {
                    LoginHelper.login(getContext());
                }
                StatsReporter.ExposureBuilder statExposure = new StatsReporter.ExposureBuilder();
                statExposure.setBlock("rank_list");
                statExposure.setRpage(StatsReporter.getScreenModeName());
                statExposure.setRseat("boost_popularity");
                StatsReporter.reportExposure(statExposure.build());
            }
        });
    }
}
