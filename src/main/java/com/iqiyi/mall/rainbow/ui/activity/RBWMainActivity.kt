/*
 * Hosts the app's five bottom tabs, each a fragment tagged with its index string, and routes
 * tab-bar gestures, deep-link intents and event-bus notifications into switchTab. switchTab
 * records the new index, refreshes the login banner, the new-user gift pendant and its data from
 * that index, then hides or removes the old fragment and shows a cached one or builds a new one.
 * Login state from UserInfoGetter gates the banner, the pendant, the message overview fetch and
 * publishing. Reselecting tab 2 starts the publish flow: a draft check, then guards, then a
 * storage permission request.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.iqiyi.appupdater.AppUpdater
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.dialog.TopTipsDialog
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.AppPrefs
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.KeyboardUtil
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.util.PermissionUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserGiftBagRsp
import com.iqiyi.mall.rainbow.h5.H5TabFragment
import com.iqiyi.mall.rainbow.net.RBWNetConfig
import com.iqiyi.mall.rainbow.net.RBWNetEnvironment
import com.iqiyi.mall.rainbow.presenter.MessagePresenter
import com.iqiyi.mall.rainbow.presenter.PublishPresenter
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import com.iqiyi.mall.rainbow.ui.custumview.BottomTabItemView
import com.iqiyi.mall.rainbow.ui.custumview.BottomTabLayout
import com.iqiyi.mall.rainbow.ui.custumview.NewUserGiftBagView
import com.iqiyi.mall.rainbow.ui.dialog.FtNewUserGiftBagDialog
import com.iqiyi.mall.rainbow.ui.dialog.FtVipRightDlg
import com.iqiyi.mall.rainbow.ui.flutter.FtFlutterFragment
import com.iqiyi.mall.rainbow.ui.fourtry.community.FourtryHomeFragment
import com.iqiyi.mall.rainbow.ui.ftminepage.FtMinePageFragment
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.iqiyi.mall.rainbow.util.WebViewHelper
import com.iqiyi.mall.rainbow.util2.ViewExtensions

@Route(path = "/app/ACTIVITY_MAIN")
class RBWMainActivity : MallBaseActivity(), View.OnClickListener, BottomTabItemView.OnTabOperListener, NotificationUtil.NotificationCenterDelegate, AppUpdater.UpdateCallback {
    /**
     * Memo of findViewById results keyed by view id, filled only through findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private val logTag: String = RBWMainActivity::class.java.simpleName
    /**
     * Index last passed to switchTab (0 to 4 for the built tabs). The banner, gift bag and publish
     * logic read it, and only this class can set it.
     */
    var currentTabIndex: Int = 0
        private set
    /**
     * Fragment now shown in the container. It is null before the first switch and after switching
     * to an index that builds no fragment.
     */
    private var currentFragment: Fragment? = null
    private var userInfoPresenter : UserInfoPresenter? = null

    //登录框相关
    private var loginLayout: FrameLayout? = null
    private var closeButton: ImageView? = null
    private var loginButton: TextView? = null

    /**
     * Set when the user closes the login banner and never cleared in this class, so
     * updateLoginBanner keeps the banner hidden for the rest of this activity's life.
     */
    private var loginBannerClosed = false
    /**
     * Storage-permission explanation shown by startPublish. Each permission callback dismisses it.
     */
    var permissionDialog: TopTipsDialog? = null
        private set
    /**
     * When true, the next login success switches to tab 4 and clears the flag.
     */
    private var pendingMinePageSwitch = false
    /**
     * Whether the last gift bag event asked for the pendant. updateGiftBagView combines it with
     * the login state and tab 0.
     */
    private var giftBagPendantShown = false

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun isCanFinishActivity(): Boolean {
        return false
    }

    /**
     * Binds the login banner's close and login views and sends both clicks to onClick.
     */
    override fun findViewByIds(parentView: View?) {
        loginLayout = parentView?.findViewById(R.id.fl_login)
        closeButton = parentView?.findViewById(R.id.iv_close)
        loginButton = parentView?.findViewById(R.id.tv_login)
        closeButton?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
    }

    /**
     * Returns the cached view, or finds it and stores it. The cast to T is unchecked, so callers
     * must ask for the type the view with that id really has.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        var cachedView = viewCache[id]
        // A null entry, whether the id was never looked up or the lookup found nothing, triggers a
        // new findViewById.
        if (cachedView == null) {
            cachedView = findViewById<View>(id)
            viewCache[id] = cachedView
        }
        return cachedView as T?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The deep link is handled before the layout is set. On first launch this opens the user
        // agreement page instead.
        handleSchemeIntent(intent, false)
        setContentView(R.layout.activity_rbw_main)
        setTitle(R.string.app_name)
        // Starts a version check with this activity as the AppUpdater.UpdateCallback. The three
        // callbacks below do nothing.
        AppUpdater.getInstance().checkVersion(this, UserInfoGetter.getInstance().userAuthCookie, DeviceUtil.getDeviceID(), this, true, false)
        // Flags the main page as existing. onDestroy sets it back to false.
        AppConfig.getInstance().setMainPageExist(true)
        updateLoginBanner()
        FtVipRightDlg.isVipLevelUpgrade(this)

        // Trims stored drafts once each time the activity is created.
        initPublishState()
    }

    override fun initParams() {}
    override fun fetchPageData() {
        super.fetchPageData()
        // Posted to the content view, so the first tab switch runs on a later main-thread pass
        // after the current setup. It selects currentTabIndex, which is 0 on a fresh activity.
        contentView.post(Runnable {
            selectTabOnMain(
                this@RBWMainActivity,
                currentTabIndex
            )
        })
        // Unread counts are fetched only when logged in. MessageTipsListener turns the result into
        // the message-dot event.
        if (UserInfoGetter.getInstance().hasLogin()) {
            loadMessageOverview()
        }
    }

    override fun addListener() {
        findViewCached<BottomTabLayout>(R.id.mBottomTabLayout)!!.setTabOperListener(this)
        // Listens for the soft keyboard on the tab layout. onDestroy removes this listener using
        // the same cached view.
        KeyboardUtil.setEventListener(findViewCached<BottomTabLayout>(R.id.mBottomTabLayout), object : KeyboardUtil.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                val tabLayout = findViewCached<BottomTabLayout>(R.id.mBottomTabLayout)
                ViewExtensions.setVisibleOrGone(tabLayout!!, !isOpen)
                //键盘弹出时隐藏底部tab并去掉容器底边距，收起时恢复
                if (isOpen) {
                    val containerLayout = findViewCached<FrameLayout>(R.id.fl_fragment_container)
                    ViewExtensions.setMargins(containerLayout!!, 0, 0, 0, 0)
                } else {
                    val containerLayout = findViewCached<FrameLayout>(R.id.fl_fragment_container)
                    ViewExtensions.setMargins(containerLayout!!, 0, 0, 0, DeviceUtil.dip2px(50f))
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setMainPageExist(true) from onCreate.
        AppConfig.getInstance().setMainPageExist(false)
        KeyboardUtil.removeEventListener(findViewCached<BottomTabLayout>(R.id.mBottomTabLayout))
        FtNewUserGiftBagDialog.release()
    }

    companion object {
        /**
         * Static entry points that Java code and the home tab's search icon can call. Both end in
         * switchTab with setupNow false, so they never trigger the reselect refresh.
         */
        @JvmStatic
        fun selectTabOnMain(activity: RBWMainActivity, index: Int) {
            activity.selectTab(index)
        }

        @JvmStatic
        fun onSearchIconClick(activity: RBWMainActivity) {
            activity.selectSearchTab()
        }
    }

    /**
     * Runs on every switchTab but fetches gift bag data only on tab 0 while logged in.
     */
    private fun fetchNewUserGiftBag() {
        if (currentTabIndex == 0) {
            if (UserInfoGetter.getInstance().hasLogin()) {
                FtNewUserGiftBagDialog.fetchData(this)
            }
        }
    }

    private fun handleSchemeIntent(startIntent: Intent?, start: Boolean) {
        try {
            // With no stored value the flag reads true, so the agreement page opens and the
            // intent's deep link is not processed.
            val isFirstLaunch = AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH", true)
            if (isFirstLaunch) {
                ActivityRouter.launchActivity(this, "/app/ACTIVITY_USER_AGREEMENT")
                return
            }
            val schemeUri = startIntent?.data
            if (schemeUri != null) {
                val paramsStr = schemeUri.getQueryParameter("target")
                // A URI without a target parameter throws here, and malformed JSON throws in Gson.
                // The catch below logs either one and nothing is dispatched.
                val decodeParams: String = paramsStr!!
                Log.i(logTag, "parseSchemeProtocol params=$decodeParams")

                val schemeTarget = Gson().fromJson<Target?>(decodeParams, Target::class.java)
                TargetRouter.getInstance().dispatchTargetWithoutCallback(this@RBWMainActivity, schemeTarget)
            }
        } catch (e: Exception) {
            Log.i(logTag, e.message)
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A deep link that reaches an already running instance takes the same path as onCreate.
        handleSchemeIntent(intent, true)
    }

    /**
     * Only tab-bar taps pass setupNow true. That turns a tap on the already shown tab into a
     * refresh, or into the publish flow on tab 2.
     */
    override fun onTabClick(position: Int) {
        switchTab(position, true)
    }

    override fun onDoubleClick(position: Int) {
        val bottomTabLayout = findViewCached<BottomTabLayout>(R.id.mBottomTabLayout)
        // A double tap refreshes only when it lands on the selected tab and that tab's fragment is
        // a TabBaseFragment.
        if (position == bottomTabLayout!!.currentSelectIndex) {
            if (currentFragment is TabBaseFragment) {
                (currentFragment as TabBaseFragment).refreshTabData()
            }
        }
    }

    override fun onLongPress(position: Int) {
        // Long-pressing tab 2 switches the network environment.
        if (position == 2) {
            RBWNetEnvironment.switchNow(this)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY -> {
                supportFragmentManager.beginTransaction()
                // On logout the activity jumps to tab 4, re-evaluates the banner and resets the
                // gift bag dialog state.
                selectTab(4)
                updateLoginBanner()
                FtNewUserGiftBagDialog.logout()
            }
            R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY -> {
                // A switch to tab 4 that was deferred until login runs first. Then the profile,
                // the banner and the gift bag data reload.
                if (pendingMinePageSwitch) {
                    pendingMinePageSwitch = false
                    selectTab(4)
                }
                loadUserProfile()
                updateLoginBanner()
                FtNewUserGiftBagDialog.fetchData(this)
            }
            R.id.EVENT_ID_LOGIN_NOTIFY ->
                if (UserInfoGetter.getInstance().hasLogin()) {
                    UserInfoGetter.getInstance().clear()
                    WebViewHelper.clearCookies(this)
                    WebViewHelper.syncGuestCookies(this)
                    ActivityRouter.launchSmsLoginActivity(this)
                }
            R.id.EVENT_ID_SWITCH_TAB -> {
                // args[0] is read as a string tab index, and a missing or null argument gives "0".
                // For example, "3" leads to switchTab(3, false). NumberUtils.parseInt is given 0
                // as its default.
                val tabIndexStr: String? = if (args.isNotEmpty() && args[0] != null) args[0] as String? else "0"
                switchTab(NumberUtils.parseInt(tabIndexStr, 0), false)
            }
            R.id.EVENT_FT_GIFT_BAG_PENDANT -> {
                // The pendant is shown only on tab 0. The flag is still kept, so updateGiftBagView
                // can show the pendant again when the user returns to tab 0.
                if (args[0] != null) {
                    val data = args[0] as NewUserGiftBagRsp
                    if (data.needShowGiftBagPendant()) {
                        // 新人礼包挂件
                        giftBagPendantShown = true
                        val giftBagView = findViewCached<NewUserGiftBagView>(R.id.mNewGiftBagView)!!
                        giftBagView.setData(data)
                        ViewExtensions.setVisibleOrGone(giftBagView, currentTabIndex == 0)
                    } else {
                        // 隐藏挂件
                        giftBagPendantShown = false
                        ViewExtensions.setVisibleOrGone(findViewCached<NewUserGiftBagView>(R.id.mNewGiftBagView)!!, false)
                    }
                }
            }
        }
    }


    override fun onCheckComplete() {

    }

    override fun onCheckFailed() {

    }

    override fun onDialogCancelled() {

    }

    /**
     * Five events are observed here. unRegisterNotifications removes the same five, so any new
     * event must be added to both methods.
     */
    override fun registerNotifications() {
        super.registerNotifications()
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_NOTIFY)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_SWITCH_TAB)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_FT_GIFT_BAG_PENDANT)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_NOTIFY)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_SWITCH_TAB)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_FT_GIFT_BAG_PENDANT)
    }

    private fun selectSearchTab() {
        // Search is tab 1, an H5 page.
        switchTab(1, false)
    }

    private fun selectTab(index: Int) {
        switchTab(index, false)
    }

    private fun switchTab(index: Int, setupNow: Boolean) {
        // No fragment transactions are made once the activity is finishing.
        if (isFinishing) {
            return
        }
        // Set first because updateLoginBanner, updateGiftBagView and fetchNewUserGiftBag below all
        // read it.
        currentTabIndex = index
        var targetFragment: Fragment? = null
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are tagged with their index string; tab 3 is "3". This is how an earlier
        // instance is found again.
        val cachedFragment = supportFragmentManager.findFragmentByTag(index.toString())
        updateLoginBanner()
        updateGiftBagView()
        fetchNewUserGiftBag()

        // Tapping the tab already shown re-adds nothing. Tab 2 starts publishing, and any other
        // TabBaseFragment refreshes its data.
        if (cachedFragment === currentFragment && currentFragment != null && setupNow) {
            if (currentTabIndex == 2) {
                launchPublish()
            } else if (currentFragment is TabBaseFragment) {
                (currentFragment as TabBaseFragment).refreshTabData()
            }
            return
        }
        if (currentFragment != null) {
            // Flutter fragments are removed rather than hidden. Once the removal runs,
            // findFragmentByTag("3") returns null, so the shopping cart page is rebuilt next time.
            // Other tabs are only hidden and keep their state.
            if (currentFragment is FtFlutterFragment) {
                transaction.remove(currentFragment!!)
            } else {
                transaction.hide(currentFragment!!)
            }
        }
        // An index outside 0 to 4 builds nothing. currentFragment then becomes null while the old
        // fragment stays hidden.
        if (cachedFragment == null) {
            when (index) {
                0 -> {
                    // Tabs 0 and 1 are web pages under RBWNetConfig.mBaseUrl. Only tab 0 gets the
                    // logo and the search icon, which jumps to tab 1.
                    targetFragment = H5TabFragment.newInstance("FOURTRY", RBWNetConfig.mBaseUrl + "/fourtry/index")
                    targetFragment.setRightIcon(R.drawable.ft_status_search) { onSearchIconClick(this@RBWMainActivity) }
                    targetFragment.setShowFtLogo(true)
                }
                1 -> {
                    targetFragment = H5TabFragment.newInstance("FOURTRY", RBWNetConfig.mBaseUrl + "/fourtry/search")
                }
                2 -> {
                    targetFragment = FourtryHomeFragment.newInstance()
                }
                3 -> {
                    // The Flutter page gets pageName "shoppingCart" and a nested pageParams bundle
                    // with isTabPage true.
                    val flutterExtras = Bundle()
                    flutterExtras.putString("pageName", "shoppingCart")
                    val params = Bundle()
                    params.putBoolean("isTabPage", true)
                    flutterExtras.putBundle("pageParams", params)
                    targetFragment = FtFlutterFragment.createFragment(flutterExtras)
                }
                4 -> {
                    targetFragment = FtMinePageFragment.newInstance()
                }
            }
            if (targetFragment != null) {
                // commitAllowingStateLoss lets the switch go through even after the instance state
                // is saved. The change can then be lost if that state is restored.
                transaction.add(com.iqiyi.rainbow.R.id.fl_fragment_container, targetFragment, index.toString()).commitAllowingStateLoss()
            }
        } else {
            targetFragment = cachedFragment
            transaction.show(targetFragment).commitAllowingStateLoss()
        }
        // Updated even when null, so the next switch will not try to hide or remove a stale
        // fragment.
        currentFragment = targetFragment
        val bottomTabLayout = findViewCached<BottomTabLayout>(R.id.mBottomTabLayout)!!
        // The tab bar highlight follows currentTabIndex, including for indices that built no
        // fragment.
        bottomTabLayout.setCurrentTab(currentTabIndex)
    }

    private fun updateLoginBanner() {
        // The banner shows only when logged out, off tabs 2 and 3, and not closed by the user. For
        // example, logged out on tab 0 it is visible, tab 3 hides it, and tab 0 shows it again.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            if (currentTabIndex == 2
                    || currentTabIndex == 3
                    || loginBannerClosed) {
                loginLayout?.visibility = View.GONE
                return
            }
            loginLayout?.visibility = View.VISIBLE
        } else {
            loginLayout?.visibility = View.GONE
        }
    }

    private fun updateGiftBagView() {
        val giftBagView = findViewCached<NewUserGiftBagView>(R.id.mNewGiftBagView)
        if (giftBagView != null) {
            // The pendant is visible only when the last event asked for it, the user is logged in
            // and tab 0 is selected.
            ViewExtensions.setVisibleOrGone(giftBagView, giftBagPendantShown && UserInfoGetter.getInstance().hasLogin() && currentTabIndex == 0)
        }
    }



    override fun onClick(view: View?) {
        when (view?.id) {
            // Closing also sets loginBannerClosed, so later tab switches keep the banner hidden.
            R.id.iv_close -> {
                loginLayout?.visibility = View.GONE
                loginBannerClosed = true
            }
            R.id.tv_login -> ActivityRouter.launchSmsLoginActivity(this)
            else -> {}
        }
    }

    private fun launchPublish() {
        //草稿检测
        val hashMap = DraftManager.getFirstDraft()
        val content = hashMap?.get("content")
        val id = hashMap?.get("id")
        if (content != null && id != null) {
            DraftManager.showResumeDialog(mActivity, id, content)
        } else {
            startPublish()
        }
    }

    private fun initPublishState() {
        DraftManager.trimDrafts()
    }

    private fun loadMessageOverview() {
        // A new presenter and listener are made for each fetch.
        val presenter = MessagePresenter()
        presenter.getMessageOverview(MessageTipsListener())
    }

    private fun loadUserProfile() {
        // The presenter is created once and reused. Each call passes a fresh UserInfoListener,
        // which stores the uid, icon and nickname.
        if(null==userInfoPresenter){
            userInfoPresenter = UserInfoPresenter()
        }
        userInfoPresenter?.getMyProflie(UserInfoListener())
    }

    private fun startPublish() {
        // Guards run in order: maintenance, then login, then storage permission. Publishing is
        // blocked only when both article and video input are disabled.
        if (!AppConfig.getInstance().isArticleInputBoxEnable && !AppConfig.getInstance().isVideoInputBoxEnable) {
            ToastUtils.showText(this@RBWMainActivity, R.string.system_under_maintenance)
            return
        }
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(this@RBWMainActivity)
            return
        }
        // The explanation dialog appears only when the permission is missing. The request below
        // runs either way, with request code 100, and every callback dismisses the dialog.
        if (!PermissionUtil.getInstance().hasSelfPermission(this@RBWMainActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionDialog = PermissionUtil.getInstance()
                    .showTopTipsDialog(this@RBWMainActivity, "存储权限使用说明", "用于内容发布、头像上传/更换、图片及音视频缓存、下载等功能", R.drawable.ft_safe_photo)
        }
        requestPermissions(this@RBWMainActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 100, object : PermissionUtil.RequestPermissionCallBack {
            override fun permissionGranted() {
                permissionDialog?.dismiss()
                // 判断当前无发布视频或者图文正在上传状态才可以进入发布页面
                val state: Boolean = PublishPresenter.getInstance().isPublishFinished()
                // While a video or image-text post is still uploading, a new post is refused with
                // a toast.
                if (!state) {
                    ToastUtils.showText(this@RBWMainActivity, getString(R.string.publish_uploading_tips),0)
                } else {
                    // Opens the local media picker tagged with this activity's route, then sends
                    // the post click pingback.
                    ActivityNavigator.openLocalMediaSelectForTag(this@RBWMainActivity, null, "/app/ACTIVITY_MAIN")
                    PingbackSender.sendClickEvent(PingbackSender.discoverPage, "fourtry_faxian", "fourtry_faxian_post")
                }
            }

            override fun permissionDenied() {
                permissionDialog?.dismiss()
            }

            override fun permissionOpenGuide(requestCode: Int) {
                // Offers a dialog whose right button opens this app's details page in system
                // settings. Both buttons dismiss the explanation dialog.
                val caDialog = FFSimpleDialog(this@RBWMainActivity)
                caDialog.setTitle("存储权限被禁用")
                caDialog.setContent("请在系统设置中开启“存储”访问权限，以实现内容发布、头像上传/更换、图片及音视频缓存、下载等功能")
                caDialog.setRightButton(getString(R.string.permission_setting))
                caDialog.setLeftButton(getString(R.string.cancel))
                caDialog.setOnDialogClickListener(object : FFSimpleDialog.OnDialogClickListener {
                    override fun OnLeftClick() {
                        permissionDialog?.dismiss()
                    }

                    override fun OnRightClick() {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A package URI with this app's package name selects its own settings
                        // page.
                        intent.data = Uri.fromParts("package", applicationContext.packageName, null)
                        startActivity(intent)
                        permissionDialog?.dismiss()
                    }
                })
                caDialog.show()
            }
        })
    }
}
