/*
 * A dialog fragment for one-tap login as the last logged-out user. On creation it inflates a
 * portrait or landscape layout, wires the protocol checkbox to LoginFlow, and fills the avatar,
 * name and VIP badge from the logout record saved through SpUtils. Submit works only with the
 * protocol accepted. It exchanges that record's opt key for a token through PassportApi, then logs
 * in with the token through PsdkCore. Server failures clear the saved record and close the
 * activity, while network errors keep both so the user can try again. Attempts are reported to
 * LoginStats under NO_VERIFY.
 */
package com.iqiyi.pui.lite

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.iqiyi.passportsdk.PassportApi
import com.iqiyi.passportsdk.callback.ResultCallback
import com.iqiyi.passportsdk.callback.SwitchCallback
import com.iqiyi.passportsdk.login.LoginFlow
import com.iqiyi.passportsdk.utils.JsonUtils
import com.iqiyi.passportsdk.utils.PassportUtils
import com.iqiyi.passportsdk.utils.ToastUtils2
import com.iqiyi.pbui.util.ProtocolUtils
import com.iqiyi.psdk.base.PsdkCore
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.psdk.base.storage.SpUtils
import com.iqiyi.psdk.base.utils.LoginStats
import com.iqiyi.psdk.base.utils.MiscUtils
import com.iqiyi.psdk.base.utils.Pingback
import com.iqiyi.psdk.base.utils.PsdkUtils
import org.json.JSONObject
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.BitmapUtils
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import psdk.v.PB
import psdk.v.PCheckBox
import psdk.v.PDV
import psdk.v.PTV

/**
 * 免验登录页面
 *
 */
class LiteNoValidateLoginFragment : LiteBaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun launch(liteAccountActivity: LiteAccountActivity) {
            // Each launch builds a new instance, and the tag names it in the activity's fragment
            // manager.
            LiteNoValidateLoginFragment().showFragment(liteAccountActivity, "LiteNoValidateLoginUI")
        }
    }

    private var protocolCheckBox: PCheckBox? = null
    private var protocolView: TextView? = null
    /**
     * These views stay null until initView looks them up. loadLastUserInfo and loadUserIcon write
     * into them, so the lookups must happen first.
     */
    private var vipLevelView: QiyiDraweeView? = null
    private var logoView: PDV? = null
    private var userNameView: TextView? = null

    private var contentView: View? = null
    /**
     * Set by loadLastUserInfo from the saved logout record. It stays null when nothing was saved,
     * and submit then logs in with an empty key.
     */
    private var userInfo: AccountItem? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        contentView = inflateContentView()
        // initView runs only when inflation returned a view. The dialog is built from contentView
        // either way.
        contentView?.let { initView(it) }
        Pingback.show("quick_login")
        return createDialog(contentView)
    }

    //创建view
    private fun inflateContentView(): View? {
        // Chooses the layout from the hosting activity's orientation. Both layouts need the ids
        // initView looks up, because it reads them without branching on orientation.
        return if (activity.isLandscape())
            View.inflate(activity, R.layout.psdk_lite_login_no_validate_land, null)
        else View.inflate(activity, R.layout.psdk_lite_login_no_validate, null)
    }

    fun getProtocolCheckBox(): PCheckBox? {
        return protocolCheckBox
    }

    /** init view  */
    private fun initView(contentView: View) {
        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info)
        if (protocolCheckBox != null) {
            // Every user toggle is written to LoginFlow, which is where submit checks acceptance.
            protocolCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                LoginFlow.getInstance().setProtocolChecked(isChecked)
            }
        }
        // 同步勾选状态
        syncProtocolChecked()
        protocolView = contentView.findViewById(R.id.psdk_tv_protocol)
        ProtocolUtils.bindProtocol(activity, protocolView)
        userNameView = contentView.findViewById(R.id.tv_user_name)
        logoView = contentView.findViewById(R.id.iv_icon_logo)
        contentView.findViewById<PB>(
            R.id.tv_submit
        ).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val pbLoginFlow = LoginFlow.getInstance()
                    // Acceptance is read from LoginFlow rather than from the checkbox, so
                    // acceptance recorded elsewhere in the login flow also counts.
                    if (pbLoginFlow.isProtocolChecked) {
                        loginWithCachedToken()
                        Pingback.click(
                            "quick_login_click", "quick_login_op", "quick_login"
                        )
                    } else {
                        PassportUtils.showProtocolTip(
                            activity, protocolCheckBox,
                            com.iqiyi.psdk.baseui.R.string.psdk_not_select_protocol_info
                        )
                    }
                }
            })
        contentView.findViewById<PTV>(R.id.tv_other).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Choosing another login method only finishes the activity. The saved record is
                // left as it is.
                finishActivity()
                Pingback.click("quick_login_other", "quick_login_op", "quick_login")
            }
        })
        vipLevelView = contentView.findViewById(R.id.psdk_show_vip_level)
        // Runs last because it writes into logoView, userNameView and vipLevelView, all looked up
        // above.
        loadLastUserInfo()
    }

    /**
     * 使用缓存的token登录
     */
    private fun loginWithCachedToken() {
        // Falls back to an empty key when no saved user was loaded. The token request is still
        // attempted with that empty key.
        val twoDayToken = userInfo?.getOptKey() ?: ""
        loginWithToken(twoDayToken)
    }

    /** 同步勾选状态  */
    private fun syncProtocolChecked() {
        if (protocolCheckBox == null) return
        val pbLoginFlow = LoginFlow.getInstance()
        // Called after the listener is attached, so a change made here also passes through that
        // listener and writes the same value back to LoginFlow.
        protocolCheckBox?.isChecked = pbLoginFlow.isProtocolChecked
    }

    /** 加载上次登录的用户头像和用户名信息  */
    private fun loadLastUserInfo() {
        // The saved user id comes from the shared passport preferences and decides, through
        // deriveKey, where that user's record is stored. clearLastLogoutInfo uses the same
        // derivation to reach the same record.
        val userIdEnc = SpUtils.getValue(
            "LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences"
        )
        val userInfoEnc = SpUtils
            .getValue(
                "LOGOUT_USER_INFO_LAST_SAVE", "",
                MiscUtils.deriveKey(userIdEnc)
            )
        // An empty value means there is no record, either because none was saved or because
        // clearLastLogoutInfo wiped it. The views then keep their layout defaults.
        if (!PsdkUtils.isEmpty(userInfoEnc)) {
            val jsonObject = JSONObject(userInfoEnc)
            val userIcon = JsonUtils.readString(jsonObject, "user_icon")
            val userName = JsonUtils.readString(jsonObject, "user_name")
            val userPhoneNumber = JsonUtils.readString(jsonObject, "user_phone_num")
            val userVipLevel = JsonUtils.readString(jsonObject, "user_vip_level")
            val twoDayUserId = JsonUtils.readString(jsonObject, "user_id")
            val twoDayToken = JsonUtils.readString(jsonObject, "user_token")
            // Missing time fields read as 0 and a missing checked flag reads as false, rather than
            // failing the parse.
            val userAddTime = jsonObject.optLong("user_add_time")
            val userExpTime = jsonObject.optLong("user_expire_time")
            val isChecked =
                jsonObject.optBoolean("user_is_checked", false)
            userInfo = AccountItem(
                userIcon, userName, userPhoneNumber, userVipLevel, twoDayUserId,
                twoDayToken, userAddTime, userExpTime, false, isChecked
            )
            // Nothing is shown unless the item reports itself valid. userInfo stays set anyway, so
            // submit still uses its key.
            if (userInfo!!.isValid) {
                if (!PsdkUtils.isEmpty(userInfo!!.getIconUrl())) {
                    loadUserIcon(logoView, userInfo!!.getIconUrl())
                }
                userNameView?.text = userInfo!!.getUserName()
                // The badge depends only on whether a level was saved. The icon URL does not take
                // the level into account.
                if (!PsdkUtils.isEmpty(userVipLevel)) {
                    val url = MiscUtils.getVipIconUrl()
                    vipLevelView?.visibility = View.VISIBLE
                    vipLevelView?.setImageURI(url)
                } else {
                    vipLevelView?.visibility = View.GONE
                }
            }
        }
    }

    /** 关闭页面  */
    private fun finishActivity() {
        activity?.finish()
    }

    /** 设置默认的头像  */
    private fun setDefaultIcon() {
        // Used when the avatar download fails, and it always targets logoView.
        logoView?.setImageResource(com.iqiyi.psdk.baseui.R.drawable.psdk_icon_interflow)
    }

    /**
     * 使用token登录
     *
     * @param cachedToken 已登录过的usertoken
     */
    private fun loginWithToken(cachedToken: String) {
        // Records the click first. Without a network it shows a toast and returns before any stats
        // or loading start, so an offline tap records no attempt.
        Pingback.click(
            "switchclick", "switchclick", "switchlg"
        )
        val networkInfo = PsdkUtils.getNetworkInfo(
            PsdkCore.getContext()
        )
        if (networkInfo == null) {
            ToastUtils2.show(
                activity, R.string.psdk_net_err
            )
            return
        }
        LoginStats.start("NO_VERIFY", "pnoverify")
        showLoading()
        // The saved opt key is exchanged for a login token, and verifyAndLogin completes the login
        // with it.
        PassportApi.getToken(cachedToken, object : ResultCallback<String?>() {
            override fun onSuccess(token: String?) {
                verifyAndLogin(token)
            }

            override fun onFailed(code: String?, message: String?) {
                hideLoading()
                ToastUtils2.show(
                    activity, R.string.psdk_no_validate_login_fail
                )
                // A rejected key clears the saved record, so quick login has nothing to show next
                // time.
                clearLastLogoutInfo()
                LoginStats.fail("NO_VERIFY")
                finishActivity()
            }

            // Network errors leave the record and the page in place so the user can try again.
            override fun onNetworkError(e: Throwable?) {
                hideLoading()
                LoginStats.fail("NO_VERIFY")
                ToastUtils2.show(
                    activity, R.string.psdk_net_err
                )
            }
        })
    }

    /**
     * 免验验证成功后执行登录操作
     *
     * @param cachedToken 带绑定的usertoken
     */
    fun verifyAndLogin(cachedToken: String?) {
        // An empty exchanged token resets the activity's login state and closes it without sending
        // a login request.
        if (PsdkUtils.isEmpty(cachedToken)) {
            activity.resetLoginState()
            finishActivity()
            LoginStats.fail("NO_VERIFY")
            return
        }
        PsdkCore.loginWithToken(
            cachedToken,
            object : SwitchCallback {
                override fun onSuccess() {
                    // If the fragment is no longer attached, the toast, stats, clearing and
                    // dismissal below are all skipped.
                    if (!isAdded()) {
                        return
                    }
                    ToastUtils2.show(
                        activity,
                        R.string.psdk_login_success
                    )
                    Pingback.success("quick_login_suc")
                    hideLoading()
                    // After a successful login the saved record is cleared, so quick login is not
                    // offered again for it.
                    clearLastLogoutInfo()
                    LoginStats.success("NO_VERIFY")
                    dismissAll()
                }

                override fun onFailed(code: String?, message: String?) {
                    hideLoading()
                    ToastUtils2.show(
                        activity, R.string.psdk_no_validate_login_fail
                    )
                    clearLastLogoutInfo()
                    finishActivity()
                    LoginStats.fail("NO_VERIFY")
                }

                // As in loginWithToken, a network error keeps the record and the page open.
                override fun onNetworkError() {
                    hideLoading()
                    ToastUtils2.show(
                        activity, R.string.psdk_net_err
                    )
                    LoginStats.fail("NO_VERIFY")
                }
            })
    }

    /**
     * The loading bar is drawn by the hosting activity, not by this dialog.
     */
    override fun showLoading() {
        activity.showLoadingBar(
            activity.getString(
                R.string.psdk_loading_login
            )
        )
    }

    override fun hideLoading() {
        activity.dismissLoadingBar()
    }

    /**
     * Returns quietly when the view, the URL or the activity is missing, leaving the current image
     * in place.
     */
    private fun loadUserIcon(iconView: QiyiDraweeView?, iconUrl: String?) {
        if (iconView == null) {
            return
        }
        if (PsdkUtils.isEmpty(iconUrl)) {
            return
        }
        val activity = activity ?: return
        ImageLoader.loadImage(activity, iconUrl, object : AbstractImageLoader.ImageListener {
            override fun onSuccessResponse(bitmap: Bitmap, url: String) {
                // The downloaded bitmap is converted before display. Inside this block the local
                // name shadows the parameter.
                val bitmap = BitmapUtils.convertBitmap(bitmap)
                iconView.setImageBitmap(bitmap)
            }

            override fun onErrorResponse(code: Int) {
                // Falls back to the default icon on logoView, which is also the view passed in by
                // the only caller.
                setDefaultIcon()
            }
        })
    }

    /**
     * Cancelling the dialog logs the page leave and the close click, then calls dismissAll.
     */
    override fun onCancel() {
        LoginStats.leavePage(getNoValidatePageName())
        Pingback.click(
            "quick_login_close", "quick_login_op", "quick_login"
        )
        dismissAll()
    }

    /**
     * Only records the close click and dismisses nothing itself.
     */
    fun onClickCloseButton() {
        Pingback.click("quick_login_close", "quick_login_op", "quick_login")
    }

    private fun getNoValidatePageName(): String {
        return "pssdk-novalidate"
    }

    /** 清除缓存的最近登录用户信息缓存  */
    fun clearLastLogoutInfo() {
        // Uses the same user-id-derived location as loadLastUserInfo. Writing an empty record
        // makes that method's isEmpty check skip, and the saved checked flag is reset to 0.
        val userIdEnc = SpUtils.getValue(
            "LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences"
        )
        SpUtils.putValue(
            "LOGOUT_USER_INFO_LAST_SAVE", "",
            MiscUtils
                .deriveKey(userIdEnc)
        )
        SpUtils.putValue(
            "LOGOUT_LAST_SAVE_CHECKED", "0",
            MiscUtils.deriveKey(userIdEnc)
        )
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    fun showFragment(activity: LiteAccountActivity, tag: String) {
        // The lite pages are dialogs over the see-through activity; show commits allowing state loss.
        show(activity.supportFragmentManager, tag)
    }
}
