/*
 * Hosts MessageFragment as the message overview screen, reached through its ARouter path, with the
 * screen title set to the message string.
 */
package com.iqiyi.mall.rainbow.ui.message

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.rainbow.R

@Route(path = "/app/ACTIVITY_MSG_OVERVIEW")
class MsgOverviewActivity : BaseUiActivity() {

    private lateinit var msgTabFragment: MessageFragment

    override fun attachFragment(): BaseUiFragment {
        return msgTabFragment
    }

    override fun onBackPressed() {
        // The fragment gets the back press first. The activity handles it only when the fragment
        // returns false.
        if (!msgTabFragment.onBackPressed())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the lateinit field is ready if attachFragment is
        // called during creation.
        msgTabFragment = MessageFragment.newInstance()
        super.onCreate(savedInstanceState)
        setTitle(R.string.message)
    }

}
