/*
 * Shows a verification screen with several ways to finish signing in: an uplink SMS page, a
 * device-scan page, WeChat or QQ login, or a switch to another login. onViewCreated wires the
 * click targets, and onClick sends each view id to one handler. Every handler first sends a
 * pingback tagged with pageName, then acts. The SMS and scan handlers build a Bundle holding
 * pageFrom, page_action_vcode and the phone from SecondVerifyManager's verify bean, then ask the
 * activity to open a page. The social handlers go through owvView, and onDestroy releases owvView
 * and clears that shared verify bean.
 */
package com.iqiyi.pui.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.pui.base.BasePage
import com.iqiyi.psdk.base.utils.PingbackUtils
import com.iqiyi.psdk.base.verify.SecondVerifyManager
import com.iqiyi.passportsdk.utils.StatUtils
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.OWV

class LoginBySecondVerifyPage : BasePage(), View.OnClickListener {
    /**
     * Built from whatever mActivity is on first access; initView reads it, and onDestroy's release
     * call goes through this delegate too, which builds an instance if none exists yet.
     */
    private val owvView: OWV by lazy {
        OWV(mActivity)
    }

    /**
     * Fixed value stored under "psdk_key_page_from" in both the scan and SMS bundles.
     */
    private val pageFrom: Int
        get() = 61

    override val pageName: String
        get() = "viplgctrl"

    override val layoutId: Int
        get() = R.layout.psdk_layout_second_verify

    override val logTag: String
        get() = "LoginBySecondVerifyPage: "

    private fun loadArguments() {
        // Page data handed over by the activity; only taken when it is a Bundle
        val arguments = mActivity?.getTransformData() as? Bundle
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.psdk_tv_send_up_sms).setOnClickListener(this)
        view.findViewById<TextView>(R.id.psdk_tv_main_device_scan).setOnClickListener(this)
        val wechatImg = view.findViewById<ImageView>(R.id.psdk_iv_login_wechat)
        // The icon is shown and gets a listener only when owvView reports the channel enabled;
        // when it is GONE, no listener is attached, so onClick never sees this id.
        if (owvView.isWechatLoginEnabled()) {
            wechatImg.visibility = View.VISIBLE
            wechatImg.setOnClickListener(this)
        } else {
            wechatImg.visibility = View.GONE
        }
        val qqImg = view.findViewById<ImageView>(R.id.psdk_iv_login_qq)
        if (owvView.isQqLoginEnabled()) {
            qqImg.visibility = View.VISIBLE
            qqImg.setOnClickListener(this)
        } else {
            qqImg.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.psdk_tv_change_other_login).setOnClickListener(this)
    }

    private fun startDeviceScan() {
        StatUtils.sendPingback("viplgctrl_qrclick", pageName)
        val deviceScanBundle = Bundle()
        deviceScanBundle.putInt("psdk_key_page_from", pageFrom)
        deviceScanBundle.putInt("page_action_vcode", 4)
        val bean = SecondVerifyManager.getVerifyBean()
        // If there is no verify bean, a null phone string is put into the bundle.
        deviceScanBundle.putString("phoneNumber", bean?.phone)
        // With a null mActivity nothing opens, but the pingback above has already been sent.
        mActivity?.openUIPage(6100, deviceScanBundle)
    }

    private fun sendUpSmsRequest() {
        StatUtils.sendPingback("viplgctrl_upsmsclick", pageName)
        val sendUpSmsBundle = Bundle()
        sendUpSmsBundle.putInt("psdk_key_page_from", pageFrom)
        sendUpSmsBundle.putInt("page_action_vcode", 4)
        val bean = SecondVerifyManager.getVerifyBean()
        sendUpSmsBundle.putString("phoneNumber", bean?.phone)
        mActivity?.openUIPage(6103, sendUpSmsBundle)
    }

    private fun loginWithQq() {
        StatUtils.sendPingback("viplgctrl_qqclick", pageName)
        // Set before the login call so that the login attempt runs with the flag on; the WeChat
        // path does the same.
        owvView.setFromConLoginVerify(true)
        owvView.loginByQq(mActivity)
    }

    private fun loginWithWechat() {
        StatUtils.sendPingback("viplgctrl_wxclick", pageName)
        owvView.setFromConLoginVerify(true)
        owvView.loginByWechat(mActivity, false)
    }

    private fun goToOtherLogin() {
        StatUtils.sendPingback("viplgctrl_lg", pageName)
        // Opens the lite account activity with 1, then finishes the host activity, which closes
        // this page with it.
        LiteAccountActivity.show(mActivity, 1)
        mActivity?.finish()
    }

    override fun onClick(view: View?) {
        // A null view skips everything, and ids not listed below fall through with no action.
        view?.id?.let {
            when (it) {
                R.id.psdk_tv_send_up_sms -> {
                    sendUpSmsRequest()
                }
                R.id.psdk_tv_main_device_scan -> {
                    startDeviceScan()
                }
                R.id.psdk_iv_login_wechat -> {
                    loginWithWechat()
                }
                R.id.psdk_iv_login_qq -> {
                    loginWithQq()
                }
                R.id.psdk_tv_change_other_login -> {
                    goToOtherLogin()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        owvView.release()
        // Clears the bean that the scan and SMS handlers read the phone from.
        SecondVerifyManager.setVerifyBean(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the view in rootView before loadArguments and initView run.
        rootView = view
        loadArguments()
        initView(view)
        PingbackUtils.sendShow(pageName)
    }

    companion object {
        val pageClass: Class<LoginBySecondVerifyPage>
            get() = LoginBySecondVerifyPage::class.java
    }
}
