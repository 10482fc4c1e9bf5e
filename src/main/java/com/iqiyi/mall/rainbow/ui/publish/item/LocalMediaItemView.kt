/*
 * Binds one cell of a four-column local media grid: it loads the photo or video thumbnail and
 * shows the selection number badge, the checked and disabled masks and a video duration. Taps are
 * not handled here. The number badge posts message 1222 and the cell posts message 1221 to the
 * hosting fragment, each with a Pair of a flag and the media.
 */
package com.iqiyi.mall.rainbow.ui.publish.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.util2.getDrawable
import com.iqiyi.mall.rainbow.util2.setVisibleOrGone
import com.iqiyi.mall.rainbow.util2.toLocalUri
import com.iqiyi.mall.rainbow.R

/**
 * 多媒体
 */
@RvItem(id = 1601, spanCount = 4)
class LocalMediaItemView(fragment: BaseUiFragment,
                         parent: ViewGroup) : BaseRvItemView(fragment, parent) {

    private var iv_photo: UiImageView? = null

    /** 选择序号 **/
    private var cl_select_num: ConstraintLayout? = null
    private var tv_select_num: TextView? = null
    private var v_mask_checked: View? = null
    private var v_mask_disable: View? = null

    /** 视频 **/
    private var cl_duration: ConstraintLayout? = null

    /**播放时长**/
    private var tv_duration: TextView? = null

    override fun attachLayoutId(): Int = R.layout.item_local_media

    override fun initView(context: Context, view: View) {
        iv_photo = view.findViewById(com.iqiyi.rainbow.R.id.iv_photo)
        cl_select_num = view.findViewById(R.id.cl_select_num)
        tv_select_num = view.findViewById(R.id.tv_select_num)
        v_mask_checked = view.findViewById(R.id.v_mask_checked)
        v_mask_disable = view.findViewById(R.id.v_mask_disable)
        cl_duration = view.findViewById(R.id.cl_duration)
        tv_duration = view.findViewById(R.id.tv_duration)
    }

    override fun setView() {
        // Data that is not a LocalMediaInfo leaves the cell unchanged rather than throwing.
        val info = data as? LocalMediaInfo
                ?: return
        FrescoUtil.loadingSDImage(iv_photo,
                (if (info.isVideo()) info.thumbnailPath else info.path)?.toLocalUri(),
                screenWidth / 4,
                screenWidth / 4)

        // Zero means not selected; a value such as 3 shows "3" on the amount colour, while zero
        // shows an empty unselected shape.
        val hasSelectedIndex = info.selectedIndex != 0
        tv_select_num?.apply {
            if (hasSelectedIndex) {
                text = info.selectedIndex.toString()
                setBackgroundDrawable(getDrawable(R.color.coupon_list_amount))
            } else {
                text = ""
                setBackgroundDrawable(getDrawable(R.drawable.shape_rectangle_local_media_unselect))
            }
        }
        cl_select_num?.setOnClickListener {
            if (info.enable) {
                // The flag is the toggle target: true asks to select and false to deselect, using
                // hasSelectedIndex as it was at bind time; disabled media ignore the tap.
                fragment.obtainMessage(1222, Pair(!hasSelectedIndex, info))
            }
        }
        v_mask_checked?.setVisibleOrGone(info.checked)
        v_mask_disable?.setVisibleOrGone(!info.enable)
        cl_duration?.setVisibleOrGone(info.isVideo())
        tv_duration?.text = TimeFormatter.formatDuration(info.duration)

        view.setOnClickListener {
            // Only unchecked items react, so the flag sent is always true.
            if (!info.checked) {
                fragment.obtainMessage(1221, Pair(!info.checked, info))
            }
        }
    }
}
