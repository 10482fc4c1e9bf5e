/*
 * A TabLayout whose tabs use a custom view with a title and an icon background. setTabs appends
 * one tab per TabItem and attaches its custom view; setOnTabClickListener must be called after
 * that, since it only walks tabs that already exist and puts the listener, tagged with the tab
 * index, on each custom view's parent.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.mall.rainbow.R;

import java.util.ArrayList;
import java.util.Objects;

public class TagDetailTabLayout extends TabLayout {
    public TagDetailTabLayout(Context context) {
        super(context);
    }

    public void setTabs(ArrayList<TabItem> items) {
        // An empty list adds nothing; a null list throws. Indexing from 0 assumes the layout has
        // no tabs yet.
        if (items.size() <= 0) return;
        for (int i = 0; i < items.size(); i++) {
            addTab(newTab());
            View root = createTabView(items.get(i));
            Objects.requireNonNull(getTabAt(i)).setCustomView(root);
        }

    }

    private  View createTabView(TabItem item){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_detail_tab,null);
        TextView tab = root.findViewById(R.id.tv_tab);
        View icon = root.findViewById(R.id.iv_tab);
        if (tab != null) {
            tab.setText(item.title);
        }

         if (icon!=null){
            // The icon resource is set as the view's background, not as an image source.
            icon.setBackgroundResource(item.iconRes);
        }
        return root;
    }
    public void setOnTabClickListener(OnClickListener listener) {
        for (int i = 0; i < getTabCount(); i++) {
            if (getTabAt(i).getCustomView() != null) {
                // The parent of the custom view is the tab's own view, so the whole tab takes the
                // click; its tag holds the index, so a shared listener reads 2 from the third tab.
                View p = (View) getTabAt(i).getCustomView().getParent();
                p.setTag(i);
                p.setOnClickListener(listener);
            }
        }
    }



    public TagDetailTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagDetailTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static class TabItem {
        int iconRes;
        String title;

        public TabItem(String title , int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }
}
