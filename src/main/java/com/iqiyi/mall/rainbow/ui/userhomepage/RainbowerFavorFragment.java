/*
 * Hosts a user's favorites as six swipeable sub-pages under a row of tab titles. findViews reads
 * the user id and start tab from the arguments set by newInstance and builds one child page per
 * title, in the same order as tabTitles. It then links the indicator to the ViewPager and selects
 * the start tab. The tab index is the shared key, so tabTitles, fragments and pager positions must
 * stay aligned. Tapping the tab that is already selected scrolls that page to the top and reloads
 * its first page.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * <p>Rainbower 收藏Fragment</p>
 * <p>包括：内容/商品/品牌/标签/话题/店铺 子tab</p>
 */

public class RainbowerFavorFragment extends BaseFragment {
    @BindView(R.id.tbl_uhp_favorsubtab)
    MagicIndicator mFavorSubTabLayout;
    @BindView(R.id.vp_uhp_favor)
    ViewPager mViewPager;

    /* 片段合集*/
    private final List<UserHomeBaseFragment> fragments = new ArrayList<>();
    /**
     * Order must match the pages added in findViews, because the same index picks both the title
     * and the page.
     */
    private String[] tabTitles = new String[]{"内容","商品","品牌","标签","话题","店铺"};
    /**
     * Index of the tab selected once the view is built.
     */
    int subIndex;
    String rainbowerId;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_uhp_user_favor;
    }

    @Override
    protected void findViews(View rootView) {
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if(bundle != null){
            // getInt returns 0 when the key is missing, so the first tab is the default.
            subIndex = bundle.getInt("KEY_RAINBOWER_ITEMSUBINDEX");
            rainbowerId = bundle.getString("key_rainbower_id");
            // Out-of-range values fall back to the first tab; with six titles the valid range is 0
            // to 5.
            if(subIndex < 0 || subIndex >= tabTitles.length) {
                subIndex = 0;
            }
        }

        // The adapter reads the outer fragments list on demand, so the pages added below are seen
        // once it is set on the pager.
        FavorPagerAdapter adapter = new FavorPagerAdapter(getChildFragmentManager());

        // 子Page
        /* 收藏合集片段*/
        fragments.add(FavorContentFragment.newInstance(getRainbowerId()));
        fragments.add(FavorProductFragment.newInstance(getRainbowerId()));
        fragments.add(FavorBrandFragment.newInstance(getRainbowerId()));
        fragments.add(FavorTagListFragment.newInstance(getRainbowerId()));
        fragments.add(FavorTopicListFragment.newInstance(getRainbowerId()));
        fragments.add(FavorShopFragment.newInstance(getRainbowerId()));

        // Tabs are set up before the pager gets its adapter; setCurrentItem then selects the
        // clamped start tab, and the bound indicator follows.
        setupTabs();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(subIndex);
    }

    /**
     * Returns the cached id, re-reading it from the arguments when it is null or empty; the result
     * can still be null if no arguments were set.
     */
    public String getRainbowerId(){
        if(StringUtils.isEmpty(rainbowerId)){
            Bundle bundle = getArguments();
            if(bundle != null){
                rainbowerId = bundle.getString("key_rainbower_id");
            }
        }
        return rainbowerId;
    }

    /**
     * 初始化Indicator
     */
    private void setupTabs() {
        // 滑动导航
        final TabScrollNavigator navigator = new TabScrollNavigator(getContext());
        navigator.setSmoothScroll(true);
        // 标题/指示器 adapter
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title gets a fixed 56 dp width, grey text when idle and the indicator's
                // color when selected.
                TabIndicatorTitleView titleView = new TabIndicatorTitleView(context);
                titleView.setNormalColor(0xff999999);
                titleView.setSelectedColor(0xff36d4b5);
                titleView.setText(tabTitles[index]);
                titleView.setTextSize(12);
                //期望所有item尺寸一致
                titleView.setWidth(DeviceUtil.dip2px(56));

                titleView.setBackgroundResource(R.drawable.shape_favor_tab_indicator_normal);
                // A tap on another tab only switches page. A tap on the current tab scrolls that
                // page's list to position 0 and calls loadFirstPage, but only when the page
                // exposes a pull recycler.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换Page
                        if(mViewPager.getCurrentItem() != index){
                            mViewPager.setCurrentItem(index);
                        } else {
                            //回到顶部并刷新
                            UserHomeBaseFragment fragment = fragments.get(index);
                            if(fragment != null) {
                                if(fragment.getPullRecycler() != null){
                                    fragment.getPullRecycler().smoothScrollToPosition(0);

                                    fragment.loadFirstPage();
                                }
                            }
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Drawn in the selected-title color; the background swap in TabIndicatorTitleView
                // also marks the selected tab.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(0xff36d4b5);
                indicator.setLineWidth(DeviceUtil.dip2px(0));
                return indicator;
            }
        };
        //插入adapter
        navigator.setAdapter(adapter);
        // The navigator gets its adapter before it is attached, and ViewPagerHelper.bind below
        // forwards the pager's scroll and selection events to the indicator.
        mFavorSubTabLayout.setNavigator(navigator);


        //与viewPager 绑定  相互依赖
        ViewPagerHelper.bind(mFavorSubTabLayout, mViewPager);

        // 标题之间的间距
        LinearLayout titleContainer = navigator.getTitleContainer();
        // The middle-only divider is a transparent ColorDrawable that reports a 10 dp intrinsic
        // width, which leaves a 10 dp gap between adjacent titles and none at the ends.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DeviceUtil.dip2px(10);
            }
        });
    }

    /**
     * 创建fragment实例对象
     */
    public static RainbowerFavorFragment newInstance( String rainbowerId,int favorSubIndex){
        // These keys must match the ones read in findViews and getRainbowerId.
        RainbowerFavorFragment instance = new RainbowerFavorFragment();
        // 参数bundle
        Bundle b = new Bundle();
        b.putString("key_rainbower_id",rainbowerId);
        b.putInt("KEY_RAINBOWER_ITEMSUBINDEX", favorSubIndex);
        instance.setArguments(b);

        return instance;
    }


    public class TabScrollNavigator extends CommonNavigator {

        public TabScrollNavigator(Context context) {
            super(context);
        }

        @Override
        public void setAdapter(CommonNavigatorAdapter adapter) {
            // Padding is reapplied on every adapter set: 15 dp on the left and 7 dp on the other
            // sides.
            super.setAdapter(adapter);

            // indicator左侧留一点空间
            setPadding(DeviceUtil.dip2px(15), DeviceUtil.dip2px(7), DeviceUtil.dip2px(7), DeviceUtil.dip2px(7));
        }

    }

    /**
     * onDeselected sets the normal background and onSelected the selected one. onEnter and onLeave
     * only call super.
     */
    public class TabIndicatorTitleView extends SimplePagerTitleView {
        public TabIndicatorTitleView(Context context) {
            super(context);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);

            setBackgroundResource(R.drawable.shape_favor_tab_indicator_normal);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);

            setBackgroundResource(R.drawable.shape_favor_tab_indicator_select);
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }
    /**
     * Serves pages straight from the outer fragments list; the count follows that list, and a
     * position past its end yields null.
     */
    public class FavorPagerAdapter extends FragmentPagerAdapter {


        public FavorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getCount() > position ? fragments.get(position) : null;
        }
    }
}
