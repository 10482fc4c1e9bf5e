/*
 * Shows one tab per ViewPager page in a row and draws an indicator that slides under the current
 * tab. setViewPager wraps the androidx or support ViewPager in the private Pager type, listens for
 * scrolls and selections, and builds tabs through notifyDataSetChanged. Scroll callbacks store a
 * position and fraction that onDraw uses to slide the indicator between neighbouring tabs;
 * selection callbacks mark the chosen tab. Text colour, text size, tab provider and customizer
 * only reach tabs built afterwards, so set them before setViewPager or call notifyDataSetChanged
 * again.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Tab strip for a ViewPager: one tab per page (a RadioButton showing the page title, or a view
 * from the custom tab provider), the current tab marked selected, an indicator under it and an
 * underline along the bottom. Clicking a tab shows its page. Works with the androidx and the
 * support ViewPager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Makes the view of the tab at a position instead of the default RadioButton. */
    public interface CustomTabProvider {
        View getCustomTabView(int position);
    }

    /** Fills in a default tab after it is made. */
    public interface TabCustomizer {
        void customizeTab(RadioButton button, int position, String title);
    }

    /**
     * Lets the rest of the class treat both ViewPager classes as one type.
     */
    private interface Pager {
        int getCount();

        CharSequence getTitle(int position);

        int getCurrentItem();

        void setCurrentItem(int position);
    }

    /**
     * The scroll view's only child; the tab at child index i belongs to page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Pager pager;
    private CustomTabProvider customTabProvider;
    private TabCustomizer tabCustomizer;
    private OnClickListener tabClickListener;
    private ColorStateList textColor;
    private int textSizePx;
    /**
     * In pixels; zero or less hides the indicator.
     */
    private int indicatorHeight;
    /**
     * Zero makes the indicator as wide as the tab; a positive value gives a fixed width centred on
     * it.
     */
    private int indicatorWidth;
    private ColorStateList indicatorColor = ColorStateList.valueOf(0xFF444444);
    /**
     * Zero means no underline is drawn.
     */
    private int underlineColor;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Stretches the container to the view's width so the weighted tabs share it.
        setFillViewport(true);
        // Needed for onDraw to draw the indicator and underline.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Default of 2 dp in pixels; at density 3 that is 6 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setViewPager(final androidx.viewpager.widget.ViewPager viewPager) {
        pager = new Pager() {
            public int getCount() {
                // With no adapter there are zero pages and so no tabs.
                return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            }

            public CharSequence getTitle(int position) {
                // Only called from the build loop, which runs only when getCount found an adapter.
                return viewPager.getAdapter().getPageTitle(position);
            }

            public int getCurrentItem() {
                return viewPager.getCurrentItem();
            }

            public void setCurrentItem(int position) {
                viewPager.setCurrentItem(position);
            }
        };
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Builds the tabs at once and marks the pager's current page.
        notifyDataSetChanged();
    }

    public void setViewPager(final android.support.v4.view.ViewPager viewPager) {
        pager = new Pager() {
            public int getCount() {
                return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            }

            public CharSequence getTitle(int position) {
                return viewPager.getAdapter().getPageTitle(position);
            }

            public int getCurrentItem() {
                return viewPager.getCurrentItem();
            }

            public void setCurrentItem(int position) {
                viewPager.setCurrentItem(position);
            }
        };
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's pages. */
    public void notifyDataSetChanged() {
        // Old tabs are removed even when no pager is set, leaving the strip empty.
        tabsContainer.removeAllViews();
        if (pager == null) return;
        int count = pager.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getTitle(i);
            View tab;
            if (customTabProvider != null) {
                // A provided view is used as is; text colour, size and the customizer are not
                // applied to it.
                tab = customTabProvider.getCustomTabView(i);
            } else {
                RadioButton button = new RadioButton(getContext());
                // Removes the radio circle and background so only the text shows; selection then
                // shows through checked or selected text colours.
                button.setButtonDrawable(null);
                button.setBackground(null);
                button.setGravity(Gravity.CENTER);
                button.setText(title);
                if (textColor != null) button.setTextColor(textColor);
                if (textSizePx > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                if (tabCustomizer != null) {
                    tabCustomizer.customizeTab(button, i, title != null ? title.toString() : null);
                }
                tab = button;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer listener runs before the page is switched.
                    if (tabClickListener != null) tabClickListener.onClick(v);
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    /**
     * Moves only the indicator; which tab is marked selected changes only in select.
     */
    private void onScrolled(int position, float offset) {
        currentPosition = position;
        currentOffset = offset;
        invalidate();
    }

    private void select(int position) {
        currentPosition = position;
        // Zeroing the offset makes the indicator snap to the chosen tab.
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // View-group tabs go through the overridable setTabSelected; a RadioButton is also
            // checked so its checked-state colours apply.
            if (tab instanceof ViewGroup) {
                setTabSelected((ViewGroup) tab, i == position);
            } else {
                tab.setSelected(i == position);
                if (tab instanceof RadioButton) ((RadioButton) tab).setChecked(i == position);
            }
        }
        invalidate();
    }

    /** Marks a tab view (a view group) as the current one or not. */
    protected void setTabSelected(ViewGroup tab, boolean selected) {
        tab.setSelected(selected);
        // Reaches direct children only, not deeper views.
        for (int i = 0; i < tab.getChildCount(); i++) tab.getChildAt(i).setSelected(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (underlineColor != 0) {
            paint.setColor(underlineColor);
            // A 1 px line across the whole container along the bottom edge.
            canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, paint);
        }
        // getChildAt gives null for a position outside the tabs, for example before any are built.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null || indicatorHeight <= 0) return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // With the current tab at 0 to 200, the next at 200 to 400 and offset 0.25, the
            // indicator spans 50 to 250.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            // With width 60 and centre 150, the indicator spans 120 to 180.
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // The colour follows the current tab's state, so a selected tab can take its own indicator
        // colour.
        paint.setColor(indicatorColor.getColorForState(current.getDrawableState(), indicatorColor.getDefaultColor()));
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setCustomTabProvider(CustomTabProvider provider) {
        customTabProvider = provider;
    }

    public void setTabCustomizer(TabCustomizer customizer) {
        tabCustomizer = customizer;
    }

    public void setTabClickListener(OnClickListener listener) {
        tabClickListener = listener;
    }

    public void setTextColorResource(int resId) {
        // A colour state list lets checked tabs show a different text colour.
        textColor = getResources().getColorStateList(resId, getContext().getTheme());
    }

    /**
     * Zero or less leaves the RadioButton's default size.
     */
    public void setTextSize(int px) {
        textSizePx = px;
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
        invalidate();
    }

    public void setIndicatorColor(ColorStateList color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }
}
