/*
 * Base PagerAdapter for banners that prebuilds one page view per pager position and can loop.
 * refresh() first rebuilds positionMap, which maps pager positions to data indices; syncViews then
 * creates or removes wrapped item views until there is one per map entry. Subclasses supply
 * createItemView and bindItemView, which both receive the data index. getCount reports the number
 * of built views, instantiateItem moves a prebuilt view into the container, and destroyItem does
 * nothing, so built views are kept and reused.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter extends PagerAdapter {
    private final String tag = getClass().getSimpleName();
    protected Context context;
    /**
     * Only its size is read here; item content is read by subclasses.
     */
    private ArrayList<?> dataList;

    /**
     * Page views indexed by pager position; each entry is a wrapper RelativeLayout holding one
     * item view.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Pager index of data item 0 in loop mode; not updated in non-loop mode or when looping with
     * no data.
     */
    private int startPosition;
    private boolean loop;

    /**
     * Pager position to data index, rebuilt on each refresh.
     */
    private HashMap<Integer, Integer> positionMap;

    public BannerAdapter(Context context, ArrayList<?> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    // 创建视图，子类重写
    public View createItemView(ViewGroup parent, int position) {
        // Subclasses must override this; the base class cannot build an item view itself.
        throw new UnsupportedOperationException(
                "Required method getItemView was not overridden");
    }

    // 绑定数据，子类重写
    public void bindItemView(View view, int position) {
        throw new UnsupportedOperationException(
                "Required method getItemView was not overridden");
    }

    // 更新位置映射表
    private void updatePositionMap() {
        // In loop mode the real items are padded with copies: the last two items before and the
        // first two after. With 3 items the map is 0→1, 1→2, 2→0, 3→1, 4→2, 5→0, 6→1, and
        // startPosition is 2.
        int dataCount = getDataCount();
        if (positionMap == null) {
            positionMap = new HashMap<>();
        } else {
            positionMap.clear();
        }
        if (this.loop) {
            int position = 0;
            // A single item gets no padding, so the banner has one page and startPosition 0.
            if (dataCount == 1) {
                startPosition = 0;
                positionMap.put(position, 0);
            } else {
                // With no data this branch adds nothing and leaves startPosition unchanged.
                if (dataCount - 2 >= 0) {
                    positionMap.put(position, dataCount - 2);
                    position++;
                }
                if (dataCount - 1 >= 0) {
                    positionMap.put(position, dataCount - 1);
                    position++;
                }
                for (int i = 0; i < dataCount; i++) {
                    if (i == 0) {
                        startPosition = position;
                    }
                    positionMap.put(position, i);
                    position++;
                }
                if (dataCount >= 1) {
                    positionMap.put(position, 0);
                    position++;
                    // This branch only runs with at least two items, so the trailing pair is items
                    // 0 and 1; 2 items give 0→0, 1→1, 2→0, 3→1, 4→0, 5→1.
                    if (dataCount >= 2) {
                        positionMap.put(position, 1);
                    } else {
                        positionMap.put(position, 0);
                    }
                }
            }

        } else {
            // Without looping the map is the identity, one position per item.
            int position = 0;
            for (int i = 0; i < dataCount; i++) {
                positionMap.put(position, i);
                position++;
            }
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    // 同步views数量和positionMap
    private void syncViews() {
        if (views == null) {
            views = new ArrayList<>();
        }
        int viewCount = views.size();
        int positionMapCount = positionMap.size();
        // New views are appended only for missing positions; existing views keep their earlier
        // binding even if the data behind their position changed.
        if (viewCount < positionMapCount) {
            for (int i = views.size(); i < positionMap.size(); i++) {
                addItemLayout(positionMap.get(i));
            }
        } else if (viewCount > positionMapCount) {
            // Extra views are removed from the end and detached from their pager first.
            for (int i = views.size() - 1; i >= positionMap.size(); i--) {
                View view = views.get(i);
                ViewPager parent = (ViewPager) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                views.remove(i);
            }
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return this.loop;
    }

    /**
     * Order matters: syncViews reads positionMap, which only updatePositionMap creates, so the map
     * is built first.
     */
    public void refresh() {
        updatePositionMap();
        syncViews();
    }

    /**
     * position is the data index from positionMap. createItemView gets a throwaway RelativeLayout
     * as parent so layout params can resolve, and the result is wrapped in a match-parent
     * RelativeLayout. Nothing is added when context is null, so views can end up shorter than the
     * map.
     */
    private void addItemLayout(int position) {
        if (context != null) {
            RelativeLayout linearLayout = new RelativeLayout(context);
            ViewGroup.LayoutParams lllp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(lllp);

            View itemView = createItemView(new RelativeLayout(context), position);
            bindItemView(itemView, position);
            linearLayout.addView(itemView);
            views.add(linearLayout);
        }
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public HashMap<Integer, Integer> getPositionMap() {
        return positionMap;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (views != null && views.size() > 0) {
            size = views.size();
        }
        LogUtils.v(tag, "getCount = " + size);
        return size;
    }

    public int getDataCount() {
        int size = 0;
        if (dataList != null) {
            size = dataList.size();
        }
        LogUtils.v(tag, "getListCount = " + size);
        return size;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are the view objects themselves, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.i(tag, "instantiateItem:position = " + position);
        int realSize = views.size();
        // The modulo keeps the index inside the views list; with one view per position it is
        // normally the position itself.
        View view = views.get(position % realSize);
        // A view still attached to a pager is removed first, because a view can have only one
        // parent.
        ViewPager parent = (ViewPager) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
