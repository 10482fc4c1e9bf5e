/*
 * Click handler that sends a media item to its item view's fragment to be checked.
 */
package com.iqiyi.mall.rainbow.ui.publish.item

import android.view.View

import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo

class LocalMediaCheckListener(private val info: LocalMediaInfo,
                              private val view: LocalMediaItemView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Items that are already checked send nothing, so the flag sent is always true.
        if (!info.checked) view.fragment.obtainMessage(1221, Pair(!info.checked, info))
    }

}
