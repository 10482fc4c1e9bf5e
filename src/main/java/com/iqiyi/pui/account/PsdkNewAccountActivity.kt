/*
 * Hosts the account-switch screen. onCreate inflates the layout, wires the skinned title bar and
 * the status-bar immersion, then adds a PsdkSwitchAccountFragment unless one with the same tag
 * already exists. The fragment drives the title bar back through topRightTv and getTitleTextView,
 * so initTitleBar must run before the fragment's views are set up. Back-key presses go to the
 * fragment first, which may consume them to leave edit mode.
 */
package com.iqiyi.pui.account

import android.os.Bundle
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.iqiyi.pui.account.change.PsdkSwitchAccountFragment
import com.velreren.baselib.immersion.ImmersionHelper
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.AccountBaseActivity
import psdk.v.PSTB
import android.widget.TextView

class PsdkNewAccountActivity : AccountBaseActivity() {
    /**
     * Read-only to outside code; the hosted fragment sets this label's text, visibility and click
     * handling.
     */
    lateinit var topRightTv: TextView
        private set
    private lateinit var skinTitleBar: PSTB

    companion object {
        private const val FRG_PSDK_SWITCH_ACCOUNT = "PsdkSwitchAccountPage: "
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.psdk_new_account_activity)
        initTitleBar()
        initStatusBar()
        addSwitchFragment()
    }

    private fun initTitleBar() {
        skinTitleBar = findViewById(R.id.skin_title_bar)
        topRightTv = skinTitleBar.rightTv
        topRightTv.setTextColor(ContextCompat.getColor(this, R.color.base_level1_CLR))
        skinTitleBar.logoView.setOnClickListener { finish() }
    }

    private fun initStatusBar() {
        ImmersionHelper.with(this).statusBarView(R.id.status_bar_mask).apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseStatusBar()
    }

    /**
     * Pairs with initStatusBar so the immersion setup made for this activity is released when it
     * is destroyed.
     */
    private fun releaseStatusBar() {
        ImmersionHelper.with(this).destroy()
    }

    private fun addSwitchFragment() {
        // A fragment restored by the fragment manager keeps its tag, so this check stops a second
        // copy from being stacked on top of it.
        if (supportFragmentManager.findFragmentByTag(FRG_PSDK_SWITCH_ACCOUNT) == null) {
            val fragment = PsdkSwitchAccountFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.psdk_new_layout, fragment, FRG_PSDK_SWITCH_ACCOUNT)
                .commit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment =
                supportFragmentManager.findFragmentByTag(FRG_PSDK_SWITCH_ACCOUNT)
            // Only the switch fragment is asked. If it is not in edit mode, the key falls through
            // to the default handling.
            if (fragment is PsdkSwitchAccountFragment) {
                if (fragment.handleBackPress()) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getTitleTextView(): TextView = skinTitleBar.titleView;
}
