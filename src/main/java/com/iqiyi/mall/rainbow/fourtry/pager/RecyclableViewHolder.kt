package com.iqiyi.mall.rainbow.fourtry.pager

import android.view.View

/**
 * 可循环使用的ViewHolder基类
 */
abstract class RecyclableViewHolder(val itemView: View) {
    /**
     * 是否可循环使用, true复用，false不复用
     */
    abstract fun canRecycle(): Boolean

    /**
     * 启动view holder的可复用功能，holder被回收之前会调用reset
     */
    abstract fun reset()
}
