/*
 * Builds a TabLayout whose tabs are custom views inflated from a list of title-and-icon TabItems,
 * with vertical dividers between them. setTabItems must run first to create the tabs;
 * setOnTabClickListener then walks those tabs and attaches one shared listener to each tab's
 * container, tagging it with the tab index so the listener can tell which tab was hit.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;

import java.util.ArrayList;
import java.util.Objects;

public class ContentFavorTabLayout extends TabLayout {
    public ContentFavorTabLayout(Context context) {
        super(context);
    }

    public ContentFavorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentFavorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabItems(ArrayList<TabItem> tabItemList) {
        // An empty list returns before the divider styling as well, so the strip is left
        // untouched.
        if (tabItemList.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabItemList.size(); i++) {

            addTab(newTab());
            // getTabAt(i) is the tab just added only when the layout held no tabs before this
            // call; existing tabs would shift the indices.
            Tab tab = Objects.requireNonNull(getTabAt(i));

            tab.setCustomView(createTabView(tabItemList.get(i)));

        }

        // The first child of a TabLayout is its tab strip LinearLayout; SHOW_DIVIDER_MIDDLE places
        // the divider between tabs but not before the first or after the last, and the padding
        // insets it 15dp at each end.
        LinearLayout tabStripLinearLayout = ((LinearLayout) getChildAt(0));
        tabStripLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStripLinearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.
                shape_uhp_tab_divider_vertical));
        tabStripLinearLayout.setDividerPadding(DeviceUtil.dip2px(15));

    }

    private View createTabView(TabItem tabItem) {

        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View tabItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_uhp_content_favor, null);

        TextView textView = tabItemView.findViewById(R.id.tv_tab);
        ImageView iv_tab = tabItemView.findViewById(R.id.iv_tab);
        // Both lookups are null-checked, so a layout lacking tv_tab or iv_tab still yields a tab.
        if (textView != null) {

            textView.setText(tabItem.title);
        }
        if (iv_tab != null) {

            iv_tab.setImageResource(tabItem.iconRes);
        }
        return tabItemView;
    }

    public void setOnTabClickListener(OnClickListener clickListener) {
        // Only tabs that exist now and have a custom view are wired; tabs added later get no
        // listener.
        for (int i = 0; i < getTabCount(); i++) {
            if (getTabAt(i).getCustomView() != null) {
                // The listener goes on the custom view's parent, the tab's own view, so the whole
                // tab area responds; its tag is the Integer index, e.g. 2 for the third tab.
                ViewParent parent = getTabAt(i).getCustomView().getParent();
                ((View) parent).setTag(i);

                ((View) parent).setOnClickListener(clickListener);
            }

        }
    }

    /**
     * Pairs a title with a drawable resource id; the package-private fields are read directly by
     * createTabView.
     */
    public static class TabItem {

        String title;
        int iconRes;

        public TabItem(String title, int res) {
            this.title = title;

            iconRes = res;
        }
    }
}
