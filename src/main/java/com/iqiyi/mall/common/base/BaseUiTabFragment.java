/*
 * Tab container fragment: a subclass supplies its child fragments, a tab view class and a tab
 * style, and this class wires them into a pager inside the fragment_tab layout. initView finds the
 * containers, then initVewPager fills fragments, builds the tab view by reflection, creates the
 * adapter on the child fragment manager and turns off swiping, so pages change only through
 * changePage or a -1000 message. Back presses are offered to visible children before this
 * fragment's own handling.
 */
package com.iqiyi.mall.common.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.view.recyclerview.BaseTabView;
import com.iqiyi.mall.common.view.recyclerview.NotifiableFragmentPagerAdapter;
import com.iqiyi.mall.common.view.recyclerview.SlideViewPager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public abstract class BaseUiTabFragment extends BaseUiFragment implements NotifiableFragmentPagerAdapter.OnPageChangedListener {

    public enum TabStyle {
        NONE, TOP, BOTTOM, TOP_SCROLL
    }


    protected RelativeLayout rl_bottom;
    protected RelativeLayout rl_top;
    protected RelativeLayout rl_header;
    protected RelativeLayout rl_body;
    private RelativeLayout rl_page;
    protected NotifiableFragmentPagerAdapter pagerAdapter;
    /**
     * Filled once by attachFragments during initVewPager; its order is the page order, and the
     * adapter reads it for both count and items.
     */
    protected final ArrayList<BaseUiFragment> fragments = new ArrayList<BaseUiFragment>();
    protected SlideViewPager viewPager;//ViewPager

    protected BaseTabView tabView;

    protected abstract int getDefaultSelectd();

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_tab;
    }

    protected abstract TabStyle getTabStyle();


    protected abstract void attachFragments(ArrayList<BaseUiFragment> fragements);

    protected abstract Class getTabViewClass();


    @Override
    @CallSuper
    protected void initView(View mRootView) {
        super.initView(mRootView);
        viewPager = mRootView.findViewById(R.id.viewPager);

        rl_body = mRootView.findViewById(R.id.rl_body);
        // The containers must be found before initVewPager, because the tab view is built into
        // rl_top or rl_bottom.
        rl_page = mRootView.findViewById(R.id.rl_page);

        rl_top = mRootView.findViewById(R.id.rl_top);
        rl_header = mRootView.findViewById(R.id.rl_header);
        rl_bottom = mRootView.findViewById(R.id.rl_bottom);
        initVewPager();
        // Passing a null listener still makes rl_page clickable, so it takes taps that would
        // otherwise reach views behind the page.
        rl_page.setOnClickListener(null);

    }

    /**
     * The one-argument obtainMessage reaches this override too, while the three-argument form
     * bypasses it. For -1000, data must be an Integer page index.
     */
    @Override
    public void obtainMessage(int requestCode, Object data) {
        super.obtainMessage(requestCode, data);

        if (requestCode == -1000) {
            if (data != null) {
                changePage((int) data);
            }
        }
    }


    protected void changePage(int position) {
        logDebug("changePage : position = " + position);
        // Skips setCurrentItem when the pager is already on that page.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    protected void enableSlide(boolean enable) {
        viewPager.enableScroll(enable);
        viewPager.enableSlide(enable);
    }

    protected void initVewPager() {
        attachFragments(fragments);
        if (getTabViewClass() != null) {
            try {
                // The tab view class needs a constructor taking (BaseUiFragment, ViewGroup); any
                // reflection failure is printed and tabView stays null.
                Constructor constructor = getTabViewClass().getDeclaredConstructor(BaseUiFragment.class, ViewGroup.class);
                constructor.setAccessible(true);
                // Only TOP and BOTTOM create a tab view; NONE and TOP_SCROLL leave tabView null,
                // so no tab bar is shown.
                switch (getTabStyle()) {
                    case TOP:
                        tabView = (BaseTabView) constructor.newInstance(this, rl_top);
                        break;
                    case BOTTOM:
                        tabView = (BaseTabView) constructor.newInstance(this, rl_bottom);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tabView != null) {
            tabView.show();
        }
        buildMyAdapter();
        // Keeps up to three pages on each side of the current one alive; with four tabs, every
        // page stays created from any position.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.setOnPageChangedListener(this);
        // Swiping is off by default; enableSlide(true) turns it back on.
        viewPager.enableScroll(false);
        viewPager.enableSlide(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                logDebug("viewPager onPageScrolled:position = " + position + ",positionOffset = " + positionOffset + ",positionOffsetPixels = " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    protected void buildMyAdapter() {
        // Each adapter method defers to an overridable method here, so subclasses change paging
        // without replacing the adapter.
        pagerAdapter = new NotifiableFragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return getPageCounts();
            }


            @Override
            public Fragment getItem(final int position) {
                return getPagerFragment(position);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Only marks the default tab in the tab view; it does not call setCurrentItem on the
        // pager.
        setSelectedItem(getDefaultSelectd());
    }


    protected int getPageCounts() {
        return fragments.size();
    }


    protected Fragment getPagerFragment(final int position) {
        // Positions at or beyond the count give null.
        if (position >= (getPageCounts())) {
            return null;
        }
        BaseUiFragment fragment = fragments.get(position);
        // Links the child back to this container before the pager hosts it.
        fragment.setParent(this);
        return fragment;
    }

    protected String getTabTitle(final int position) {
        if (position >= (getPageCounts())) {
            return null;
        }
        return tabView.getPageTitle(position);
    }


    protected void setSelectedItem(int position) {
        logDebug("setSelectedItem:position = " + position);
        if (viewPager == null) {
            return;
        }
        if (tabView != null) {
            tabView.setSelectedView(position);
        }
    }


    public NotifiableFragmentPagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    protected ViewGroup getTitleView() {
        return rl_header;
    }

    protected ViewGroup getBodyView() {
        return rl_body;
    }

    protected ViewGroup getPageView() {
        return rl_page;
    }

    protected SlideViewPager getViewPager() {
        return viewPager;
    }

    protected ArrayList<BaseUiFragment> getFragments() {
        return fragments;
    }


    public void setBackgroundColor(int color) {
        rl_page.setBackgroundColor(color);
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        logDebug("onPageChanged : " + oldPosition + ", " + newPosition);
    }

    @Override
    public boolean onBackPressed() {
        logDebug("onBackPressed()");
        for (int i = 0; i < fragments.size(); i++) {
            // Uses Fragment.isHidden from show and hide transactions, not the isHidden field;
            // children are asked in list order, the first that consumes the press ends the search,
            // and otherwise the base returns false.
            if ((!fragments.get(i).isHidden()) && fragments.get(i).onBackPressed()) {
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    protected String tag() {
        return "BaseUiTabFragment";
    }
}
