/*
 * Privacy screen whose items open the user agreement, the privacy policy and the community rule as
 * H5 pages, open a separate privacy settings screen, or edit a proxy value kept in AppConfig.
 * findViewByIds sets the item titles and hides the proxy item in release mode. addListener sends
 * every item's click to the activity's onClick, which dispatches by view id. The proxy dialog is
 * filled with the current value and stores whatever is entered when confirmed.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import kotlinx.android.synthetic.main.activity_privacy.*

/**
 * 隐私设置界面
 *
 */
@Route(path = "/app/ACTIVITY_PRIVACY")
class PrivacyActivity : MallBaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setTitle(R.string.privacy)


    }

    override fun findViewByIds(view: View) {
        mFtProtocolItem.setTitle(getString(R.string.ft_user_protocol))
        mPrivacyPolicyItem.setTitle(getString(R.string.privacy_policy))
        mCommunityRule.setTitle(getString(R.string.community_rule))
        mPrivacySettingItem.setTitle(getString(R.string.privacy_setting))
        mFlutterProxyItem.setTitle(getString(R.string.flutter_proxy_setting))

        //只有非release 模式才显示
        ViewExtensions.setVisibleOrGone(mFlutterProxyItem, !AppConfig.getInstance().isReleaseMode())
    }

    // 注结事件监听
    override fun addListener() {
        mCommunityRule.setOnClickListener(this)
        mPrivacyPolicyItem.setOnClickListener(this)
        mFtProtocolItem.setOnClickListener(this)
        mPrivacySettingItem.setOnClickListener(this)
        mFlutterProxyItem.setOnClickListener(this)
    }


    override fun initParams() {
    }

    override fun onClick(view: View) {
        // The ids match the five items registered in addListener; any other id falls through with
        // no action.
        when (view.id) {

            R.id.mFtProtocolItem -> {
                // The three document items use the same H5 route and differ only in the page
                // address passed.
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5", "https://shop.example/kszt_phone/a1zkrmbs6m.html")
            }

            R.id.mPrivacyPolicyItem -> {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5", "http://www.portal.example/common/privateh5.html")
            }

            R.id.mCommunityRule -> {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_H5", "https://shop.example/kszt_phone/1nuogj8tapa.html")
            }

            R.id.mPrivacySettingItem -> {
                // This route takes no address argument.
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_PRIVACY_SETTING")
            }

            R.id.mFlutterProxyItem -> {
                showFlutterProxyDialog()
            }
        }


    }

    private fun showFlutterProxyDialog() {
        var config = AppConfig.getInstance()
        var currentProxy = config.getFlutterProxy()
        val inputEt = EditText(this)
        // The field starts with the current value, so confirming without editing keeps it.
        inputEt.setText(currentProxy)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.flutter_proxy_setting)
        builder.setIcon(android.R.drawable.ic_dialog_info)
        builder.setView(inputEt)

        // The shared DismissListener instance only closes the dialog.
        builder.setNegativeButton("cancel", DismissListener.instance)
        builder.setPositiveButton("ok", object : DialogInterface.OnClickListener {
            override fun onClick(dia: DialogInterface?, which: Int) {
                // The text is stored exactly as typed, an empty field included, and a toast
                // confirms it.
                var newProxy = inputEt.text.toString()
                AppConfig.getInstance().setFlutterProxy(newProxy)
                ToastUtils.showText(this@PrivacyActivity, "flutter proxy 已设置")
            }
        })

        builder.show()
    }

    /**
     * 关闭Dialog
     */
    internal class DismissListener : DialogInterface.OnClickListener {
        /**
         * Keeps no state, so the single companion instance can serve every cancel button.
         */
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        companion object {
            val instance = DismissListener()
        }
    }
}
