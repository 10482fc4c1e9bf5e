/*
 * Renders a tab page of test buttons, and each button opens one screen or action with fixed or
 * typed-in values. findViews attaches this fragment as the single click listener for all thirteen
 * buttons, and onClick branches on the clicked view's id. Two branches first build a dialog with
 * input fields. They act only when the positive button is pressed, and they read the fields at
 * that moment, so the values typed last are the ones used.
 */
package com.iqiyi.mall.rainbow.ui.fragment

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.sdks.tracker.EventTracker
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util.LiveTipOffHelper
import kotlinx.android.synthetic.main.fragment_tab_main.*

class MainTabFragment : TabBaseFragment(), View.OnClickListener {

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_tab_main
    }

    override fun findViews(view: View) {
        mLoginBtn.setOnClickListener(this)
        mShareBtn.setOnClickListener(this)
        mLiveRoom.setOnClickListener(this)
        mVideoRoom.setOnClickListener(this)
        mUserHomePage.setOnClickListener(this)
        mProductDetailPage.setOnClickListener(this)
        mArticlePage.setOnClickListener(this)
        mPublishPicPage.setOnClickListener(this)
        mPublishVideoPage.setOnClickListener(this)
        mH5Test.setOnClickListener(this)
        mTagTest.setOnClickListener(this)
        mLocalMediaTest.setOnClickListener(this)
        mPingbackTest.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v may be null, which gives a null id that matches no branch, so the click does nothing.
        val id = v?.id
        if (id == com.iqiyi.rainbow.R.id.mLoginBtn) {
            ActivityRouter.launchSmsLoginActivity(activity)
        } else if (id == com.iqiyi.rainbow.R.id.mShareBtn) {
            // The share info is filled with fixed sample values. The dialog shows only the share
            // items and hands item clicks to ShareItemClickListener.
            val shareInfo = ShareDialog.ShareInfo()
            shareInfo.title = "title"
            shareInfo.discription = "discription"
            shareInfo.url = "http://baidu.com"
            shareInfo.thumbUrl = "https://images.example/share/thumb_default.png"

            ShareDialog.Builder(activity)
                    .setShareInfo(shareInfo)
                    .justShowShareItems()
                    .setOnItemClickListener(ShareItemClickListener())
                    .show()

        } else if (id == com.iqiyi.rainbow.R.id.mLiveRoom) {
            // Two EditTexts are stacked vertically in a wrap-content layout that becomes the
            // dialog's custom view, and both fields accept numbers only.
            val layout = LinearLayout(activity)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.orientation = LinearLayout.VERTICAL
            layout.layoutParams = layoutParams

            val partnerIdEt = EditText(activity)
            val liveIdEt = EditText(activity)
            partnerIdEt.hint = "请输入业务方partnerId"
            partnerIdEt.inputType = InputType.TYPE_CLASS_NUMBER
            layout.addView(partnerIdEt)
            liveIdEt.hint = "请输入中台直播间Id"
            liveIdEt.inputType = InputType.TYPE_CLASS_NUMBER
            layout.addView(liveIdEt)
            AlertDialog.Builder(context)
                    .setTitle("跳转中台直播间")
                    .setView(layout)
                    .setPositiveButton(R.string.ok) { dialog, which ->
                        val liveId = liveIdEt.text.toString()
                        // Both fields are read only when OK is tapped, and an empty field is
                        // passed on to RainbowLiveRoomActivity.start as an empty string.
                        val partnerId = partnerIdEt.text.toString()
                        RainbowLiveRoomActivity.start(activity, partnerId, liveId, true)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()

        } else if (id == com.iqiyi.rainbow.R.id.mVideoRoom) {
            // Opens the video room route with a fixed id and page type, and both are put in the
            // bundle as strings.
            val bundle = Bundle()
            bundle.putString("KEY_ID", "2176")
            bundle.putString("KEY_PAGE_TYPE", "-1")
            ActivityRouter.launchActivity(activity, "/app/ACTIVITY_RBW_VIDEO_ROOM", bundle)

        } else if (id == com.iqiyi.rainbow.R.id.mProductDetailPage) {
            ActivityNavigator.openProductDetail(activity, "19rrj3v4a4", "", false)

        } else if (id == com.iqiyi.rainbow.R.id.mArticlePage) {
            LiveTipOffHelper.openArticle(activity, "", "")

        } else if (id == com.iqiyi.rainbow.R.id.mPublishPicPage) {
            // The two publish branches differ only in the third argument: it is false here and
            // true for the video page below.
            LiveTipOffHelper.startPublishPage(activity, null, false, false, null, null)

        } else if (id == com.iqiyi.rainbow.R.id.mPublishVideoPage) {
            LiveTipOffHelper.startPublishPage(activity, null, true, false, null, null)

        } else if (id == com.iqiyi.rainbow.R.id.mUserHomePage) {
            LiveTipOffHelper.openUserHomePage(activity, "1", 0)

        } else if (id == com.iqiyi.rainbow.R.id.mH5Test) {
            val layout = LinearLayout(activity)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.orientation = LinearLayout.VERTICAL
            layout.layoutParams = layoutParams
            val urlEt = EditText(activity)
            urlEt.hint = "请输入要跳转的URL"
            urlEt.inputType = InputType.TYPE_CLASS_TEXT
            layout.addView(urlEt)
            // Uses the same dialog pattern as the live room branch, but with a single plain-text
            // field for the URL.
            AlertDialog.Builder(context)
                    .setTitle("H5测试")
                    .setView(layout)
                    .setPositiveButton(R.string.ok) { dialog, which ->
                        val url = urlEt.text.toString()
                        val bundle = Bundle()
                        bundle.putBoolean("hasTitlebar", true)
                        bundle.putString("url", url)
                        // The typed URL is passed both as a separate argument and inside the
                        // bundle under "url", alongside hasTitlebar set to true.
                        ActivityRouter.launchActivity(context, "/app/ACTIVITY_H5", url, bundle)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()

        } else if (id == com.iqiyi.rainbow.R.id.mTagTest) {
            LiveTipOffHelper.startTagSelectPage(activity)

        } else if (id == com.iqiyi.rainbow.R.id.mLocalMediaTest) {
            ActivityNavigator.openLocalMediaSelect(activity, null)

        } else if (id == com.iqiyi.rainbow.R.id.mPingbackTest) {
            EventTracker.sendTest()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Returns false for every share item position, whatever the dialog does with that result.
    private class ShareItemClickListener : ShareDialog.OnItemClickListener {
        override fun onItemClick(dialog: ShareDialog?, position: Int): Boolean {
            return false
        }
    }

    override fun fetchPageData() {
    }

    companion object
}
