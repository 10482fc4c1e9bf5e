/*
 * Shows four runtime permissions (album, camera, location, calendar) as setting items whose
 * right-hand text says whether each permission is granted. findViewByIds gives each item a title
 * and a subtitle, colors a fixed phrase inside the subtitle, and makes the subtitle open an
 * explanation page through the H5 route. addListener sends taps on the item itself to onClick,
 * which opens the system permission settings. onResume reads the grant state again every time the
 * screen returns to the front. The view hooks use synthetic layout fields, so they only work after
 * setContentView in onCreate.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.JumpPermissionManagement
import com.iqiyi.mall.rainbow.R
import kotlinx.android.synthetic.main.activity_privacy_setting.*

@Route(path = "/app/ACTIVITY_PRIVACY_SETTING")
class PrivacySettingActivity : MallBaseActivity(), View.OnClickListener {
    // setContentView must run before any synthetic field such as mCameraPermissionItem is read,
    // because those fields look views up in this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        setTitle(R.string.privacy)
    }

    // Copies originText into a SpannableStringBuilder and colors the first match of each entry in
    // stringResArr, then puts the spanned copy into textView. Each entry must occur in originText,
    // because indexOf gives -1 for a missing one. Example: for the text "Read more now" and the
    // entry "more", start is 5 and the span covers offsets 5 up to 9.
    private fun applyColoredSpans(textView: TextView, originText: String, stringResArr: Array<String>) {
        val stringBuilder = SpannableStringBuilder(originText)
        for (string in stringResArr) {
            // Only the first occurrence is found, so a phrase that repeats is colored once.
            val start = originText.indexOf(string)
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range takes the color
            // and text inserted at its start does not.
            stringBuilder.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_FF222222)),
                start,
                start + string
                    .length,
                Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = stringBuilder
    }

    override fun initParams() {

    }

    // Returns true only when ContextCompat reports PERMISSION_GRANTED for this context at the
    // moment of the call.
    private fun hasPermission(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
            permission)
    }

    // Runs on every resume, so a permission the user changes in system settings is shown correctly
    // after they come back. Each item shows the opened string when the permission is granted, or
    // else the setting_now prompt.
    override fun onResume() {
        super.onResume()
        // The album item's state comes from the WRITE_EXTERNAL_STORAGE grant.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumPermissionItem.setText(getString(R.string.opened))
        } else {
            mAlbumPermissionItem.setText(getString(R.string.setting_now))
        }
        if (hasPermission(Manifest.permission.CAMERA)) {
            mCameraPermissionItem.setText(getString(R.string.opened))
        } else {
            mCameraPermissionItem.setText(getString(R.string.setting_now))
        }
        // Only coarse location is checked, so a grant of fine location alone does not count here.
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mLocationPermissionItem.setText(getString(R.string.opened))
        } else {
            mLocationPermissionItem.setText(getString(R.string.setting_now))
        }
        if (hasPermission(Manifest.permission.WRITE_CALENDAR)) {
            mCalendarPermissionItem.setText(getString(R.string.opened))
        } else {
            mCalendarPermissionItem.setText(getString(R.string.setting_now))
        }
    }

    // All four items share this one hand-off to JumpPermissionManagement, with this activity as
    // the context.
    private fun gotoPermissionSetting() {
        JumpPermissionManagement.gotoPermissionSetting(this)
    }

    // This activity is the one listener for all four items, and onClick tells them apart by view
    // id.
    override fun addListener() {
        mCameraPermissionItem.setOnClickListener(this)
        mAlbumPermissionItem.setOnClickListener(this)
        mLocationPermissionItem.setOnClickListener(this)
        mCalendarPermissionItem.setOnClickListener(this)
    }

    // The subtitle view has its own click listener, so a tap on the subtitle opens its explanation
    // page and does not reach the item's settings tap.
    override fun findViewByIds(view: View) {
        // 相机权限
        mCameraPermissionItem.setTitle(getString(R.string.visit_camera_permission))
                .setSubtitle(getString(R.string.visit_camera_permission_description))
        // The text passed here must be the same string given to setSubtitle so the span offsets
        // match. applyColoredSpans then replaces the subtitle text with the colored copy.
        applyColoredSpans(mCameraPermissionItem.mSubtitleTv,
                getString(R.string.visit_camera_permission_description),
                arrayOf("去详细了解"))
        // The third argument to launchActivity is the page the H5 route loads for this permission.
        mCameraPermissionItem.mSubtitleTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.launchActivity(this@PrivacySettingActivity,
                        "/app/ACTIVITY_H5",
                        "http://assets.example/ext/zhanyan/privacy/camera.html")
            }
        })

        // 相册权限
        mAlbumPermissionItem.setTitle(getString(R.string.visit_album_permission))
                .setSubtitle(getString(R.string.visit_album_permission_description))
        applyColoredSpans(mAlbumPermissionItem.mSubtitleTv,
                getString(R.string.visit_album_permission_description),
                arrayOf("去详细了解"))
        mAlbumPermissionItem.mSubtitleTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.launchActivity(this@PrivacySettingActivity,
                        "/app/ACTIVITY_H5",
                        "http://assets.example/ext/zhanyan/privacy/photo.html")
            }
        })

        // 位置权限
        mLocationPermissionItem.setTitle(getString(R.string.visit_location_permission))
                .setSubtitle(getString(R.string.visit_location_permission_description))
        applyColoredSpans(mLocationPermissionItem.mSubtitleTv,
                getString(R.string.visit_location_permission_description),
                arrayOf("去详细了解"))
        mLocationPermissionItem.mSubtitleTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.launchActivity(this@PrivacySettingActivity,
                        "/app/ACTIVITY_H5",
                        "http://assets.example/ext/zhanyan/privacy/location.html")
            }
        })

        // 日历权限
        mCalendarPermissionItem.setTitle(getString(R.string.visit_calendar_permission))
                .setSubtitle(getString(R.string.visit_calendar_permission_description))
        applyColoredSpans(mCalendarPermissionItem.mSubtitleTv,
                getString(R.string.visit_calendar_permission_description),
                arrayOf("去详细了解"))
        mCalendarPermissionItem.mSubtitleTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.launchActivity(this@PrivacySettingActivity,
                        "/app/ACTIVITY_H5",
                        "https://assets.example/ext/zhanyan/privacy/calendar.html")
            }
        })
    }

    // Every known item leads to the same permission settings page, and an id not listed here is
    // ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mCameraPermissionItem -> gotoPermissionSetting()
            R.id.mAlbumPermissionItem -> gotoPermissionSetting()
            R.id.mLocationPermissionItem -> gotoPermissionSetting()
            R.id.mCalendarPermissionItem -> gotoPermissionSetting()
            else -> {
            }
        }
    }
}
