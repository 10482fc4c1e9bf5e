/*
 * A half-screen page that guides the user to set an avatar, a nickname, or both. PsdkConfig
 * decides which of these when the view is built, and the choice is stored in userInfoMode.
 * onCreateView inflates a portrait or landscape layout, fixes the mode, binds a UserInfoPresenter
 * to the avatar and name views, and then wires the QQ, WeChat and customize entries, whose
 * visibility depends on installed apps and SDK settings. A QQ or WeChat click records clickSource
 * and asks the presenter to import data. The presenter answers through the UserInfoListener
 * overrides, which send pingbacks and then either continue the login flow or open an editor. Close
 * and back both skip editing, and onDestroy reports how long the page stayed open since onCreate.
 */
package app.profile.guide

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.psdk.login.skip.SkipHelper
import app.psdk.profile.presenter.UserInfoPresenter
import app.psdk.profile.presenter.UserInfoListener
import com.iqiyi.passportsdk.login.LoginFlow
import com.iqiyi.passportsdk.uiconfig.PsdkUIController
import com.iqiyi.passportsdk.utils.PassportLog
import com.iqiyi.psdk.base.PL
import com.iqiyi.psdk.base.login.PBLoginFlow
import com.iqiyi.psdk.base.utils.Pingback
import com.iqiyi.psdk.base.utils.PsdkConfig
import com.iqiyi.psdk.base.utils.PsdkUtils
import com.iqiyi.psdk.exui.R
import com.iqiyi.pui.lite.LiteBaseUi
import com.iqiyi.pui.login.LoginUtils
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.PDV

/**
 * 引导用户修改头像或昵称的半屏界面。
 */
open class LiteUserInfoGuideUi : LiteBaseUi(), UserInfoListener {

    /**
     * Set through setPendingToken. handleSocialLoginResult consumes it and clears it, so each
     * token serves at most one nickname submit.
     */
    private var pendingToken: String? = null
    // 1：头像和昵称，2：仅头像，3：仅昵称
    private var userInfoMode = 1
    /**
     * Assigned first in onCreateView. initPresenter and applyGradientText dereference it with !!,
     * so they must run after inflation.
     */
    private var rootView: View? = null
    private var closeButton: ImageView? = null
    private var presenter: UserInfoPresenter? = null
    /**
     * Set in onCreate and read by onDestroy to compute the stay time in seconds.
     */
    private var openTimeMillis = 0L
    // 1：QQ，2：微信，0：自定义
    private var clickSource = 0

    override fun setPendingToken(token: String?) {
        pendingToken = token
    }

    /**
     * In mode 3 the name goes to the nickname-only path. In mode 1 it goes to the combined path
     * together with pendingToken. Mode 2 ignores the submit.
     */
    override fun onNickNameSubmit(name: String?) {
        when (userInfoMode) {
            3 -> handleWechatLoginResult(name)
            1 -> handleSocialLoginResult(pendingToken, name)
        }
    }

    /**
     * Sends a success pingback only for source 1 or 2; the custom source 0 sends none. The flow
     * then continues only when the name equals "nickName" or PsdkUtils.isEmpty reports it as
     * non-empty. Otherwise the page stays open.
     */
    override fun onSocialLoginSuccess(name: String?) {
        when (clickSource) {
            1 -> Pingback.sendBlockClick("click_ins_from_qq_success", "ins_from_qq", pageName)
            2 -> Pingback.sendBlockClick("click_ins_from_wechat_success", "ins_from_wechat", pageName)
        }

        if ("nickName" == name || !PsdkUtils.isEmpty(name)) {
            continueLoginFlow()
        }
    }

    override fun showLoading() {
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving))
    }

    override fun onHidden() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openTimeMillis = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Integer division truncates, so a page open for 2999 ms reports "2".
        val until = (System.currentTimeMillis() - openTimeMillis) / 1000
        PassportLog.d("LiteGuidUserInfoUI", until.toString())
        Pingback.sendStayTime(pageName, until.toString())
    }

    /**
     * The order matters. The mode must be set before setupViews picks texts and editors, and
     * rootView must exist before the presenter takes its views.
     */
    override fun onCreateView(savedInstanceState: Bundle?): View? {
        rootView = inflateLayout()
        initUserInfoMode()
        initPresenter(savedInstanceState)
        setupViews()
        return rootView
    }

    /**
     * Picks the landscape layout when the hosting activity reports landscape orientation, and the
     * portrait layout otherwise.
     */
    protected fun inflateLayout(): View =
        View.inflate(
            mActivity,
            if (mActivity.isLandscape())
                R.layout.psdk_half_info_name_and_avater_land else
                R.layout.psdk_half_info_name_and_avater,
            null
        )

    /**
     * The checks run in priority order, so all-info wins over the others. If none of them matches,
     * userInfoMode keeps its default of 1 and no guide type is set on PBLoginFlow.
     */
    private fun initUserInfoMode() {
        when {
            PsdkConfig.isAllInfoMode() -> {
                userInfoMode = 1
                PBLoginFlow.get().setUserInfoGuideType("all")
            }
            PsdkConfig.isPicMode() -> {
                userInfoMode = 2
                PBLoginFlow.get().setUserInfoGuideType("pic")
            }
            PsdkConfig.isNicknameMode() -> {
                userInfoMode = 3
                PBLoginFlow.get().setUserInfoGuideType("nickname")
            }
        }
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // The avatar and name views are assigned right after construction, taken from the rootView
        // that was just inflated.
        presenter = UserInfoPresenter(mActivity, this, this, rootView, savedInstanceState).apply {
            avatarView = this@LiteUserInfoGuideUi.rootView!!.findViewById<PDV>(R.id.psdk_half_info_avatar)
            nameEditText = this@LiteUserInfoGuideUi.rootView!!.findViewById<EditText>(R.id.psdk_half_info_edit_name)
        }
    }

    private fun setupViews() {
        closeButton = rootView?.findViewById(R.id.psdk_half_info_close)
        closeButton?.setOnClickListener {
            Pingback.sendClick("click_close", pageName)
            skipInfoEditing()
        }

        applyGradientText()

        // The QQ entry is shown and tracked only when the QQ app is installed; otherwise it is
        // hidden.
        val isQqInstalled = LoginUtils.isQqInstalled(mActivity)
        if (isQqInstalled) {
            Pingback.showBlock(pageName, "ins_from_qq")
            rootView?.findViewById<View>(R.id.psdk_half_change_qq)?.setOnClickListener {
                Pingback.sendClick("click_ins_from_qq", "ins_from_qq", pageName)
                onQqIconClicked()
            }
        } else {
            rootView?.findViewById<View>(R.id.psdk_half_change_qq)?.visibility = View.GONE
        }

        val sdkLogin = PL.client().sdkLogin()
        // WeChat is hidden when the SDK disables WeChat login or the app is not installed.
        val hideWeiXin =
            !sdkLogin.isWechatLoginEnabled() || !LoginUtils.isWechatInstalled(mActivity)
        if (hideWeiXin) {
            rootView?.findViewById<View>(R.id.psdk_half_change_wx)?.visibility = View.GONE
        } else {
            Pingback.showBlock(pageName, "ins_from_wechat")
            rootView?.findViewById<View>(R.id.psdk_half_change_wx)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    Pingback.sendClick("click_ins_from_wechat", "ins_from_wechat", pageName)
                    onWechatIconClicked()
                }
            }
        }
        // When QQ is the only social entry left, its top margin is moved to 51dp.
        if (hideWeiXin && isQqInstalled) {
            adjustQqLayoutMargin()
        }

        // If at least one social entry is visible, the customize entry waits for a click. If
        // neither is visible, the page jumps straight into the customize editor, which dismisses
        // this page.
        if (!hideWeiXin || isQqInstalled) {
            Pingback.showBlock(pageName, "ins_from_customize")
            rootView?.findViewById<View>(R.id.psdk_half_change_self)?.setOnClickListener {
                Pingback.sendBlockClick("click_customize", "ins_from_customize", pageName)
                enterCustomizeEditor()
            }
        } else {
            enterCustomizeEditor()
        }

        updateGuideText()
        reportPageView()
    }

    private fun adjustQqLayoutMargin() {
        // Requires the QQ entry's layout params to be LinearLayout.LayoutParams, because of the
        // cast.
        val description = rootView?.findViewById<View>(R.id.psdk_half_change_qq)
        (description?.layoutParams as LinearLayout.LayoutParams).topMargin =
            PsdkUtils.dp(mActivity, 51f)
    }

    private fun updateGuideText() {
        // Mode 1, and any value other than 2 or 3, uses the all-info texts.
        when (userInfoMode) {
            2 -> showIconInfoGuide()
            3 -> showNickGuideTexts()
            else -> showAllInfoGuide()
        }
    }

    /**
     * Shared by the close button and the back key, so both exits behave the same way.
     */
    private fun skipInfoEditing() {
        SkipHelper.skip(mActivity)
        openSecondFlowNext()
    }

    /**
     * Records source 2 so that later success or fail pingbacks name WeChat. The import call
     * matches the mode: avatar only, nickname only, or both.
     */
    private fun onWechatIconClicked() {
        clickSource = 2
        when (userInfoMode) {
            2 -> {
                presenter?.importWxAvatar()
                PassportLog.d("LiteEditInfoUINew", "click wx icon")
            }
            3 -> {
                presenter?.importWxNickname()
                PassportLog.d("LiteEditInfoUINew", "click wx nick")
            }
            else -> {
                presenter?.importWxInfo()
                PassportLog.d("LiteEditInfoUINew", "click qq icon and nick")
            }
        }
    }

    /**
     * Records source 1 so that later success or fail pingbacks name QQ. The import call is chosen
     * by mode, in the same way as for WeChat.
     */
    private fun onQqIconClicked() {
        clickSource = 1
        when (userInfoMode) {
            2 -> {
                presenter?.importQqAvatar()
                PassportLog.d("LiteEditInfoUINew", "click qq icon")
            }
            3 -> {
                presenter?.importQqNickname()
                PassportLog.d("LiteEditInfoUINew", "click wx nick")
            }
            else -> {
                presenter?.importQqInfo()
                PassportLog.d("LiteEditInfoUINew", "click qq icon and neck")
            }
        }
    }

    /**
     * Dismisses this page first. It then resets clickSource to 0, so no QQ or WeChat result
     * pingback follows, and opens the editor that matches the mode.
     */
    private fun enterCustomizeEditor() {
        dismiss()
        clickSource = 0
        when (userInfoMode) {
            2 -> {
                LiteSingleAvatarUI.show(mActivity, null)
                PassportLog.d("LiteEditInfoUINew", "enter LiteSingeAvatarUI")
            }
            3 -> {
                LiteSingleNicknameUI.show(mActivity)
                PassportLog.d("LiteEditInfoUINew", "enter LiteSingleNicknameUI")
            }
            else -> {
                LiteEditInfoUI.show(mActivity, null)
                PassportLog.d("LiteEditInfoUINew", "enter LiteEditInfoUINew")
            }
        }
        Pingback.sendBlockClick("click_customize", "Passport", pageName)
    }

    /**
     * Opens the combined editor, prefilled with the name and token, only when both are non-empty.
     * pendingToken is cleared in every case.
     */
    private fun handleSocialLoginResult(token: String?, name: String?) {
        if (!PsdkUtils.isEmpty(name) && !PsdkUtils.isEmpty(token)) {
            reportSocialLoginFailure()
            LiteEditInfoUI.showWithInfo(mActivity, name, token, true)
        }
        pendingToken = null
    }

    /**
     * Opens the nickname-only editor, prefilled with the submitted value, only when that value is
     * non-empty.
     */
    private fun handleWechatLoginResult(code: String?) {
        if (!PsdkUtils.isEmpty(code)) {
            reportSocialLoginFailure()
            LiteSingleNicknameUI.showWithNickname(mActivity, code, true)
        }
    }

    /**
     * Sends the fail pingback for source 1 or 2. Source 0, set by the customize path, sends
     * nothing.
     */
    private fun reportSocialLoginFailure() {
        when (clickSource) {
            1 -> Pingback.sendBlockClick("click_ins_from_qq_fail", "ins_from_qq", pageName)
            2 -> Pingback.sendBlockClick("click_ins_from_wechat_fail", "ins_from_wechat", pageName)
        }
    }

    /**
     * Branches on the success flag of LoginFlow to choose which inherited next-step method runs.
     */
    private fun continueLoginFlow() {
        if (LoginFlow.get().isLoginSuccess()) {
            openTimeMillisFlowNext()
        } else {
            openSecondFlowNext()
        }
    }

    /**
     * Hides the loading bar that showLoading shows.
     */
    override fun showExit() {
        mActivity.dismissLoadingBar()
    }

    /**
     * A fixed page name shared by every pingback and by the stay-time report.
     */
    protected val pageName: String
        get() = "profile_edit"

    private fun reportPageView() {
        Pingback.showPage(pageName)
    }

    override fun onDismissed() {
    }

    override fun onClickBackKey() {
        skipInfoEditing()
    }

    private fun showAllInfoGuide() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.apply {
            text = mActivity.getString(R.string.psdk_change_all_info_guide)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_wx)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_qq)
        }
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_self)
        }
    }

    private fun showIconInfoGuide() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.apply {
            text = mActivity.getString(R.string.psdk_change_icon_info_guide)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_wx_icon)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_qq_icon)
        }
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_self_icon)
        }
    }

    private fun showNickGuideTexts() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.apply {
            text = mActivity.getString(R.string.psdk_change_nick_info_guide)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_wx_nick)
        }
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_qq_nick)
        }
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.apply {
            text = mActivity.getString(R.string.psdk_change_info_guide_self_nick)
        }
    }

    /**
     * The gradient runs from x 0 to textSize times the character count, so 14px text with 6
     * characters ends at 84px. CLAMP keeps the end color past that point. Color.parseColor throws
     * IllegalArgumentException if a configured color string cannot be parsed.
     */
    private fun applyGradientText() {
        val customizeView = rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)
        val psdkUIControl = PsdkUIController.getInstance().getUIConfig()
        val customizeTextView = customizeView!!
        customizeTextView.paint.shader = LinearGradient(
            0.0f,
            0.0f,
            customizeTextView.paint.textSize * customizeTextView.text.length.toFloat(),
            0.0f,
            Color.parseColor(psdkUIControl.gradientStartColor),
            Color.parseColor(psdkUIControl.gradientEndColor),
            Shader.TileMode.CLAMP
        )
        // Redraws the view so that the new shader takes effect.
        customizeTextView.invalidate()
    }

    companion object {
        /**
         * 拉起引导修改头像或昵称的界面
         */
        fun launch(activity: LiteAccountActivity) {
            // Shows a fresh instance under the tag "LiteGuidUserInfoUI", which is also the tag
            // that onDestroy uses in its log line.
            LiteUserInfoGuideUi().show(activity, "LiteGuidUserInfoUI")
        }
    }
}
