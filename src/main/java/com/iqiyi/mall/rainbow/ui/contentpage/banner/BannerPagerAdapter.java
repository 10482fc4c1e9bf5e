/*
 * Builds the page views for a banner ViewPager from a data list and keeps a map from page index to
 * data index. refresh() first rebuilds that map, adding two wrap-around padding pages at each end
 * in loop mode. It then grows or shrinks the page view list to match the map, creating new pages
 * through the subclass hooks createItemView and bindView. getCount reports how many page views
 * exist, and instantiateItem reattaches those same views instead of building new ones. setLoop
 * must be called before refresh for the padding to take effect.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerPagerAdapter extends PagerAdapter {
    private final String TAG = getClass().getSimpleName();

    protected Context context;
    private ArrayList<?> dataList;
    private HashMap<Integer, Integer> positionMap;
    /**
     * Page views in page-index order; they are built once and reused, and destroyItem does not
     * release them.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Page index of the first real data item; only loop-mode builds with at least one item set it.
     */
    private int startPosition;
    private boolean loop;

    public BannerPagerAdapter(Context context, ArrayList<?> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    // Maps page index to data index; in loop mode two extra pages pad each end
    private void buildPositionMap() {
        // Example with three items in loop mode: pages 0 to 6 map to data 1, 2, 0, 1, 2, 0, 1 and
        // startPosition becomes 2. One item gives a single page 0 with no padding, and zero items
        // leave the map empty and startPosition unchanged.
        int count = getDataCount();
        if (positionMap == null) {
            positionMap = new HashMap<>();
        }
        else {
            positionMap.clear();
        }
        int nowIdx = 0;
        if (loop){
            if (count == 1){
                startPosition = 0;
                positionMap.put(0, 0);
            }
            else {
                if (count - 2 >= 0){
                    positionMap.put(nowIdx, count - 2);
                    nowIdx++;
                }
                if (count - 1 >= 0){
                    positionMap.put(nowIdx, count - 1);
                    nowIdx++;
                }
                for (int i = 0; i < count; i++){
                    if (i == 0){
                        startPosition = nowIdx;
                    }
                    positionMap.put(nowIdx, i);
                    nowIdx++;
                }
                if (count >= 1){
                    positionMap.put(nowIdx, 0);
                    nowIdx++;
                    if (count >= 2){
                        positionMap.put(nowIdx, 1);
                    }
                    else {
                        positionMap.put(nowIdx, 0);
                    }
                }
            }
        }
        else {
            for (int i = 0; i < count; i++){
                positionMap.put(nowIdx, i);
                nowIdx++;
            }
        }
    }

    private void syncPageViews() {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        // Existing pages are kept as they are; only the missing pages at the end are created, each
        // built for the data index the map gives that page.
        if (pageViews.size() < positionMap.size()) {
            for (int i = pageViews.size(); i < positionMap.size(); i++) {
                addPageView(positionMap.get(i));
            }
        }
        else if (pageViews.size() > positionMap.size()) {
            for (int i = pageViews.size() - 1; i >= positionMap.size(); i--) {
                View view = pageViews.get(i);
                // A page may still be attached to the pager because destroyItem never detaches it,
                // so it is removed from its parent before being dropped.
                ViewPager parent = (ViewPager) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                pageViews.remove(i);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getDataCount() {
        int totalCount = 0;
        if (dataList != null) {
            totalCount = dataList.size();
        }
        LogUtils.v(TAG, "getListCount = " + totalCount);
        return totalCount;
    }

    public HashMap<Integer, Integer> getPositionMap() {
        return positionMap;
    }

    public ArrayList<View> getPageViews() {
        return pageViews;
    }

    public void refresh() {
        buildPositionMap();
        syncPageViews();
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (pageViews != null && pageViews.size() > 0) {
            count = pageViews.size();
        }
        LogUtils.v(TAG, "getCount = " + count);
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.i(TAG, "instantiateItem:position = " + position);
        // The modulo keeps any requested position within the built pages.
        View adapter = pageViews.get(position % pageViews.size());
        // A view can have only one parent and destroyItem leaves pages in the container, so a page
        // that is still attached is detached first; addView would otherwise throw
        // IllegalStateException.
        ViewPager parent = (ViewPager) adapter.getParent();
        if (parent != null) {
            parent.removeView(adapter);
        }
        container.addView(adapter);
        return adapter;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }


    /**
     * Wraps the item view in a full-size RelativeLayout; position here is a data index, not a page
     * index. With a null context nothing is added, which leaves pageViews shorter than the map.
     */
    private void addPageView(int position) {
        if (context != null) {
            RelativeLayout adapterView = new RelativeLayout(context);
            adapterView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            View rootView = createItemView(new RelativeLayout(context), position);
            bindView(rootView, position);
            adapterView.addView(rootView);
            pageViews.add(adapterView);
        }
    }

    // Subclasses supply the page view
    public View createItemView(ViewGroup container, int position) {
        // The base version throws NullPointerException, so any subclass used with refresh must
        // override this and bindView.
        throw null;
    }

    // Subclasses bind data to the page view
    public void bindView(View view, int position) {
        throw null;
    }
}
