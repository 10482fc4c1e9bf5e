/*
 * Turns a verification result code into a UI reaction on the wrapped PBActivity. Code P00950
 * stores a uid-and-time record in shared preferences and opens page 6105. Code P00951 sends a
 * click pingback and shows a two-button dialog whose confirm button calls the given
 * VerifyCallback, or opens page 6104 when there is none. Any other code is left for the caller to
 * handle. The public entry point and both page openers first check that the activity is still
 * available.
 */
package app.login.verify

import android.view.View
import app.psdk.login.dialog.DialogHelper
import com.iqiyi.psdk.base.login.VerifyCallback
import com.iqiyi.psdk.base.storage.SpUtils
import com.iqiyi.psdk.base.utils.LogUtils
import com.iqiyi.psdk.base.utils.Pingback
import com.iqiyi.psdk.base.utils.PsdkUtils
import com.iqiyi.psdk.base.verify.SecondVerifyManager
import com.iqiyi.psdk.baseui.R
import org.velreren.android.video.ui.account.base.PBActivity

/**
 * 二次验证控制器：根据错误码拉起验证界面或提示弹窗。
 */
class SecondVerifyController(private val activity: PBActivity) {

    /**
     * Checks the activity again because this runs from a dialog click, which can arrive after the
     * activity has finished.
     */
    private fun callOpenFirstVerify() {
        if (!PsdkUtils.isActivityAvailable(activity)) return
        activity.openUIPage(6104, true, false, null)
    }

    private fun callOpenSecondVerify() {
        if (!PsdkUtils.isActivityAvailable(activity)) return
        activity.openUIPage(6105, true, false, null)
    }

    /**
     * Joins the uid and the current epoch milliseconds with a comma, so uid 42 at 1000 ms stores
     * "42,1000". With no verify bean, the uid part becomes the text null.
     */
    private fun recordSecondVerifyTime() {
        val userVerifyInfo = SecondVerifyManager.getVerifyBean()
        val record = "${userVerifyInfo?.uid},${System.currentTimeMillis()}"
        LogUtils.debug("PsdkLoginSecondVerify", record)
        SpUtils.put("TRIGGER_SECOND_VERIFY_USER_INFO", record, "com.iqiyi.passportsdk.SharedPreferences")
    }

    /**
     * 处理错误码，不带回调。
     */
    fun handleVerifyResult(code: String?, message: String?): Boolean =
        handleVerifyResultWithCallback(code, message, null)

    /**
     * 处理错误码；callback 为空时，弹窗确认按钮拉起首次验证界面。
     */
    fun handleVerifyResultWithCallback(
        code: String?,
        message: String?,
        callback: VerifyCallback?
    ): Boolean {
        // Returning false here makes the caller treat the code as unhandled while the activity is
        // gone.
        if (!PsdkUtils.isActivityAvailable(activity)) {
            return false
        }

        if ("P00950" == code) {
            recordSecondVerifyTime()
            callOpenSecondVerify()
            return true
        }

        if ("P00951" == code) {
            Pingback.sendClick("viplgctrl_fbd")
            // The cancel button has an empty listener, so only the confirm button runs any logic.
            DialogHelper.showDialog(
                activity,
                "",
                message,
                activity.getString(R.string.psdk_btn_cancel),
                View.OnClickListener { },
                activity.getString(R.string.psdk_account_primarydevice_chg_account),
                View.OnClickListener {
                    if (callback != null) {
                        callback.onConfirm()
                    } else {
                        callOpenFirstVerify()
                    }
                },
                ""
            )
            return true
        }
        // False tells the caller that this code needs its own handling.
        return false
    }
}
