/*
 * Settings screen for the signed-in user. It shows the stored avatar, labels the user-protocol
 * row, and sends clicks on the three items to an edit page, an H5 protocol page, or a passport
 * logout. Logout does not close the screen itself. Instead, the activity watches the shared
 * NotificationUtil hub for the logout-success event and finishes when it arrives. Observer
 * registration and removal are paired so the hub does not keep this activity once it is torn down.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.passportsdk.PassportApi
import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/app/ACTIVITY_SETTING")
class SettingActivity : MallBaseActivity(), View.OnClickListener,
    NotificationUtil.NotificationCenterDelegate {

    // Left empty because no launch parameters are read from the intent.
    override fun initParams() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here so that the synthetic view properties used in findViewByIds and
        // addListener resolve against activity_setting.
        setContentView(R.layout.activity_setting)
        setTitle(R.string.setting_page)
    }

    override fun findViewByIds(parent: View?) {
        // 头像
        if (!UserInfoGetter.getInstance().icon.isNullOrEmpty()) {
            FrescoUtil.loadingImage(
                mAvatarSdv as SimpleDraweeView,
                UserInfoGetter.getInstance().icon
            );
        }
        // The protocol row reuses a common item layout, so its title view comes from the common
        // module's R and its label is filled in here.
        mUserProtocolItem.findViewById<TextView>(com.iqiyi.mall.R.id.tv_title)
            .text = getString(R.string.user_protocol)
    }

    override fun registerNotifications() {
        super.registerNotifications()
        NotificationUtil.getInstance()
            .addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        // This must mirror the addObserver call above with the same id, or the singleton keeps a
        // reference to this activity.
        NotificationUtil.getInstance()
            .removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Only the logout event is handled, and any other id is ignored.
        when (id) {
            R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY -> {
                finish()
            }
        }
    }

    override fun addListener() {
        mUserInfoEditItem.setOnClickListener(this);
        mUserProtocolItem.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    override fun onClick(view: View?) {
        // A null view yields a null id, which matches no branch.
        when (view?.id) {
            com.iqiyi.rainbow.R.id.mUserInfoEditItem -> {
                // 用户信息编辑
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_USERINFO_EDIT");
            }
            com.iqiyi.rainbow.R.id.mUserProtocolItem -> {
                // 用户协议
                ActivityRouter.launchActivity(
                    this,
                    "/app/ACTIVITY_H5",
                    "https://shop.example/kszt/userprotocol.html"
                );
            }
            com.iqiyi.rainbow.R.id.mLogoutBtn -> {
                // 退出登录
                PassportApi.logout(true)

            }
        }
    }
}
