/*
 * Banner adapter whose pages are recycler item views, created by reflection from each item's view
 * type. createItemView builds a holder through its (BaseUiFragment, ViewGroup) constructor and
 * stores it in the view's tag. bindItemView reads that tag, updates the holder with the item and
 * remembers it by data index for getViewHolder.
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

public class UiBannerAdapter extends BannerAdapter{
    private BaseUiFragment fragment;
    private ArrayList<BaseRvItemInfo> infos;

    private HashMap<Integer,BaseRvItemView> viewHolders = new HashMap<>();

    public UiBannerAdapter(BaseUiFragment fragment, ArrayList<BaseRvItemInfo> infos) {
        super(fragment.getContext(), infos);
        this.fragment = fragment;
        this.infos = infos;
    }

    @Override
    public  View createItemView(ViewGroup parent, int position) {
        // A blank View is returned when no class is registered, fragment is null, or construction
        // throws; such views have no tag, so bindItemView skips them.
        Class viewClass = RvViewManager.getInstance().getViewClass(infos.get(position).getViewType());
        BaseRvItemView holder = null;
        if (viewClass != null) {
            try {
                if (fragment != null) {
                    Constructor c = viewClass.getDeclaredConstructor(BaseUiFragment.class, ViewGroup.class);
                    // setAccessible lets the constructor be called even if it is not public.
                    c.setAccessible(true);
                    holder = (BaseRvItemView) c.newInstance(fragment, parent);
                }
            } catch (Exception se) {
                se.printStackTrace();
            }
        }
        if (holder == null) {
            return new View(parent.getContext());
        }
        holder.getView().setTag(holder);
        return holder.getView();
    }

    @Override
    public  void bindItemView(View view, int position) {
        BaseRvItemInfo info = infos.get(position);
        BaseRvItemView holder = (BaseRvItemView) view.getTag();
        if (holder == null) {
            return;
        }
        holder.updateView(infos.size(), position, info);
        // Keyed by data index; a later bind of the same index replaces the stored holder.
        viewHolders.put(position,holder);
    }

   public BaseRvItemView getViewHolder(int index) {
        // Returns null when index is not below the number of stored holders, or when no holder was
        // stored for it.
        if(viewHolders != null && index < viewHolders.size()){
            return viewHolders.get(index);
        }
        return null;
   }

}
