/*
 * Shows the local media selection fragment as a full screen with its title bar hidden, reachable
 * by its route path. Activity results and back presses go to that fragment, and closing slides the
 * screen down.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity

import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.publish.fragment.LocalMediaSelectFragment

@Route(path = "/app/ACTIVITY_LOCAL_MEDIA_SELECT")
class LocalMediaSelectActivity : BaseUiActivity() {

    /**
     * One instance is both attached and sent results, so both reach the same fragment.
     */
    private val localMediaSelectFragment = LocalMediaSelectFragment()

    override fun attachFragment(): BaseUiFragment = localMediaSelectFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBar(false)
    }

    override fun finish() {
        super.finish()
        // Called right after finish so the slide-down exit replaces the default transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        localMediaSelectFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A true return means the fragment handled the press, so the activity stays open.
        if (!localMediaSelectFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
