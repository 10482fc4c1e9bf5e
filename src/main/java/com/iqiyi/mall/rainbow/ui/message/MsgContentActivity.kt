/*
 * Hosts a MessageListFragment for one message type, reached through its ARouter path. The type
 * comes from the "param" bundle extra and is passed to the fragment before the base activity is
 * created.
 */
package com.iqiyi.mall.rainbow.ui.message

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.StatusBarUtil

@Route(path = "/app/ACTIVITY_MSG_LIKES")
class MsgContentActivity : BaseUiActivity() {

    private lateinit var msgContentFragment: MessageListFragment

    override fun attachFragment(): BaseUiFragment {
        return msgContentFragment
    }

    override fun onBackPressed() {
        // The fragment gets the back press first. The activity handles it only when the fragment
        // returns false.
        if (!msgContentFragment.onBackPressed())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing "param" bundle throws here, and a missing key inside it gives type 0. The
        // fragment is assigned before super.onCreate, so the lateinit field is ready if the base
        // class asks attachFragment for it during creation.
        val type = intent.getBundleExtra("param")!!.getInt("KEY_TYPE", 0)
        msgContentFragment = MessageListFragment.newInstance(type)
        super.onCreate(savedInstanceState)
        showTitleBar(false)

        // 状态栏使用深色图标
        StatusBarUtil.setNativeStatusBarDarkIcon(this, true, false)

    }

}
