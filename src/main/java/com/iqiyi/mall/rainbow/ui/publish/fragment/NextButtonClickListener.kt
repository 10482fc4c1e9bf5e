/*
 * Handles the next-step tap on the local media picker: an empty selection shows a toast, otherwise
 * the first selected item decides the route. A video selection is cloned into a PublishDraftData,
 * opens the publish screen and then closes the picker's activity. An image selection runs in a
 * launched coroutine that shows loading, stores the previewed photo's matrix, crops through the
 * fragment, builds the draft and opens the media tag editor. Both routes number their copies after
 * the fragment's initialSelectedMedias.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.graphics.Matrix
import android.view.View
import android.widget.TextView

import com.github.chrisbanes.photoview.PhotoView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.beans.tag.toUiTopicInfo
import com.iqiyi.mall.rainbow.imagecache.PublishDraftData
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util2.CoroutineLauncher

/**
 * “下一步”按钮的点击事件
 */
internal class NextButtonClickListener(private val fragment: LocalMediaSelectFragment, private val nextButton: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        // The emptiness check comes first, so selectedMedias[0] below is never read on an empty
        // list.
        when {
            // 未选中任何的多媒体
            fragment.selectedMedias.isEmpty() -> fragment.showToast(nextButton.resources.getString(R.string.publish_local_media_toast_no_select))
            // 选择了视频
            fragment.selectedMedias[0].isVideo -> {
                val inputTopic = fragment.tagInfo
                // 话题类型的标签不作为标签传入
                val tagEntity = if (inputTopic != null && inputTopic.isTopic) null else fragment.tagInfo

                val selectedMediaCopyList = ArrayList<LocalMediaInfo>()
                for (i in fragment.selectedMedias.indices) {
                    val selectedMedia = fragment.selectedMedias[i].clone()
                    // Numbering continues after media chosen earlier: with two initial media, the
                    // first copy here gets index 3.
                    selectedMedia.selectedIndex = i + 1 + fragment.initialSelectedMedias.size
                    selectedMedia.suppMatrix = null
                    selectedMediaCopyList.add(selectedMedia)
                }

                val publishDraftData = PublishDraftData(selectedMediaCopyList, fragment.selectedMedias[0].isVideo, false)
                publishDraftData.topic = fragment.tagInfo.toUiTopicInfo()
                publishDraftData.tag = tagEntity
                publishDraftData.title = fragment.fromActivity
                ActivityNavigator.openPublish(nextButton.context, publishDraftData)
                LocalMediaSelectFragment.finishActivityOf(fragment)
            }
            else -> // 选择了图片
                CoroutineLauncher.launchDefault {
                    fragment.showLoading()

                    // The matrix is read from the pdv_photo PhotoView before cropImage runs, and
                    // it is stored on each selected item whose id matches the previewed one.
                    if (fragment.currentPreviewInfo != null) {
                        for (temp in fragment.selectedMedias.filter { it.id == fragment.currentPreviewInfo!!.id }) {
                            val suppMatrix = Matrix()
                            val photoView = fragment.requireView().findViewById<PhotoView>(R.id.pdv_photo)
                            photoView.a(suppMatrix)

                            temp.suppMatrix = suppMatrix
                        }
                    }

                    fragment.cropImage()

                    val selectedMediaCopyList = ArrayList<LocalMediaInfo>()
                    for (i in fragment.selectedMedias.indices) {
                        val selectedMedia = fragment.selectedMedias[i].clone()
                        selectedMedia.selectedIndex = i + 1 + fragment.initialSelectedMedias.size
                        // The copies handed to the editor carry no matrix; only the selected items
                        // themselves keep the one stored above.
                        selectedMedia.suppMatrix = null
                        selectedMediaCopyList.add(selectedMedia)
                    }

                    val publishDraftData = PublishDraftData(selectedMediaCopyList, false, false)
                    publishDraftData.position = 0
                    publishDraftData.selectedCount = LocalMediaSelectFragment.selectedCount()
                    publishDraftData.selectedMedia = ArrayList(fragment.initialSelectedMedias)
                    publishDraftData.tag = fragment.tagInfo
                    publishDraftData.title = fragment.fromActivity
                    ActivityNavigator.openMediaTagEditor(fragment.activity, publishDraftData)
                    // Loading is hidden only after navigation has started; if an earlier step
                    // throws, this line is never reached.
                    fragment.hideLoading()
                }
        }
    }
}
