/*
 * Binds one draft row and handles its edit and delete actions. The row's DraftTag carries a string
 * map whose content entry is JSON parsed into a DraftItem, whose time entry is formatted for
 * display and whose id entry names the draft to DraftManager. When a draft with chosen media has
 * lost its first media file, the edit button is hidden and tapping the cover does nothing.
 * Deleting asks for confirmation, removes the stored files and record, drops the row through the
 * owning DraftBoxAdapter and posts a draft-update notification.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.util.DataUtil
import com.iqiyi.mall.common.util.FileUtils
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions as ViewUtils
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftTag
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager
import com.iqiyi.mall.rainbow.util.ActivityNavigator

class DraftItemViewHolder(view: View, mListAdapter: DraftBoxAdapter) :
    BaseViewHolder<DraftBoxAdapter, DraftTag>(view, mListAdapter) {
    @BindView(R.id.tv_status)
    lateinit var mStatusTv: TextView

    @BindView(R.id.tv_create_time)
    lateinit var mTimeTv: TextView

    @BindView(R.id.sdv_image)
    lateinit var mImageSdv: SimpleDraweeView

    @BindView(R.id.iv_video_play)
    lateinit var mVideoPlayIv: ImageView

    @BindView(R.id.tv_video_deleted)
    lateinit var mVideoDeletedTv: TextView

    @BindView(R.id.ll_del)
    lateinit var mDelLl: LinearLayout

    @BindView(R.id.ll_edit)
    lateinit var mEditLl: LinearLayout

    /**
     * Kept under its own type so getAdapter can return a DraftBoxAdapter and reach removeItem.
     */
    private val adapter: DraftBoxAdapter = mListAdapter

    init {
        // Binds the annotated views from the row layout; this must happen before bindViewHolder
        // touches any of them.
        ButterKnife.bind(this, view)
    }

    override fun bindViewHolder(model: DraftTag?, index: Int) {
        super.bindViewHolder(model, index)
        try {
            val dataTag = model
            // Any failure while reading the map or using the parsed draft falls to the catch
            // block, which leaves the row without click handlers.
            val map = dataTag?.data as HashMap<String, String>
            val content: String? = map["content"]
            val time: String? = map["time"]
            val id: String? = map["id"]
            val gson = Gson()
            val params = gson.fromJson(content, DraftItem::class.java)
            FrescoUtil.loadingSDImage(mImageSdv, params.remark)
            mTimeTv.text = DataUtil.formatUpdateTime(time)
            mStatusTv.setText(params.getStatusText())
            var isVideoDel = false
            if (params.checked) {
                //表示已经选择过图片资源 判断是否已经被删除
                if (!FileUtils.isFileExist(params.getMedias().get(0).path)) {
                    ViewUtils.setVisible(mVideoPlayIv, false)
                    ViewUtils.setVisible(mVideoDeletedTv, true)
                    isVideoDel = true
                } else {
                    ViewUtils.setVisible(mVideoPlayIv, true)
                    ViewUtils.setVisible(mVideoDeletedTv, false)
                }
            } else {
                ViewUtils.setVisible(mVideoPlayIv, false)
                ViewUtils.setVisible(mVideoDeletedTv, false)
            }
            val canClickEdit = !isVideoDel
            ViewUtils.setVisible(mEditLl, canClickEdit)
            mEditLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openDraft(id, params)
                }
            })
            // The cover opens the draft only when the edit button is visible, matching the
            // missing-file rule above.
            mImageSdv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (canClickEdit) openDraft(id, params)
                }
            })
            mDelLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialog: FFSimpleDialog = FFSimpleDialog(mContext)
                    dialog.setTitle("确认删除该草稿吗？")
                    dialog.setContent("删除后将无法恢复")
                    dialog.setRightButton(R.string.delete)
                    dialog.setLeftButton(R.string.cancel)
                    dialog.setOnDialogClickListener(object : FFSimpleDialog.OnDialogClickListener {
                        override fun OnRightClick() {
                            DraftManager.deleteDraftFiles(id)
                            DraftManager.removeDraft(id)
                            // index is the position captured when this row was bound; the adapter
                            // keeps it current by rebinding shifted rows after each removal.
                            this@DraftItemViewHolder.getAdapter().removeItem(index)
                            // Lets other screens listening for EVENT_ID_CONTENT_UPDATE_DRAFT react
                            // to the deletion.
                            NotificationUtil.getInstance().postNotificationName(
                                R.id.EVENT_ID_CONTENT_UPDATE_DRAFT
                            )
                        }

                        override fun OnLeftClick() {}
                    })
                    dialog.show()
                }
            })
        } catch (e: Exception) {
            // Holders are reused across rows, so listeners from an earlier bind are cleared to
            // stop taps acting on another draft's id.
            mEditLl.setOnClickListener(null)
            mImageSdv.setOnClickListener(null)
            mDelLl.setOnClickListener(null)
            e.printStackTrace()
        }
    }

    private fun openDraft(id: String?, draft: DraftItem) {
        // Records the value "1" against this draft through DraftManager before ActivityNavigator
        // opens it with the parsed draft.
        DraftManager.updateDraftContent("1", id)
        ActivityNavigator.openDraftBox(mContext, id, draft)
    }

    override fun getAdapter(): DraftBoxAdapter {
        return adapter
    }
}
