/*
 * Keeps released RecyclableViewHolders in a SparseArray of lists keyed by view type, so pager
 * adapters can reuse a holder instead of creating one. putViewHolder resets each holder before
 * storing it. getViewHolder returns the oldest stored holder of a type, or null when none is
 * stored.
 */
package com.iqiyi.mall.rainbow.fourtry.pager

import android.util.SparseArray
import com.iqiyi.commom.log.Logger

/**
 * viewholderpool
 */
class ViewHolderPool {
    /**
     * 存放回收掉的ViewHolder
     */
    private val holders: SparseArray<MutableList<RecyclableViewHolder>>? = SparseArray()

    /**
     * 获取可复用的ViewHolder，可能返回null
     */
    fun getViewHolder(viewType: Int): RecyclableViewHolder? {
        Logger.d(ViewHolderPool::class.java, "getViewHolder(viewType: " + viewType + ")")
        val list: MutableList<RecyclableViewHolder>? = holders!![viewType]
        return if (list != null && !list.isEmpty()) {
            // removeAt(0) makes reuse first-in, first-out within a type.
            list.removeAt(0)
        } else {
            null
        }
    }

    /**
     * 回收不用的ViewHolder
     */
    fun putViewHolder(viewType: Int, holder: RecyclableViewHolder) {
        Logger.d(ViewHolderPool::class.java, "putViewHolder(viewType: " + viewType + ", holder: " + holder + ")")
        //reset前可以保存ViewHolder的状态
        holder.reset()
        var list = holders!![viewType]
        if (list == null) {
            list = ArrayList()
            holders.put(viewType, list)
        }
        list.add(holder)
    }
}
