/*
 * Shows a Flutter page in a variant of FtFlutterActivity with a transparent status bar, no title
 * bar and the bottom exit animation. Connectivity callbacks become the notification
 * FtFlutterFragment sends to Dart as netWorkStatusChanged.
 */
package com.iqiyi.mall.rainbow.ui.flutter

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R

@Route(path = "/app/ACTIVITY_HALF_SCREEN_FLUTTER")
class FtHalfScreenFlutterActivity : FtFlutterActivity() {

    /**
     * Runs only on API 21 and later; older devices keep the default status bar.
     */
    fun setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // decorView是activity的顶层view
            val decorView = window.decorView
            // 保持布局状态
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            //需要设置这个才能设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            getWindow().setStatusBarColor(resources.getColor(android.R.color.transparent))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs after super.onCreate, when the window already exists.
        setTransparentStatusBar()
    }

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun isNetworkSwitchOpened(): Boolean {
        return true
    }

    /**
     * The fragment compares against its last report, so a callback with no change in network type
     * sends nothing to Dart.
     */
    override fun onNetWorkConnected(connected: Boolean) {
        super.onNetWorkConnected(connected)
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_NOTIFY_FLUTTER_NETWORK_STATUS);
    }


    override fun isSupportBottomExitActivityAnim(): Boolean {
        return true
    }


}
