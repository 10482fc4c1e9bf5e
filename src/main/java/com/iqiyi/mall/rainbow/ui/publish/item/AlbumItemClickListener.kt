/*
 * Click handler that forwards an album row's bound AlbumInfo to the item view's fragment.
 */
package com.iqiyi.mall.rainbow.ui.publish.item

import android.view.View

import com.iqiyi.mall.rainbow.beans.publish.AlbumInfo

class AlbumItemClickListener(private val info: AlbumInfo,
                             private val view: AlbumItemView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view v is unused.
        view.fragment.obtainMessage(1220, info)
    }

}
