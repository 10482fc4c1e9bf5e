/*
 * Implements a PagerAdapter that reuses page views the way RecyclerView reuses item views.
 * instantiateItem asks the subclass for a view type, takes a holder of that type from the
 * ViewHolderPool or creates one, binds it, and adds its host view. destroyItem removes the view
 * and returns its holder to the pool. The holder and its type are stored as two tags on the host
 * view, which is how destroyItem finds them again from the object the pager hands back.
 */
package com.iqiyi.mall.rainbow.ui.adapter.recyclerpager

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.iqiyi.commom.log.LogUtils
import com.iqiyi.mall.rainbow.R

/**
 * 描述: 用高效的RecyclerView方式来实现ViewPager
 */
abstract class RecyclerPagerAdapter(private val viewPool: ViewHolderPool = ViewHolderPool()) : PagerAdapter() {

    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewType: Int = getViewType(position)
        if (viewType < 0) {
            throw IllegalArgumentException("The view type must be greater than or equal to 0")
        }
        // A holder comes back from the pool only after destroyItem has put one of the same type
        // there.
        var holder: PagerViewHolder? = viewPool.getRecycledViewHolder(viewType)
        //没有可供复用的view，那么新建一个
        if (holder == null) {
            LogUtils.log(RecyclerPagerAdapter::class.java, "new holder, viewType: $viewType")
            holder = createViewHolder(container, viewType)
            holder!!.getHostView().setTag(R.id.tag_view_holder, holder)
            holder!!.getHostView().setTag(R.id.tag_view_type, viewType)
        } else {
            LogUtils.log(RecyclerPagerAdapter::class.java, "reuse holder $holder, viewType: $viewType")
        }

        bindViewHolder(holder!!, position)
        container.addView(holder!!.getHostView())

        return holder!!.getHostView()
    }

    final override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        val view = any as View
        container.removeView(view)

        // Views without the type tag read as -1 and are skipped below, so only host views made by
        // instantiateItem are pooled.
        val viewType = (view.getTag(R.id.tag_view_type) ?: -1) as Int
        val holder = view.getTag(R.id.tag_view_holder)
        //如果是对应ViewHolder类型，那么回收该ViewHolder
        if (viewType >= 0 && holder is PagerViewHolder && holder.isRecyclable()) {
            LogUtils.log(RecyclerPagerAdapter::class.java, "($position).destroyItem recycle holder $holder, viewType: $viewType")
            viewPool.putRecycledViewHolder(viewType, holder)
        }
    }

    /**
     * The page object returned by instantiateItem is the host view itself, so a page matches only
     * its own host view.
     */
    final override fun isViewFromObject(view: View, any: Any) = view == any


    /**
     * 配合ViewHolderPool拿到对应的ViewHolder进行缓存
     * 寻找 viewType 的逻辑，应自行判断返回
     * @see ViewHolderPool
     */
    abstract fun getViewType(position: Int): Int

    abstract fun createViewHolder(container: ViewGroup, viewType: Int): PagerViewHolder

    abstract fun bindViewHolder(holder: PagerViewHolder, position: Int)
}
