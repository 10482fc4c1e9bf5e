/*
 * Click handler that asks the item view's fragment to toggle a media item's selection.
 */
package com.iqiyi.mall.rainbow.ui.publish.item

import android.view.View

import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo

class LocalMediaSelectListener(private val info: LocalMediaInfo,
                               private val selected: Boolean,
                               private val view: LocalMediaItemView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Disabled items send nothing; a selected value of true sends false.
        if (info.enable) view.fragment.obtainMessage(1222, Pair(!selected, info))
    }

}
