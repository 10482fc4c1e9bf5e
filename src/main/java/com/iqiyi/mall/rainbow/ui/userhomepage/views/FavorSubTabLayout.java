/*
 * A TabLayout that, when built from XML, adds four fixed text tabs and stretches them to equal
 * widths with 30dp side margins. Both constructors call initTabs, which adds the tabs and posts
 * setTabSpacing to the view's message queue so it runs after construction has returned.
 * setTabSpacing reaches the tab-strip LinearLayout through reflection on TabLayout's fields.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class FavorSubTabLayout extends TabLayout {
    private String[] tabTitles = new String[]{"内容", "商品", "标签", "话题"};
    public FavorSubTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    public FavorSubTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs();
    }
    //调整Tab大小

    public void setTabSpacing(final TabLayout tabLayout, int leftDP, int rightDP) {
        // Reflection looks at the direct superclass of the passed layout, so TabLayout's fields
        // are found only when the layout is a direct TabLayout subclass, as this class is.
        Class<?> tabLayoutClass = tabLayout.getClass().getSuperclass();
        Field tabStripField = null;
        try {
            // A second field name is tried if the first is absent; if neither exists the method
            // returns with the tabs unchanged.
            tabStripField = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            try {
                tabStripField = tabLayoutClass.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }

        }
        if (tabStripField == null) {
            return;
        }

        // Required so a non-public field can be read by get below.
        tabStripField.setAccessible(true);

        LinearLayout tabStrip = null;
        try {
            tabStrip = (LinearLayout) tabStripField.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dips convert with the system display metrics and truncate to int; 30dp at density 2.75
        // gives 82.5, stored as 82.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDP, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDP, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip whatever its title
            // length; padding is cleared so only the margins space the tabs.
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
        }
    }

    //设置显示tab标题
    public void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            // Indices match the title order because the constructor starts from an empty layout.
            addTab(newTab());
            Tab tab = getTabAt(i);
            tab .setText(tabTitles[i]);
        }
        post(new Runnable() {
            @Override
            public void run() {
                setTabSpacing(FavorSubTabLayout.this, 30, 30);
            }
        });

    }
}
