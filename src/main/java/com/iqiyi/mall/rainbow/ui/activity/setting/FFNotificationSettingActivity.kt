/*
 * Shows one read-only notification row with a title, a subtitle and a fixed "opened" status, and
 * handles no clicks or parameters.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.rainbow.R
import kotlinx.android.synthetic.main.activity_notification_setting.*

/**
 * 消息通知设置
 */
@Route(path = "/app/ACTIVITY_NOTIFY_SETTING")
class FFNotificationSettingActivity : MallBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        setTitle(R.string.message_notice)

    }

    override fun findViewByIds(view: View) {
        // The status text is always the opened string and is not read from any stored setting; the
        // arrow is hidden because the row has no click action.
        mNotifyItem.setTitle(getString(R.string.receive_new_notify))
                .setSubtitle(getString(R.string.notify_setting_tips))
                .setText(getString(R.string.opened))
                .hideArrow()
    }

    override fun addListener() {
    }

    override fun initParams() {
    }



}
