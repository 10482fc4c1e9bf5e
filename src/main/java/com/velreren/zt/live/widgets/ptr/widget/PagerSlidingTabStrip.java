/*
 * Builds one text tab per page of the attached pager's adapter inside a horizontal scroller, and
 * marks the current page's tab with an underline. setViewPager hooks the pager so selections
 * redraw the marks and scroll states reach a delegate. Any change of size, colour, expansion or
 * dots rebuilds every tab through notifyDataSetChanged, which ends by reapplying the selection.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.base.util.DensityUtils;

/**
 * The tab titles of a pager in a row: the selected one is marked with an underline, a tap
 * selects its page, and a tab may carry a dot (something new there).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroller's only child; it holds the tabs in page order, so child i is page i.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private View.OnClickListener tabClickListener;
    /**
     * Applied as a state list; tabs are marked selected, so a list with a selected state colours
     * the current tab differently.
     */
    private ColorStateList textColor = ColorStateList.valueOf(Color.WHITE);
    private int textSizePx = DensityUtils.dp2px(14f);
    private int indicatorColor = Color.parseColor("#FFFF3366");
    private boolean shouldExpand;
    /**
     * Page indexes that carry a dot; they persist across rebuilds and are not shifted when pages
     * change.
     */
    private final java.util.Set<Integer> dots = new java.util.HashSet<>();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Selections come from the pager itself; scroll progress is not passed on, and the
        // delegate hears only scroll state changes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs now in case the pager already has an adapter; with none, the strip stays
        // empty.
        notifyDataSetChanged();
    }

    /** Told of the pager's scroll states through the strip (it hears selections from the pager). */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setTabClickListener(View.OnClickListener listener) {
        tabClickListener = listener;
    }

    public void setTextSize(int px) {
        textSizePx = px;
        notifyDataSetChanged();
    }

    public void setTabTextColor(ColorStateList color) {
        textColor = color;
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateSelection();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // With fill viewport on, the weight-1 tabs share the full width; otherwise each tab is as
        // wide as its text and the row can scroll.
        setFillViewport(shouldExpand);
        notifyDataSetChanged();
    }

    /** Shows or hides the dot on the tab at index. */
    public void showDot(int index, boolean show) {
        if (show) {
            // Set semantics: showing a dot twice or hiding one not shown changes nothing, though
            // the tabs are rebuilt either way.
            dots.add(index);
        } else {
            dots.remove(index);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's titles. */
    public void notifyDataSetChanged() {
        // All tabs are dropped first; with no pager or adapter the strip is left empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // The dot is a bullet appended to the title text, e.g. a page titled News shows as
            // "News •".
            tab.setText(dots.contains(i) ? title + " •" : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dp2px(12f);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the page changes, the pager's onPageSelected moves the underline.
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v);
                    }
                }
            });
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        updateSelection();
    }

    private void updateSelection() {
        // -1 when there is no pager, so no tab is marked.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == current;
            tab.setSelected(selected);
            if (selected) {
                // A 2 dp line in the indicator colour, stretched across the tab's bottom; a fresh
                // drawable on every update, so colour changes take effect.
                android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
                line.setColor(indicatorColor);
                line.setSize(1, DensityUtils.dp2px(2f));
                android.graphics.drawable.LayerDrawable underline = new android.graphics.drawable.LayerDrawable(
                        new android.graphics.drawable.Drawable[]{line});
                underline.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                tab.setBackground(underline);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
