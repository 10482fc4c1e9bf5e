/*
 * A ViewPager adapter that reuses page views by view type. instantiateItem takes a holder from the
 * ViewHolderPool or creates one, tags its itemView with the holder and type, binds it and adds it.
 * destroyItem removes the view and, when both tags are present and canRecycle() is true, returns
 * the holder to the pool, which resets it. The page object handed to the pager is the itemView
 * itself, so isViewFromObject compares by equality.
 */
package com.iqiyi.mall.rainbow.fourtry.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.iqiyi.commom.log.Logger
import com.iqiyi.mall.rainbow.R

/**
 * 每个新的页面建立viewpager view holder，销毁释放holder
 */
abstract class ViewHolderPagerAdapter constructor(private val viewPool: ViewHolderPool = ViewHolderPool()) :
    PagerAdapter() {

    /**
     * view type，用于recycle布局，不同的布局应该有不同的view type
     */
    abstract fun getItemViewType(position: Int): Int

    /**
     * 创建新的RecyclableViewHolder子类的实例
     */
    abstract fun createViewHolder(container: ViewGroup?, viewType: Int): RecyclableViewHolder

    /**
     * 绑定数据
     */
    abstract fun bindViewHolder(holder: RecyclableViewHolder?, position: Int)

    /**
     * 创建View，先判断缓存池中能否复用，如果无法复用会调用createViewHolder创建ViewHolder，然后绑定数据。
     */
    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val currentVIewType = getItemViewType(position)
        // Negative types are refused because destroyItem reads -1 as a missing type tag and then
        // never recycles.
        require(currentVIewType >= 0) { "The view type must be greater than or equal to 0" }
        var holder: RecyclableViewHolder? = viewPool.getViewHolder(currentVIewType)
        if (holder == null) {
            Logger.d(ViewHolderPagerAdapter::class.java, "new holder, viewType: $currentVIewType")
            holder = createViewHolder(container, currentVIewType)
            // destroyItem only receives the view, so these tags are how it finds the holder and
            // its pool key again.
            holder.itemView.setTag(R.id.tag_view_holder, holder)
            holder.itemView.setTag(R.id.tag_view_type, currentVIewType)
        } else {
            Logger.d(
                ViewHolderPagerAdapter::class.java,
                "reuse holder $holder, viewType: $currentVIewType"
            )
        }
        // A pooled holder was reset when released, so binding here fills it with this position's
        // data.
        bindViewHolder(holder, position)
        container.addView(holder.itemView)
        return holder.itemView
    }

    /**
     * 释放ViewHolder，判断holder的viewType和是否允许复用，如果复用则回收到ViewHolderPool中
     */
    final override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        val v: View = any as View
        container.removeView(v)
        // 回收holder
        val vtag = v.getTag(R.id.tag_view_type)
        // A view without a type tag gets -1, and such views are removed but never pooled.
        val currentVIewType: Int = if (vtag != null) vtag as Int else -1
        val vHtag = v.getTag(R.id.tag_view_holder)
        if (currentVIewType >= 0 && vHtag is RecyclableViewHolder) {
            // A holder that refuses recycling is simply dropped once its view is removed.
            if (vHtag.canRecycle()) {
                Logger.d(
                    ViewHolderPagerAdapter::class.java,
                    "($position).destroyItem recycle holder $vHtag, viewType: $currentVIewType"
                )
                viewPool.putViewHolder(currentVIewType, vHtag)
            }
        }
    }

    /**
     * return view == any
     */
    final override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any;
    }
}
