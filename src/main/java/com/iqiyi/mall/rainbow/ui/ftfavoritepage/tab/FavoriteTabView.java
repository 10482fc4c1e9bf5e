/*
 * Tab header for the favorites page: it inflates its layout, finds the sliding tab strip in it,
 * styles the strip and installs a provider that draws each tab as a FavoriteTabItemView. A
 * ViewPager is attached afterwards through setViewPager, and notifyDataSetChanged asks the strip
 * to rebuild its tabs. initView must run before setViewPager, since the strip field is only set
 * there.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseTabView;
import com.iqiyi.mall.rainbow.R;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

@Keep
public class FavoriteTabView extends BaseTabView {
    private PagerSlidingTabStrip mTabStrip;

    public FavoriteTabView(BaseUiFragment baseUiFragment, ViewGroup viewGroup) {
        super(baseUiFragment, viewGroup);
    }

    void configView() {
        mTabStrip.setCustomTabProvider(position -> {
            FavoriteTabItemView tabItemView = new FavoriteTabItemView(getContext());
            // Position 0 gets the goods label and every later position the posts label, which
            // matches getPageTitle for positions 0 and 1.
            switch (position) {
                case 0:
                    tabItemView.setName("商品");
                    break;
                default:
                    tabItemView.setName("帖子");
            }
            return tabItemView;
        });
    }

    @Override
    public void initView(Context context, View view) {
        mTabStrip = view.findViewById(R.id.content_tab_layout);
        mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTabStrip.setTextColorResource(R.color.selector_tab_text_color_ftfavorite);
        mTabStrip.setTextSize(dip2px(14));
        configView();
    }

    public void notifyDataSetChanged(boolean changeTab) {
        // The null check lets this be called before initView has found the strip, in which case
        // nothing happens.
        if (mTabStrip != null) {
            mTabStrip.notifyDataSetChanged();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mTabStrip.setViewPager(viewPager);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.view_ftfavorite_tab;
    }

    @Override
    public String getPageTitle(int i) {
        // Only positions 0 and 1 have titles; any other index falls through to null.
        switch (i) {
            case 0:
                return "商品";
            case 1:
                return "帖子";
        }
        return null;
    }
}
