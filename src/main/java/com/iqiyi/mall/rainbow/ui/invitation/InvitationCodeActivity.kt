/*
 * Screen where the user types a six-character invitation code into a PinEntryEditText. A code is
 * submitted either when the pin field reports a finished entry or when Enter is pressed with six
 * characters. Both paths end in enterInvitationCode, which shows loading and sends the code
 * through InvitationPresenter. On success it stores a per-user preference, opens the invitation
 * card and closes the screen. On failure it shows a toast chosen by the error code and reopens the
 * keyboard. A clickable span in the hint text hands taps to WeiboLinkSpan, which uses the
 * companion helper to check whether the target app is installed.
 */
package com.iqiyi.mall.rainbow.ui.invitation

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.ResponseUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions as ViewUtil
import com.iqiyi.mall.rainbow.beans.invitation.InvitationCard
import com.iqiyi.mall.rainbow.beans.local.PrefSettings
import com.iqiyi.mall.rainbow.presenter.InvitationPresenter
import com.iqiyi.mall.rainbow.ui.custumview.PinEntryEditText
import com.iqiyi.mall.rainbow.util.InvitationNavigator

@Route(path = "/app/ACTIVITY_INVITATION_CODE")
class InvitationCodeActivity : MallBaseActivity() {

    override fun initParams() {
    }

    override fun findViewByIds(view: View) {
        findViewById<ImageView>(R.id.iv_invitation_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        val tvFindCode = findViewById<TextView>(R.id.tv_find_code)
        val findInvitationCode = resources.getString(R.string.invitation_find_invitation_code)
        val ssb = SpannableString(findInvitationCode)
        // The span colour is read from the coupon_list_amount colour resource through the
        // tv_find_code view.
        val clickableColorSpan = WeiboLinkSpan(ViewUtil.getColor(findViewById<TextView>(R.id.tv_find_code), R.color.coupon_list_amount), this)
        // Only the characters at indices 1 and 2 become clickable, because the end index 3 is
        // exclusive. For the text "abcdef" that span covers "bc".
        ssb.setSpan(clickableColorSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvFindCode.text = ssb
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        findViewById<TextView>(R.id.tv_find_code).movementMethod = LinkMovementMethod.getInstance()
        val text: PinEntryEditText = findViewById<PinEntryEditText>(R.id.et_invitation_code)
        text.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence) {
                // A code shorter or longer than six characters is ignored here, so nothing is sent
                // until the field holds exactly six.
                if (str.length == 6) {
                    enterInvitationCode(str.toString())
                }
            }
        })
        text.setOnKeyListener(PinEnterKeyListener(text, this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_code)
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        StatusBarUtil.setStatusBarIcon(this, true, false)
        showTitleBar(false)
    }

    override fun onResume() {
        super.onResume()
        // Handler() with no argument binds to the main thread's looper. The keyboard is therefore
        // requested on the UI thread 300 ms after every resume, not only the first.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ViewUtil.showKeyboard(findViewById<PinEntryEditText>(R.id.et_invitation_code))
            }
        }, 300)
    }


    private fun checkWeiboInstalled(context: Context): Boolean {
        var isInstall = false
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false. The null check covers a null return.
            val pi = context.packageManager.getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES)
            if (pi != null) {
                isInstall = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            isInstall = false
        }

        return isInstall
    }

    protected fun onInvitationSuccess(card: InvitationCard) {
        val config = UserInfoGetter.getInstance()
        val userId = config.getUserId()
        // The value "0" is stored under the current user id before the card opens and the activity
        // finishes.
        PrefSettings.addInvitationCodeSwitchByUid(userId, "0")
        InvitationNavigator.openInvitationCard(mActivity, card)
        finish()
    }


    private fun enterInvitationCode(code: String) {
        showLoading()
        // A new InvitationPresenter is created for each submission. The listener holds this
        // activity until the request completes.
        InvitationPresenter().enterCode(code, object : BasePresenter.OnRequestDataListener<InvitationCard> {
            override fun returnDataSuccess(card: InvitationCard) {
                // onInvitationSuccess calls finish before hideLoading runs, so the loading view is
                // hidden after finish has already been requested.
                onInvitationSuccess(card)
                hideLoading()
            }

            override fun returnDataFailed(code: String?, message: String?) {
                // For code B00040 the pin field is cleared so the user can retype, and the
                // server's own message is shown. Other failures show a fixed string resource,
                // chosen by whether ResponseUtil treats the code as no network or as a timeout.
                if ("B00040" == code) {
                    findViewById<PinEntryEditText>(R.id.et_invitation_code).setText("")
                    ToastUtils.showText(this@InvitationCodeActivity, message)
                } else if (ResponseUtil.isNoNetWork(code)) {
                    ToastUtils.showText(this@InvitationCodeActivity, getString(R.string.common_no_network_toast))
                } else if (ResponseUtil.isTimeOut(code)) {
                    ToastUtils.showText(this@InvitationCodeActivity, getString(R.string.common_network_timeout_toast))
                } else {
                    ToastUtils.showText(this@InvitationCodeActivity, getString(R.string.common_server_err_toast))
                }
                hideLoading()
                val editInvitationCode = findViewById<PinEntryEditText>(R.id.et_invitation_code)
                // The field is looked up again and checked for null before the keyboard is shown.
                if (editInvitationCode != null) {
                    ViewUtil.showKeyboard(editInvitationCode)
                }
            }

        })
    }

    /**
     * Key listener that submits from the Enter key. It keeps the activity so it can reach the
     * private enterInvitationCode through the companion object.
     */
    class PinEnterKeyListener(private val text: PinEntryEditText, activity: InvitationCodeActivity) : View.OnKeyListener {

        private var activity: InvitationCodeActivity
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Only the key-down half of Enter triggers, so one press submits once rather than on
            // both down and up.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                if ((text.text?.toString()?.length ?: 0) == 6) {
                    enterInvitationCode(activity, text.text.toString())
                    // Returning true consumes Enter when a six-character code was sent. Any other
                    // key or length returns false and falls through to the field's normal
                    // handling.
                    return true
                }
            }
            return false
        }

        init {
            this.activity = activity
        }
    }

    /**
     * These helpers let the nested listener and WeiboLinkSpan call the activity's private methods.
     */
    companion object {

        private fun enterInvitationCode(view: InvitationCodeActivity, code: String) {
            view.enterInvitationCode(code)
        }

        fun isWeiboInstalled(view: InvitationCodeActivity, context: Context): Boolean {
            return view.checkWeiboInstalled(context)
        }
    }

    override fun addListener() {
    }
}
