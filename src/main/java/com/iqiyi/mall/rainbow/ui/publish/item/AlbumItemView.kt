/*
 * Binds one album row in a recycler list. The row shows the album name, a cover taken from the
 * album's first media and the media count. When tapped, it posts message 1220 with the album to
 * the hosting fragment.
 */
package com.iqiyi.mall.rainbow.ui.publish.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.publish.AlbumInfo
import com.iqiyi.mall.rainbow.util2.toLocalUri
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils as PluginUtils

/**
 * 相册
 */
@RvItem(id = 1602, spanCount = 1)
class AlbumItemView(fragment: BaseUiFragment, parent: ViewGroup) : BaseRvItemView(fragment, parent) {
    private var iv_album_photo: UiImageView? = null
    private var tv_album_name: TextView? = null
    private var tv_album_count: TextView? = null

    override fun attachLayoutId(): Int = R.layout.item_album

    override fun initView(context: Context, view: View) {
        iv_album_photo = view.findViewById(R.id.iv_album_photo)
        tv_album_name = view.findViewById(com.iqiyi.rainbow.R.id.tv_album_name)
        tv_album_count = view.findViewById(R.id.tv_album_count)
    }

    override fun setView() {
        // The bound data must be an AlbumInfo; any other type makes this cast throw.
        val albumInfo = data as AlbumInfo
        view.setOnClickListener { fragment.obtainMessage(1220, albumInfo) }
        tv_album_name?.text = albumInfo.name
        val localMediaInfoList = albumInfo.localMediaList
        // The cover reads element 0, so the album's media list must not be empty; a video uses its
        // thumbnail path and a photo its own path, decoded at 60dp square.
        FrescoUtil.loadingSDImage(iv_album_photo,
                (if (localMediaInfoList[0].isVideo()) localMediaInfoList[0].thumbnailPath else localMediaInfoList[0].path)?.toLocalUri(),
                PluginUtils.dip2px(context, 60f),
                PluginUtils.dip2px(context, 60f))
        tv_album_count?.text = localMediaInfoList.size.toString()
    }
}
