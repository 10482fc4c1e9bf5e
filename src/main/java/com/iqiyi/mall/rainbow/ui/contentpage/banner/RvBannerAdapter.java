/*
 * Banner adapter whose pages are item views chosen by each item's view type. createItemView looks
 * up the view class for the item's type, builds it reflectively with the fragment and container,
 * and tags its root view with the item view object. bindView reads that tag back, fills the view
 * with the item's data and records it by data index for getItemView.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class RvBannerAdapter extends BannerPagerAdapter {
    private HashMap<Integer, BaseRvItemView> itemViews = new HashMap<>();
    private ArrayList<BaseRvItemInfo> itemInfos;
    private BaseUiFragment fragment;

    public RvBannerAdapter(BaseUiFragment fragment, ArrayList<BaseRvItemInfo> items) {
        super(fragment.getContext(), items);
        this.fragment = fragment;
        this.itemInfos = items;
    }

    @Override
    public View createItemView(ViewGroup container, int position) {
        BaseRvItemView mItemView = null;
        // position is a data index passed down from addPageView.
        Class<?> viewClass = RvViewManager.getInstance().getViewClass(itemInfos.get(position).getViewType());
        if (viewClass != null) {
            try {
                //UI类型确定，则实例化。
                if (fragment != null) {
                    Constructor<?> constructor = viewClass.getDeclaredConstructor(BaseUiFragment.class, ViewGroup.class);
                    constructor.setAccessible(true);
                    mItemView = (BaseRvItemView) constructor.newInstance(fragment,container);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mItemView == null) {
            // An empty untagged View is returned when the type has no class or construction fails;
            // bindView then finds no tag and skips it.
            return new View(container.getContext());
        }
        //加载成功的UI缓存待用
        mItemView.getView().setTag(mItemView);

        return mItemView.getView();
    }

    @Override
    public void bindView(View container, int position) {
        BaseRvItemInfo itemInfo = itemInfos.get(position);
        BaseRvItemView baseItemView = (BaseRvItemView)container.getTag();
        if (baseItemView == null) {
            return;
        }
        baseItemView.updateView(itemInfos.size(), position, itemInfo);
        // In loop mode, padding pages reuse data indexes, so this entry ends up holding the last
        // page built for that index.
        itemViews.put(position, baseItemView);
    }

    public BaseRvItemView getItemView(int index) {
        // Returns null when index is not below the number of recorded views.
        return itemViews!=null && index < itemViews.size() ? itemViews.get(index):null;
    }
}
