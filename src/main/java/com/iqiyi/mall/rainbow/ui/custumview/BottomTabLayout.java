/*
 * Lays out a horizontal bottom bar of five equally wide tabs, built in initView from parallel
 * lists of label strings and normal and selected drawables. The middle tab, index 2, is flagged as
 * a big icon. Each tab reports its gestures back here, and they are passed on to the single outer
 * listener set through setTabOperListener. The layout remembers the selected index and moves the
 * selected state between children in setCurrentTab. It also keeps a reference to the cart tab for
 * the badge count, and it subscribes to a message-tips notification only while attached to a
 * window.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.TabItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部TABLayout
 **/
public class BottomTabLayout extends LinearLayout implements BottomTabItemView.OnTabOperListener, NotificationUtil.NotificationCenterDelegate {

    protected int selectViewIndex = 0;
    /**
     * initView overwrites this with 5 before any tab is built. The value bounds isValidIndex and
     * isLastTab.
     */
    protected int tabCount = 4;

    protected BottomTabItemView.OnTabOperListener listener;

    protected int cartNum = 0;
    protected BottomTabItemView cartItemView;

    protected List<Integer> iconArray = new ArrayList<>();
    protected List<Integer> iconSelectedArray = new ArrayList<>();
    protected List<Integer> txtArray = new ArrayList<>();

    protected List<TabItem> tabs;
    private BottomTabItemView messageItemView;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Width 0 with weight 1 gives every tab an equal share of the row. The cart tab is recognised
     * only here, at creation, by matching its text to the tab_shopcart string, so later text
     * changes made through initData do not move cartItemView.
     */
    protected BottomTabItemView getBarView(int index, TabItem item) {
        BottomTabItemView view = new BottomTabItemView(getContext());
        view.setOnTabOperListener(this);
        view.setTabItem(index, item);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        view.setLayoutParams(lp);

        if (getContext().getString(R.string.tab_shopcart).equals(item.text)) {
            messageItemView = view;
            cartItemView = view;
        }

        return view;
    }

    public int getCurrentSelectIndex() {
        return selectViewIndex;
    }

    /**
     * An index outside 0..tabCount-1 falls back to the first tab; for example, 7 with five tabs
     * returns tabs.get(0).
     */
    public TabItem getTabItem(int index) {
        if (tabs == null || tabs.isEmpty()) {
            return tabs.get(0);
        }
        return isValidIndex(index) ? tabs.get(index) : tabs.get(0);
    }

    /**
     * Replaces tabs and rebinds the existing children in order, up to tabCount. With 7 items only
     * the first 5 are applied; with 3 items, children 3 and 4 keep their old data. Null or empty
     * input changes nothing. The selected state is not reapplied here.
     */
    public void initData(List<TabItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.tabs = list;
        int size = list.size();
        for (int i = 0; i < tabCount && i < size; i++) {
            TabItem item = tabs.get(i);
            View view = getChildAt(i);
            if (view instanceof BottomTabItemView) {
                ((BottomTabItemView)view).setTabItem(i, item);
            }
        }
    }

    protected void initView() {
        setOrientation(HORIZONTAL);

        // Each list below needs at least tabCount entries, since the loop reads index i from all
        // three.
        tabCount = 5;

        txtArray.addAll(Arrays.asList(R.string.tab_home, R.string.tab_goods, R.string.tab_b, R.string.tab_shopcart, R.string.tab_mine));
        iconArray.addAll(Arrays.asList(R.drawable.fourtry_tab_home_default, R.drawable.fourtry_tab_all_default, R.drawable.fourtry_tab_home_social, R.drawable.fourtry_tab_shop_default, R.drawable.fourtry_tab_my_default));
        iconSelectedArray.addAll(Arrays.asList(R.drawable.fourtry_tab_home_selected, R.drawable.fourtry_tab_all_selected, R.drawable.fourtry_tab_home_add, R.drawable.fourtry_tab_shop_selected, R.drawable.fourtry_tab_my_selected));

        tabs = new ArrayList<>();
        for (int i = 0; i < tabCount; i ++) {
            TabItem item = new TabItem();
            item.text = getContext().getString(txtArray.get(i));
            item.iconRes = iconArray.get(i);
            item.selectedIconRes = iconSelectedArray.get(i);
            // Only the third tab gets the big-icon resizing in BottomTabItemView.setSelected.
            if (i == 2) {
                item.isBigIcon = true;
            }
            tabs.add(item);
            addView(getBarView(i, item));
        }

        // selectViewIndex already starts at 0, so this only marks child 0 selected and deselects
        // nothing.
        setCurrentTab(0);
    }

    /**
     * True only for tabCount - 1, which is 4 with five tabs.
     */
    public boolean isLastTab(int index) {
        return index == (tabCount - 1);
    }

    public boolean isValidIndex(int index) {
        return index >=0 && index < tabCount;
    }

    /**
     * Adding the observer here and removing it on detach means notifications arrive only while the
     * bar is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_MESSAGE_TIPS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_MESSAGE_TIPS);
    }

    @Override
    public void onDoubleClick(int index) {
        if (listener != null) {
            listener.onDoubleClick(index);
        }
    }

    @Override
    public void onLongPress(int index) {
        if (listener != null) {
            listener.onLongPress(index);
        }
    }

    @Override
    public void onTabClick(int index) {
        if (listener != null) {
            listener.onTabClick(index);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * Before a cart tab exists the count is only stored in cartNum; after that it goes straight to
     * that tab's badge.
     */
    public void setCartNum(int num) {
        if (cartItemView == null) {
            cartNum = num;
        } else {
            cartItemView.setCartNum(num);
        }
    }

    /**
     * Out-of-range indexes are ignored. The old child is deselected only when the index changes,
     * but the new one is selected either way, so reselecting the same tab reruns its
     * setSelected(true).
     */
    public void setCurrentTab(int index) {
        if (isValidIndex(index)) {
            View nextView = getChildAt(index);
            if (selectViewIndex != index) {
                getChildAt(selectViewIndex).setSelected(false);
                selectViewIndex = index;
            }
            nextView.setSelected(true);
        }
    }

    public void setTabOperListener(BottomTabItemView.OnTabOperListener listener) {
        this.listener = listener;
    }

    /**
     * Gives both states of the child at index 2 the same URL, then redraws it. Null or empty falls
     * back to the resource icons.
     */
    public void updateBigIcon(String  iconUrl) {
        // Index 2 is the tab that initView marks isBigIcon.
        View view = getChildAt(2);
        if (view instanceof BottomTabItemView) {
            BottomTabItemView item = (BottomTabItemView) view;
            item.getTabItem().selectedIcon = iconUrl;
            item.getTabItem().icon = iconUrl;
            item.updateData();
        }
    }
}
