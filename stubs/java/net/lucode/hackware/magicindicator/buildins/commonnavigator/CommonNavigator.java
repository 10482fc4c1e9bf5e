/* Stand-in for the MagicIndicator tab library (not served by a registry): the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A scrolling row of titles from the adapter, with the adapter's indicator laid over it. */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private boolean mSmoothScroll;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                }
            });
        }
        build();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void build() {
        mTitleContainer.removeAllViews();
        if (mIndicator != null) mContent.removeView((View) mIndicator);
        mIndicator = null;
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) onPageSelected(Math.min(mSelected, count - 1));
    }

    /**
     * Only the indicator follows the scroll here: titles never get onEnter or onLeave calls, so
     * they change colour only through onSelected and onDeselected, unlike the library, which calls
     * them while the pager scrolls between pages.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleContainer.getChildCount();
        if (mIndicator == null || count == 0) return;
        int[] lefts = new int[count];
        int[] rights = new int[count];
        for (int i = 0; i < count; i++) {
            lefts[i] = mTitleContainer.getChildAt(i).getLeft();
            rights[i] = mTitleContainer.getChildAt(i).getRight();
        }
        mIndicator.onPageScrolled(position, positionOffset, lefts, rights);
    }

    public void onPageSelected(int position) {
        mSelected = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        onPageScrolled(position, 0f, 0);
        if (position < count) {
            View v = mTitleContainer.getChildAt(position);
            int x = v.getLeft() - (mScrollView.getWidth() - v.getWidth()) / 2;
            if (mSmoothScroll) mScrollView.smoothScrollTo(x, 0);
            else mScrollView.scrollTo(x, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
