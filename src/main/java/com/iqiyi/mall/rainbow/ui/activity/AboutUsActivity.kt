/*
 * Shows a settings-style page of SettingItemView rows for account deletion, data deletion, Weibo,
 * WeChat and the app version. findViewByIds fills in the row texts, and addListener and
 * findViewByIds route taps to onClick. fetchPageData starts a non-forced version check whose
 * callback sets updateAvailable and highlights the version row. Tapping that row acts only after
 * such a result, asking for storage permission before a forced check. The page also observes the
 * logout notification and closes itself when it arrives.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.appupdater.AppUpdater
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.AppInstallChecker
import com.iqiyi.mall.common.util.AppUtils
import com.iqiyi.mall.common.util.ClipboardUtils
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.PermissionUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.custumview.SettingItemView
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.share.sina.WeiboUtil

/**
 * 关于我们
 */
@Route(path = "/app/ACTIVITY_ABOUT_US")
class AboutUsActivity : MallBaseActivity(),View.OnClickListener, NotificationUtil.NotificationCenterDelegate  {

    /**
     * 是否有新版本更新
     */
    private var updateAvailable = false

    /**
     * Inner text and arrow views of the WeChat row, looked up in findViewByIds so that taps on
     * them, not on the row itself, trigger the copy.
     */
    private var weixinTextView: TextView? = null
    private var weixinArrowView: ImageView? = null

    /**
     * Used for both the native Weibo profile and the web fallback URL, so both paths open the same
     * account.
     */
    private val weiboUid = "1000000001"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setTitle(R.string.about_us)
    }

    private fun checkNewVersion() {
        requestUpdate(false,object :AppUpdater.UpdateCallback{
            override fun onDialogCancelled() {

            }

            // Reaching this callback sets the flag that unlocks the version row's click, and the
            // row shows a highlight text with a star after its title.
            override fun onCheckComplete() {
                updateAvailable = true
                findViewById<SettingItemView>(R.id.mVersionUpdateItem).setHighlightText(
                    getString(R.string.new_version_tips)).showStarAfterTitle()
            }

            override fun onCheckFailed() {
                // A failed check leaves the version row unclickable.
                updateAvailable = false

            }
        })
    }
    /**
     * 强选检查更新
     */
    private fun forceCheckUpdate() {
        // Passes no callback, so this path never changes updateAvailable or the row highlight.
        requestUpdate(true, null)
    }

    /**
     * The WeChat row gets no listener here; its child views are wired in findViewByIds instead.
     */
    override fun addListener() {
        findViewById<SettingItemView>(R.id.mDeleteAccountItem).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.mWeiboItem).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.mVersionUpdateItem).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.mDeleteAppDataItem).setOnClickListener(this)
    }





    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Closes the page once logout succeeds; any other notification id is ignored.
        if (id ==R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY ) {
            finish()
        }
    }

    override fun fetchPageData() {
        super.fetchPageData()
        // Each page-data fetch starts a non-forced check whose result drives updateAvailable.
        checkNewVersion()
    }
    override fun initParams() {
    }

    override fun findViewByIds(view: View?) {
        findViewById<SettingItemView>(R.id.mDeleteAccountItem).setTitle(getString(R.string.delete_account))
        findViewById<SettingItemView>(R.id.mDeleteAppDataItem).setTitle(getString(R.string.del_app_data))
        findViewById<SettingItemView>(R.id.mWeiboItem).
            setTitle(getString(R.string.contact_us_byweibo))
            .setIconText(R.mipmap.rbw_sz_weibo
            , getString(R.string.weibo_nickname))


        // Unlike the version row, this row keeps an arrow set to a custom icon, and that arrow
        // becomes a copy trigger below.
        findViewById<SettingItemView>(R.id.mWeXinItem)
            .setTitle(getString(R.string.contact_us_bywexin))
            .setText(getString(R.string.weixin_nickname))
            .setArrowRightIcon(R.mipmap.rbw_ours_fz3x)


        // Shows the installed version with a "v" prefix, so version name 2.1.0 reads "v2.1.0". The
        // arrow is hidden because the row acts only when an update was found.
        findViewById<SettingItemView>(R.id.mVersionUpdateItem).setTitle(getString(R.string.current_version))
            .setText("v"+AppUtils.getVersionName(this)).hideArrow()

        weixinTextView = findViewById<FrameLayout>(R.id.mWeXinItem)?.findViewById<TextView>(R.id.tv_text)
        weixinTextView?.setOnClickListener(this)

        weixinArrowView = findViewById<FrameLayout>(R.id.mWeXinItem)?.findViewById<ImageView>(R.id.iv_arrow_right)
        weixinArrowView?.setOnClickListener(this)


    }

    override fun onClick(v: View) {
        when(v.id){
            // Both the text and the arrow of the WeChat row copy the same fixed account name to
            // the clipboard and show a toast, with duration argument 3000.
            R.id.iv_arrow_right,
            R.id.tv_text->{
                ClipboardUtils.copyText(this, "ExampleOfficial")
                ToastUtils.showText(this,"复制成功",3000)

            }
            com.iqiyi.rainbow.R.id.mWeiboItem->{
                // Opens the profile in the Weibo app when it is installed; otherwise opens the
                // mobile web profile for the same uid in the in-app H5 page.
                if (AppInstallChecker.isSinaInstalled(this)) {
                    WeiboUtil.openUserInfoPage(this, weiboUid)
                }else{
                    // web版
                    ActivityRouter.launchActivity(this,
                        "/app/ACTIVITY_H5",
                        "https://m.weibo.cn/u/${weiboUid}")
                }
            }
            com.iqiyi.rainbow.R.id.mVersionUpdateItem->{
                // Taps do nothing until checkNewVersion has reported an update. Storage write
                // permission is then requested with request code 200, and only a grant starts the
                // forced check, while denial or the guide callback does nothing.
                if(updateAvailable){
                    requestPermissions(this, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 200, object : PermissionUtil.RequestPermissionCallBack{
                        override fun permissionDenied() {
                        }

                        override fun permissionGranted() {
                            forceCheckUpdate()
                        }

                        override fun permissionOpenGuide(requestCode: Int) {
                        }

                    })
                }
            }
            com.iqiyi.rainbow.R.id.mDeleteAppDataItem->{
                // Data deletion and account deletion are both handled by web pages; this screen
                // only opens them.
                ActivityNavigator.openH5(this,"https://mall.example/kszt_phone/10bqbhfqzu6.html",true )
            }
            com.iqiyi.rainbow.R.id.mDeleteAccountItem->{
                ActivityRouter.launchActivity(this,
                    "/app/ACTIVITY_H5",
                    "https://account.example/m/security/deleteAccount?redirect=&lang=cn&fc=YOUR_APP_FC&isHideNav=1")
            }
        }
    }

    override fun registerNotifications() {
        super.registerNotifications()
        // Paired with the removal in unRegisterNotifications using the same id, so the observer
        // does not stay attached after the page unregisters.
        NotificationUtil.getInstance().addObserver(this,R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this,R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
    }

    /**
     * 检查更新
     *
     * @param callback 回调，可为空
     */
    private fun requestUpdate(check_must: Boolean, callback: AppUpdater.UpdateCallback?) {
        val appUpdater = AppUpdater.getInstance()
        val userInfoGetter = UserInfoGetter.getInstance()

        // Sends the current auth cookie and device id with the check. check_must is true only when
        // called from forceCheckUpdate and false when called from checkNewVersion.
        appUpdater.checkVersion(this, userInfoGetter.userAuthCookie, DeviceUtil.getDeviceID(), callback, false, check_must)
    }

}
