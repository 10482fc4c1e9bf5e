/*
 * Hosts a Flutter screen: the "param" bundle extra feeds FtFlutterFragment.Factory.createFragment,
 * that fragment fills fl_flutter_container, and back presses, post-resume, memory trims, new
 * intents, permission results and user-leave hints are forwarded to it. initParams must run before
 * findViewByIds, since both bundle and flutterFragment are lateinit and flutterFragment is
 * assigned only there; any forwarded callback before that throws. Network changes are rebroadcast
 * as an app-wide notification event.
 */
package com.iqiyi.mall.rainbow.ui.flutter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R

@Route(path = "/app/ACTIVITY_FLUTTER")
open class FtFlutterActivity : MallBaseActivity() {

    lateinit var bundle: Bundle
    lateinit var flutterFragment: FtFlutterFragment

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun isNetworkSwitchOpened(): Boolean {
        return true
    }

    override fun initParams() {
        // Falls back to an empty Bundle, so bundle is never null after this.
        bundle = intent.getBundleExtra("param") ?: Bundle()
    }

    override fun findViewByIds(rootView: View?) {
        if (bundle != null) {
            flutterFragment = FtFlutterFragment.Factory.createFragment(bundle)
            // commitAllowingStateLoss lets the replace go ahead even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().replace(R.id.fl_flutter_container, flutterFragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ft_flutter)
        // ADJUST_RESIZE resizes the window for the soft keyboard instead of panning it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val container: FrameLayout = findViewById(R.id.fl_flutter_container)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so closing the screen depends on the fragment's own
        // back handling.
        flutterFragment.onBackPressed()
    }

    override fun onPostResume() {
        super.onPostResume()
        flutterFragment.onPostResume()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        flutterFragment.onTrimMemory(level)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        flutterFragment.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onUserLeaveHint() {
        flutterFragment.onUserLeaveHint()
    }

    override fun addListener() {

    }

    override fun onNetWorkConnected(connected: Boolean) {
        // Only the event id is posted to NotificationUtil; the connected value itself is not
        // passed on.
        super.onNetWorkConnected(connected)
        //网络状态回调
        NotificationUtil.getInstance().postNotificationName(
            R.id.EVENT_ID_NOTIFY_FLUTTER_NETWORK_STATUS
        )
    }
}
