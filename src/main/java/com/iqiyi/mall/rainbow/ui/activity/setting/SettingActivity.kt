/*
 * Settings hub that shows the user's avatar, a list of entries that open routed screens or H5
 * pages, and a logout button. Any tap other than the privacy entry needs a login, and a user who
 * is logged out is sent to SMS login. Login state sets the logout button and the avatar once when
 * the views are set up. It is then kept current by the login and logout notifications this screen
 * observes between registerNotifications and unRegisterNotifications, and a logout closes the
 * screen. onResume refreshes the notification entry from the system's notification-enabled state.
 * Pingbacks record the page view and some clicks.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.AppUtils
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.util.notify.NotifyPermissionSetting
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.passportsdk.PassportApi
import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/app/ACTIVITY_SETTING")
class SettingActivity : MallBaseActivity(), View.OnClickListener, NotificationUtil.NotificationCenterDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitle(R.string.setting_page)

        // Sent once per creation, not on each resume, so returning from a child screen does not
        // count as a new page view.
        PingbackSender.sendCustomEvent(PingbackSender.settingsPage, null)
    }


    override fun initParams() {

    }

    override fun onResume() {
        super.onResume()
        // INVISIBLE hides the label but keeps its space. When notifications are disabled, the
        // label instead shows the unopened text.
        if (NotifyPermissionSetting.isNotificationEnabled(this)) {
            mNotificationItem.mTextTv.visibility = View.INVISIBLE
        } else {
            mNotificationItem.setText(getString(R.string.unopened))
        }
    }

    override fun addListener() {
        mUserInfoEditItem.setOnClickListener(this)
        mNotificationItem.setOnClickListener(this)
        mLogoutBtn.setOnClickListener(this)
        // Visibility is taken once from the current login state, and later changes arrive through
        // didReceivedNotification.
        mLogoutBtn.visibility = if (UserInfoGetter.getInstance().hasLogin()) View.VISIBLE else View.INVISIBLE
        mAboutUsItem.setOnClickListener(this)
        mPrivacyItem.setOnClickListener(this)
        mLicenceItem.setOnClickListener(this)
        mAddressItem.setOnClickListener(this)
        mServiceNotice.setOnClickListener(this)
        mReportCenter.setOnClickListener(this)
    }

    // The avatar is loaded only when the stored icon URL is not null and not empty. The about
    // entry shows the version name through the app_version format string.
    override fun findViewByIds(view: View?) {
        val avatarUrl: String? = UserInfoGetter.getInstance().icon
        if (!avatarUrl.isNullOrEmpty()) {
            FrescoUtil.loadingImage(mAvatarSdv, UserInfoGetter.getInstance().icon)
        }

        mAddressItem.setTitle(getString(R.string.address_mgr))
        mNotificationItem.setTitle(getString(R.string.message_notice))
        mPrivacyItem.setTitle(getString(R.string.privacy))
        mLicenceItem.setTitle(getString(R.string.zy_licence))
        mServiceNotice.setTitle(getString(R.string.mall_service_notice))
        mReportCenter.setTitle(getString(R.string.mall_report_center))
        mAboutUsItem.setTitle(getString(R.string.about_us))
                .setText(getString(R.string.app_version, AppUtils.getVersionName(this)))
    }

    override fun onClick(v: View?) {
        // Login gate: for every id except mPrivacyItem, a logged-out user is sent to SMS login and
        // the method returns before the when, so no pingback is sent. Example: a logged-out tap on
        // mAboutUsItem launches SMS login and does not open About.
        if (v!!.id != R.id.mPrivacyItem) {
            if (!UserInfoGetter.getInstance().hasLogin()) {
                ActivityRouter.launchSmsLoginActivity(this)
                return
            }
        }

        when (v.id) {
            R.id.mUserInfoEditItem -> {
                // The server-side flag decides whether the edit screen opens or a maintenance
                // toast appears, and the pingback is sent in both cases.
                if (AppConfig.getInstance().isUserInfoInputBoxEnable) {
                    ActivityRouter.launchActivity(this, "/app/ACTIVITY_USERINFO_EDIT")
                } else {
                    ToastUtils.showText(this, R.string.system_under_maintenance)
                }
                PingbackSender.sendClickEvent(PingbackSender.settingsPage, "fourtry_sz_xg", "fourtry_sz_xg_grzl")

            }
            R.id.mNotificationItem -> {
                // While notifications are off, the tap goes to the system notification settings.
                // The in-app notify settings screen opens only once notifications are enabled.
                if (!NotifyPermissionSetting.isNotificationEnabled(this)) {
                    NotifyPermissionSetting.gotoAppNotificationSetting(this)
                } else {
                    ActivityRouter.launchActivity(this, "/app/ACTIVITY_NOTIFY_SETTING")
                }

                PingbackSender.sendClickEvent(
                    PingbackSender.settingsPage,
                    "fourtry_sz_xg",
                    "fourtry_sz_xg_xxtz"
                )
            }
            R.id.mAboutUsItem -> {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_ABOUT_US")
            }
            R.id.mAddressItem -> {
                // The page gets the url both as the route argument and in the bundle, along with
                // hasTitlebar. Its fixed query string sets how the address page is shown.
                val bundle = Bundle()
                bundle.putBoolean("hasTitlebar", true)
                val url = "https://shop.example/fe/address/list" +
                    "?source=fourtry&theme=000000&radius=0&pageType=1&btnSta=000000&btnEnd=000000&isNative=true"
                bundle.putString("url", url)
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5", url, bundle)

                PingbackSender.sendClickEvent(
                    PingbackSender.settingsPage,
                    "fourtry_sz_xg",
                    "fourtry_sz_xg_dzgl"
                )
            }
            R.id.mPrivacyItem -> {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_PRIVACY")
            }
            R.id.mLogoutBtn -> {
                // Nothing closes the screen here; finish happens when the logout-success
                // notification arrives in didReceivedNotification.
                PassportApi.logout(true)
            }
            R.id.mLicenceItem -> {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5", "https://shop.example/kszt/permitFan190827.html?odfrm=zhanyan")
            }
            R.id.mServiceNotice -> {
                val bundle = Bundle()
                bundle.putBoolean("hasTitlebar", true)
                bundle.putString("url", "https://shop.example/fourtry/serviceRule")
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5",
                    "https://shop.example/fourtry/serviceRule", bundle)
            }
            R.id.mReportCenter -> {
                val bundle = Bundle()
                bundle.putBoolean("hasTitlebar", true)
                bundle.putString("url", "https://shop.example/fourtry/tipOffsCenter")
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5",
                    "https://shop.example/fourtry/tipOffsCenter", bundle)
            }
        }
    }

    // Each id added here is removed again in unRegisterNotifications, so the two lists must be
    // kept the same.
    override fun registerNotifications() {
        super.registerNotifications()
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
    }

    // A login shows the logout button and reloads the avatar if the icon URL is not empty. A
    // logout finishes this screen.
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY -> {
                if (mLogoutBtn != null) {
                    mLogoutBtn.visibility = View.VISIBLE
                    val url: String? = UserInfoGetter.getInstance().icon
                    if (!url.isNullOrEmpty()) {
                        FrescoUtil.loadingImage(mAvatarSdv, url)
                    }
                }
            }
            R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY -> {
                finish()
            }
        }
    }
}
