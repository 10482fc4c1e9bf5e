/*
 * Builds and drives the live room's bottom tab area: a ViewPager of tab fragments with a sliding
 * tab strip, plus an optional drag area that slides the whole container up and down by changing
 * its top margin. Room info, arriving by notification or through setRoomInfo, inflates the views
 * once, clears the old fragments and rebuilds three parallel lists (fragments, tabTitles,
 * tabTypes) from the tab configuration; every index-based lookup depends on those lists staying
 * aligned. Selecting a tab sends a notification, reports stats, updates the comment state and
 * tells the gift effect and interactive vote managers whether the chatting tab is current. The
 * expanded flag, set through setLoading, turns drag mode on, and collapsed records whether the
 * container is headed for top margin 0 or for its lowest position.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.base.log.Logger;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomView;
import com.velreren.zt.live.room.liveroom.host.HostMsgFragment;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.EffectShowManager;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.widget.PagerSlidingTabStrip;
import com.velreren.zt.live.widgets.ptr.widget.TabPageChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The constructor registers the panel with NotificationCenter and McCommentStateManager, so it
 * keeps receiving room info, orientation and tab-select events until refreshRoom unsubscribes it
 * from the notifications.
 */
public class BottomPanel implements TabRoomCallback, NotificationCenter.NotificationObserver, McCommentStateManager.StateListener {

    private FragmentActivity activity;
    private ViewGroup container;
    private View rootView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Turns each TabControl into a tab fragment; bindTabs skips any tab for which it returns null.
     */
    private TabFactory tabFactory = new DefaultTabFactory();
    private LiveRoomView liveRoom = null;

    /**
     * Entry i of fragments, tabTitles and tabTypes all describe tab i; bindTabs appends to them
     * together and clearFragments clears them together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<String> tabTypes = new ArrayList<>();

    /**
     * Kept so that a new slide can cancel one that is still running.
     */
    private Animation slideAnimation = null;
    /**
     * expanded enables drag mode and is written by setLoading and onRoomRefreshed; collapsed is
     * true when the container is placed, or being animated, at top margin 0 and false when it is
     * sent to the lowest margin.
     */
    private boolean expanded = false;
    private boolean collapsed = true;
    private ViewGroup dragContainer;
    private ImageView dragHandle;
    private View dragBackground;
    /**
     * Track a single touch gesture on the drag area; lastTouchY holds the raw screen Y of the last
     * move that was applied.
     */
    private boolean dragging = false;
    private float lastTouchY = 0;

    public BottomPanel(FragmentActivity activity, @NonNull ViewGroup container,
                       LiveRoomView liveRoom) {
        this.activity = activity;
        this.container = container;
        this.liveRoom = liveRoom;

        // The null check runs after the fields are assigned, so a null argument throws before any
        // observer is registered.
        if (container == null || activity == null) {
            throw new RuntimeException("waring >>> container or activity is null");
        }
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ACTION_SELECT_TAB);
        McCommentStateManager.getInstance().addListener(this);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RECEIVE_ROOM_INFO) {
            if (args != null && args.size() > 0) {
                LiveRoomInfo roomInfo = (LiveRoomInfo) args.get("notification_center_args_key_liveroom");
                setRoomInfo(roomInfo);
            }
        } else if (id == R.id.NID_ON_ORIENTATION_CHANGED) {
            // Only portrait mode reapplies tab-dependent state: effects are suppressed while the
            // chatting tab is current, and when the host message tab is current
            // McCommentStateManager notifies its listeners again, this panel among them.
            if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT) {
                if (viewPager != null && viewPager.getCurrentItem() < tabTypes.size()) {
                    EffectShowManager.getInstance().setSuppressed(
                            TextUtils.equals(TabControl.TabType.TYPE_CHATTING.getKey(),
                                    tabTypes.get(viewPager.getCurrentItem())));
                }
                // position falls back to 0 before the pager exists; the bounds check below also
                // covers an empty fragment list.
                int position = 0;
                if (viewPager != null) {
                    position = viewPager.getCurrentItem();
                }
                if (fragments.size() > position && position >= 0 && fragments.get(position) instanceof HostMsgFragment) {
                    McCommentStateManager.getInstance().notifyListeners();
                }
            }
        } else if (id == R.id.NID_ACTION_SELECT_TAB) {
            // The requested type is looked up in tabTypes; an unknown type gives -1 and is
            // ignored.
            String tabType = (String) args.get("notification_center_args_single_parameter");
            int index = tabTypes.indexOf(tabType);
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * 移除已添加的Fragment（isReady的除外），并清空tab数据
     */
    private void clearFragments() {
        // Removes every fragment held by the activity's support FragmentManager, not only tab
        // pages, except StateChecker fragments that report ready. This matters because
        // FragmentPagerAdapter reattaches a fragment it finds under its position tag instead of
        // calling getItem, so a leftover page would hide the new one.
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> currentFragmentList = fragmentManager.getFragments();
            if (currentFragmentList.size() > 0) {
                for (Fragment f : currentFragmentList) {
                    if (f instanceof StateChecker && ((StateChecker) f).isReady()) {
                        continue;
                    }
                    transaction.remove(f);
                }
                // Applies the removal synchronously, so the lists can be rebuilt straight away,
                // and does not throw if the activity state has already been saved.
                transaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragments.clear();
        tabTitles.clear();
        tabTypes.clear();
    }

    private HostMsgFragment getHostMsgFragment() {
        Fragment hostMsgFragment = findTabFragment(TabControl.TabType.TYPE_HOST_MSG.getKey());
        if (hostMsgFragment != null) {
            if (hostMsgFragment instanceof HostMsgFragment) {
                return (HostMsgFragment) hostMsgFragment;
            }
        }
        return null;
    }

    private void setupViews() {

        // Views are inflated and wired only on the first call; later calls only reapply the theme.
        if (rootView == null) {
            if (activity != null && container != null) {
                // With attachToRoot true, inflate returns the container itself, so later rootView
                // lookups search the whole container, including the drag views.
                rootView = activity.getLayoutInflater().inflate(R.layout.zt_view_room_bottom_part, container, true);
                tabStrip = rootView.findViewById(R.id.detail_tabs);
                viewPager = rootView.findViewById(R.id.tab_view_pager);

                tabStrip.setTextSize(DensityUtils.dpToPx(16));
                pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), tabStrip);
                viewPager.setAdapter(pagerAdapter);

                pageChangeListener = new TabPageChangeListener(new TabPageChangeListener.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        // The guard protects against a selection that arrives while the lists are
                        // empty or being rebuilt.
                        if (tabTypes.size() > position) {
                            Map<String, Object> args = NotificationCenter.buildArgs("notification_center_args_key_tab_type", tabTypes.get(position));
                            args.put("notification_center_args_key_fragment", fragments.get(position));
                            NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_BOTTOM_TAB_CHANGED, args);
                            // Comments are marked hidden exactly when the selected page is the
                            // host message tab.
                            McCommentStateManager.getInstance().setHidden(fragments.get(position) instanceof HostMsgFragment);

                            // 上报tab切换统计
                            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("tab");
                            builder.setRseat(String.valueOf(position));
                            builder.setRpage(tabTitles.get(position));
                            StatsReporter.reportExposure(builder.build());

                            // 通知特效和互动投票当前是否为聊天tab
                            EffectShowManager.getInstance().setSuppressed(TextUtils.equals(TabControl.TabType.TYPE_CHATTING.getKey(),
                                    tabTypes.get(position)));
                            InteractVoteManager.getInstance().setSuppressed(TextUtils.equals(TabControl.TabType.TYPE_CHATTING.getKey(),
                                    tabTypes.get(position)));
                        }
                    }
                });

                viewPager.addOnPageChangeListener(pageChangeListener);
                tabStrip.setViewPager(viewPager);
                tabStrip.setOnPageChangeListener((TabPageChangeListener) pageChangeListener);
                // In drag mode, with the panel pushed down, tapping any tab clicks the handle,
                // which slides the panel back to margin 0.
                tabStrip.setTabClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expanded && !collapsed && dragHandle != null) {
                            dragHandle.performClick();
                        }
                    }
                });

                dragBackground = container.findViewById(R.id.v_drag_bg);
                dragHandle = container.findViewById(R.id.iv_drag_view);
                dragHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between states with animation: when collapsed is true this
                        // pushes the panel down, and when it is false it brings the panel up to
                        // margin 0.
                        setRoomState(!collapsed, true);
                    }
                });
                dragContainer = container.findViewById(R.id.rl_drag);
                dragContainer.setClickable(true);
                // Initial handle state, matching collapsed starting as true.
                dragHandle.setSelected(true);
                dragContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                dragging = true;
                                lastTouchY = event.getRawY();

                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (dragging) {
                                    final float delta = event.getRawY() - lastTouchY;
                                    // Moves of 2 px or less are ignored and lastTouchY is not
                                    // advanced, so slow drags build up until they cross the
                                    // threshold.
                                    if (Math.abs(delta) <= 2) {
                                        break;
                                    }
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                                            .getLayoutParams();
                                    // The new margin is clamped between 0 and getSlotCount() minus
                                    // 70 dp; if that bound is 790 px, a margin of 780 moved by +25
                                    // becomes 790, not 805.
                                    float top = params.topMargin + delta;
                                    top = Math.max(0, top);
                                    top = Math.min(LiveRoomManager.getInstance().getSlotCount()
                                            - DensityUtils.dpToPx(70), top);
                                    if (top != params.topMargin) {
                                        params.topMargin = (int) top;
                                        container.setLayoutParams(params);
                                    }
                                    lastTouchY = event.getRawY();
                                }
                                break;
                            // On release the panel snaps to the nearer end: with a bound of 790
                            // px, a margin of 300 is below 395, so collapsed becomes true and it
                            // animates to 0, while a margin of 500 animates to 790.
                            case MotionEvent.ACTION_UP:
                                dragging = false;
                                lastTouchY = 0;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                                        .getLayoutParams();
                                float height3 = LiveRoomManager.getInstance().getSlotCount()
                                        - DensityUtils.dpToPx(70);
                                collapsed = params.topMargin < (height3 + 0) / 2;
                                float startMargin = params.topMargin;
                                float endMarin = collapsed ? 0 : height3;
                                animateMargin(startMargin, endMarin);
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event to the clickable drag area's own
                        // handling.
                        return false;
                    }
                });

                // Applies the drag visibility and position for the current expanded flag right
                // after wiring.
                updateDragView();
            }
        }

        applyTheme();
    }

    private void updateDragView() {
        if (dragContainer == null) {
            return;
        }
        // Drag mode shows the drag area with a themed background.
        if (expanded) {
            dragContainer.setVisibility(View.VISIBLE);
            float radius = DensityUtils.dpToPx(15);
            // The first four entries carry the 15 dp radius and the last four are 0.
            float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
            Drawable bg = DrawableUtils.solidRoundRectRadii(
                    LiveRoomManager.getInstance().getAppTheme().getBgColor2(), radii);
            dragBackground.setBackground(bg);
            // When collapsed is still true, this moves the panel straight to its lowest margin
            // without animation.
            setRoomState(false, false);
        } else {
            dragContainer.setVisibility(View.GONE);
            setRoomState(true, false);
        }
    }

    /**
     * 应用主题色
     */
    private void applyTheme() {
        ThemeUtils.setBgColor1Background(rootView.findViewById(R.id.ll_tab_content), 0f);
        ThemeUtils.setLineColorBackground(rootView.findViewById(R.id.line));

        AppTheme theme = LiveRoomManager.getInstance().getAppTheme();

        ThemeUtils.setBgColor2Background(rootView.findViewById(R.id.detail_tabs_container), 0f);
        // ColorStateList uses the first state set that matches, so the empty set must come last as
        // the default: a selected, checked or pressed tab gets txtColor1 and any other tab gets
        // txtColor2.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                theme.getTxtColor1(),
                theme.getTxtColor1(),
                theme.getTxtColor1(),
                theme.getTxtColor2()
        };
        tabStrip.setTabTextColor(new ColorStateList(states, colors));
        tabStrip.setIndicatorColor(theme.getBrandColor());
    }

    @Override
    public boolean isRoomClosed() {
        return expanded;
    }

    @Override
    public void onRoomRefreshed() {
        // Leaves drag mode and puts the container back below channel_ly with no margin; addRule
        // replaces any BELOW anchor set earlier to live_player.
        expanded = false;
        collapsed = true;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                .getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.channel_ly);
        params.topMargin = 0;
        container.setLayoutParams(params);
    }

    @Override
    public void hideTabs() {
        clearFragments();
    }

    @Override
    public boolean isTabShowing() {
        return collapsed;
    }

    private void setDragSelected(boolean selected) {
        dragHandle.setSelected(selected);
    }

    @Override
    public Fragment findTabFragment(String type) {
        // Returns null for an unknown type or when fragments is shorter than tabTypes.
        int index = tabTypes.indexOf(type);
        if (index > -1 && fragments.size() > index) {
            return fragments.get(index);
        }
        return null;
    }

    /**
     * 根据tab配置创建fragment并绑定到ViewPager
     */
    private void bindTabs(List<TabControl> tabControls) {

        // Clears again, so bindTabs always starts from empty lists, even when called on its own.
        clearFragments();
        int tabIndex = 0;

        // 绑定tab fragment
        if (tabControls != null && tabControls.size() > 0) {
            // tab控制
            int count = tabControls.size();
            // Tabs the factory returns null for are skipped in all three lists, which keeps the
            // indices aligned; if several tabs are marked default, the last one wins.
            if (tabFactory != null) {
                for (int i = 0; i < count; i++) {
                    TabControl tab = tabControls.get(i);
                    BaseTabFragment fragment = tabFactory.createTab(tab);
                    if (fragment != null) {
                        fragment.setLiveRoom(liveRoom);
                        fragments.add(fragment);
                        tabTitles.add(tab.getDisplayName());
                        tabTypes.add(tab.getType());
                        if (tab.isDefaultTab()) {
                            tabIndex = fragments.indexOf(fragment);
                        }
                    }
                }
            }
            // With one tab or none the strip container is hidden; setShouldExpand(true) is applied
            // for four tabs or fewer.
            if (tabTitles != null && tabTitles.size() <= 1) {
                rootView.findViewById(R.id.detail_tabs_container).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.detail_tabs_container).setVisibility(View.VISIBLE);
            }
            if (tabTitles != null && tabTitles.size() <= 4) {
                tabStrip.setShouldExpand(true);
            } else {
                tabStrip.setShouldExpand(false);
            }
        }

        // A fresh adapter is set on each rebind, and the offscreen limit equals the tab count, so
        // no page is destroyed when the user switches tabs.
        pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), tabStrip);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(fragments, tabTitles);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // setCurrentItem on a page that is already current fires no page-selected callback, so the
        // selection is dispatched explicitly, posted to run after the pager has taken in the new
        // adapter.
        if (pagerAdapter.getCount() > tabIndex) {
            viewPager.setCurrentItem(tabIndex);
            final int selectedIndex = tabIndex;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    ((TabPageChangeListener) pageChangeListener).dispatchTabSelected(selectedIndex);
                }
            });
            // Reports which tab was opened by default.
            if (tabTitles != null && tabTitles.size() > tabIndex) {
                StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder("default_tab");
                builder.setItemList(tabTitles.get(tabIndex));
                StatsReporter.reportAction(builder.build());
            }
        }
    }

    @Override
    public void onStateChanged(boolean status) {
        // The dot goes on the host message tab's position and shows whether McComment commenting
        // is enabled; nothing changes when that tab is absent.
        HostMsgFragment hostMsgFragment = getHostMsgFragment();
        if (hostMsgFragment != null) {
            tabStrip.showDot(fragments.indexOf(hostMsgFragment), McCommentStateManager
                    .getInstance().isMcCommentEnabled());
        }
    }

    @Override
    public void setRoomState(final boolean close, boolean animate) {
        // Does nothing outside drag mode or when the panel is already in the requested state, so
        // repeated calls have no effect.
        if (!expanded || this.collapsed == close) {
            return;
        }
        Logger.d("drag_height", "contentHeight:" + container.getMeasuredHeight() + " height1:"
                + LiveRoomManager.getInstance().getSlotCount()
                + " height2:" + LiveRoomManager.getInstance().getSlotCount());
        this.collapsed = close;
        // The lowest margin is getSlotCount() minus 70 dp; close true moves from there to 0, and
        // close false moves from 0 down to it.
        float param1 = LiveRoomManager.getInstance().getSlotCount() - DensityUtils.dpToPx(70);
        final int startMargin = (int) (close ? param1 : 0);
        final int endMarin = (int) (close ? 0 : param1);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                .getLayoutParams();
        // Both paths re-anchor the container below live_player before its margin changes.
        params.addRule(RelativeLayout.BELOW, R.id.live_player);
        if (animate) {
            animateMargin(startMargin, endMarin);
        } else {
            // Without animation the handle's selected state is updated at once; the animated path
            // updates it in onAnimationEnd.
            setDragSelected(this.collapsed);
            params.topMargin = endMarin;
            container.setLayoutParams(params);
        }
    }

    /**
     * Slides the container's top margin over 300 ms with deceleration, first cancelling any slide
     * still in progress so that two animations never write the margin at once.
     */
    private void animateMargin(float startMargin, float endMarin) {
        if (slideAnimation != null) {
            slideAnimation.cancel();
            container.clearAnimation();
        }
        // Clears any leftover translation so that only the margin decides the position.
        container.setTranslationY(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                .getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.live_player);

        slideAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Blends the two margins by the decelerated fraction: from 790 to 0, a fraction of
                // 0.5 gives 395.
                params.topMargin = (int) (startMargin + (endMarin - startMargin) * interpolatedTime);
                Logger.d("drag_height", "params.topMargin:" + params.topMargin + " startMargin:" + startMargin + " endMargin:" + endMarin + " interpolatedTime:" + interpolatedTime);
                container.setLayoutParams(params);
            }
        };
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads collapsed when the slide ends, so the handle shows the latest target even
                // if that target changed during the animation.
                setDragSelected(collapsed);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        slideAnimation.setDuration(300);
        container.startAnimation(slideAnimation);
    }

    @Override
    public void setLoading(boolean expand) {
        // Turning drag mode on or off also refreshes the drag area's visibility and position.
        expanded = expand;
        updateDragView();
    }

    @Override
    public void setRoomInfo(LiveRoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }

        // Views must exist before tabs are bound; a bind failure is printed and leaves the lists
        // as far as they were filled.
        setupViews();
        hideTabs();

        List<TabControl> tabControls = roomInfo.getTabControl();
        try {
            bindTabs(tabControls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshRoom() {
        // After this the panel no longer gets room info by notification; setRoomInfo can still be
        // called directly.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ACTION_SELECT_TAB);
        McCommentStateManager.getInstance().reset();
        hideTabs();
    }

    @Override
    public void showTab(String type) {
        int index = tabTypes.indexOf(type);
        if (viewPager != null && index >= 0) {
            // Scrolls smoothly to the tab and, in drag mode with the panel pushed down, clicks the
            // handle to bring the panel back up.
            viewPager.setCurrentItem(index, true);
            if (expanded && !collapsed && dragHandle != null) {
                dragHandle.performClick();
            }
        }
    }

    /**
     * Serves pages and titles from its own copies of the panel's lists.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private PagerSlidingTabStrip tabStrip;

        List<Fragment> fragments = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, PagerSlidingTabStrip tabStrip) {
            super(fm);
            this.tabStrip = tabStrip;
        }

        /**
         * Copies rather than keeps the lists, so clearing the panel's lists does not change the
         * adapter until setData is called again; the tab strip is refreshed along with the pager.
         */
        public void setData(List<Fragment> fragments, List<String> tabTitles) {
            this.fragments.clear();
            this.tabTitles.clear();
            this.fragments.addAll(fragments);
            this.tabTitles.addAll(tabTitles);
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
