/*
 * Hosts a Flutter page and links it to the native app over two channels registered in
 * onActivityCreated. On the method channel, Dart calls such as toast, sheet, alert, target
 * routing, login and pop are dispatched by name to the handler methods below. On the event
 * channel, named events go back to Dart. Session data is put into the initial route by
 * createFragment, and later changes arrive as NotificationUtil notifications that
 * didReceivedNotification turns into events. Events flow only after Dart listens, because onListen
 * stores the sink and registers the observers and onCancel removes them.
 */
package com.iqiyi.mall.rainbow.ui.flutter

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.iqiyi.mall.common.base.MallBaseApplication
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.dialog.SheetDialog
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.AppUtils
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.LogUtils
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.net.RBWNetConfig
import com.iqiyi.mall.rainbow.util.BundleJsonConverter
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.velreren.security.fp.util.FingerprintHelper
import io.flutter.embedding.android.FlutterFragment
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@Route(path = "/app/ACTIVITY_FLUTTER")
class FtFlutterFragment : FlutterFragment(), NotificationUtil.NotificationCenterDelegate {
    companion object Factory {

        val LOG_TAG: String = FtFlutterFragment::class.java.simpleName

        /**
         * Adds the session parameters under "params" to the caller's own bundle, so that bundle is
         * changed too. It then turns the whole bundle into JSON and passes that string as the
         * "initial_route" argument, which FlutterFragment hands to the Dart side as its starting
         * route.
         */
        fun createFragment(bundle: Bundle): FtFlutterFragment {
            bundle.putBundle("params", buildInitialParams())
            val fullRoute = BundleJsonConverter.toJson(bundle).toString()
            return FtFlutterFragment().apply {
                arguments = Bundle().apply {
                    putString("initial_route", fullRoute)
                }
            }
        }

        /**
         * Taken once, when the fragment is built: the cookie, user id, device data and login flag
         * ("1" if logged in, else "0") show that moment. Later logins or logouts reach Dart only
         * through the authCookieUpdated event. The cloudControl flags are always true here.
         */
        fun buildInitialParams(): Bundle {
            return Bundle().apply {
                putString("authCookie", UserInfoGetter.getInstance().userAuthCookie)
                putString("userId", UserInfoGetter.getInstance().userId)

                putString("flutterNetProxy", AppConfig.getInstance().flutterProxy)

                putString("flutterBaseURL", RBWNetConfig.mBaseUrl)
                putString("device_id", DeviceUtil.getDeviceID())
                putString("version", AppUtils.getVersionName(MallBaseApplication.getInstance()))
                putString("dfp", FingerprintHelper.getDfp(MallBaseApplication.getInstance()))
                val isLogin = if (UserInfoGetter.getInstance().hasLogin()) {
                    "1"
                } else {
                    "0"
                }
                putString("login", isLogin)
                putBundle("cloudControl", Bundle().apply {
                    putBoolean("canAddContent", true)
                    putBoolean("canUploadImageBeforeAudit", true)
                    putBoolean("canEditUserInfo", true)
                })
            }
        }
    }


    /**
     * Method names for the base method channel. The dispatcher in onActivityCreated compares
     * methodCall.method with each value, so each value must match the string Dart sends exactly.
     */
    enum class MethodCallEnum(val value: String) {
        POP("pop"),
        TOAST("toast"),
        SHEET("sheet"),
        ALERT("alert"),
        LOGIN("login"),
        DISMISS("dismiss"),
        TARGET("target"),
        NOTIFY("notify"),
        CHECK_NET_CONNECT("checkConnectivity")
    }

    /**
     * Set by the event channel's onListen and null until Dart listens. While it is null,
     * didReceivedNotification and sendEvent send nothing.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Last network type reported to Dart, first set in onListen. A network notification is
     * forwarded only when the type differs from this value.
     */
    private var networkType: String? = null
    /**
     * Starts false, so the first onResume sends viewWillAppear. setViewVisible checks against it
     * so each change is sent once.
     */
    private var viewVisible: Boolean = false


    /**
     * Only opens the SMS login screen. A later login success notification is sent to Dart through
     * didReceivedNotification as authCookieUpdated.
     */
    fun launchSmsLogin() {
        ActivityRouter.launchSmsLoginActivity(activity)
    }

    fun setEventSink(sink: EventChannel.EventSink?) {
        eventSink = sink
    }

    /**
     * Handles "pop". FtHalfScreenFlutterActivity extends FtFlutterActivity, so this finishes
     * either kind of host, while dismiss finishes only the half-screen one.
     */
    fun finishFlutterActivity() {
        if (activity is FtFlutterActivity) {
            (activity as FtFlutterActivity).finish()
        }
    }

    //  flutter to android===================================================================
    fun showToast(methodCall: MethodCall) {
        val params = methodCall.arguments as HashMap<String, String>
        // Seconds arrives as a string. "3" gives time 1, while "2" or a missing value gives 0, so
        // only durations over two seconds get the longer toast.
        val seconds = params["seconds"]
        // 1 selects the long toast duration
        val time = if (!TextUtils.isEmpty(seconds) && NumberUtils.parseInt(seconds) > 2) 1 else 0
        ToastUtils.showText(activity, params["message"], time)
    }

    /**
     * The reply waits for the user: SheetClickListener answers this result with the tapped item's
     * index once one is picked.
     */
    fun showSheet(methodCall: MethodCall, result: MethodChannel.Result) {
        val params = methodCall.arguments as HashMap<String, String>
        val title = params["title"]
        val buttons = params["buttons"] as List<String>
        SheetDialog.Builder(activity).setTitle(title).setButtons(buttons)
                .addOnItemClickListener(SheetClickListener(result)).build().show()
    }

    /**
     * The "title" key holds the dialog text. One button goes on the right; with two, the first
     * goes left and the second right, matching the indexes AlertClickListener returns.
     */
    fun showAlert(methodCall: MethodCall, result: MethodChannel.Result) {
        val params = methodCall.arguments as HashMap<String, String>
        val message = params["title"]
        val buttons = params["buttons"] as List<String>
        val ffSimpleDialog = FFSimpleDialog(activity)
        ffSimpleDialog.setContent(message)
        if (buttons.size == 1) {
            ffSimpleDialog.setRightButton(buttons[0])
        } else if (buttons.size == 2) {
            ffSimpleDialog.setLeftButton(buttons[0])
            ffSimpleDialog.setRightButton(buttons[1])
        }
        ffSimpleDialog.setOnDialogClickListener(AlertClickListener(result, buttons))
        ffSimpleDialog.show()
    }

    /**
     * Builds a Target by turning the argument map into JSON with Gson and parsing it back, so the
     * map keys must match Target's field names. Replies 1 when nothing throws, even if parsing
     * gives null and nothing is dispatched. Replies 0 when the cast, conversion or dispatch
     * throws.
     */
    fun handleTarget(methodCall: MethodCall, result: MethodChannel.Result) {
        try {
            val params = methodCall.arguments as HashMap<String, Any>
            val gson = Gson()
            val targetJson = gson.toJson(params)
            val target = gson.fromJson(targetJson, Target::class.java)
            if (target != null) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(context, target)
            }
            result.success(1)
        } catch (e: Exception) {
            result.success(0)
            e.printStackTrace()
        }
    }

    /**
     * Replies with the same network type string that netWorkStatusChanged events carry, so Dart
     * can compare them.
     */
    fun checkConnectivity(result: MethodChannel.Result) {
        result.success(DeviceUtil.getSimpleNetWorkType())
    }

    /**
     * Posts the argument map under EVENT_ID_NOTIFY_FROM_FLUTTER. This fragment observes that id
     * while Dart listens, so didReceivedNotification sends the map back as an event named by its
     * "eventName" entry, with "eventParams" as the payload. Replies 1 if posting succeeds and 0 on
     * an exception.
     */
    fun handleNotify(methodCall: MethodCall, result: MethodChannel.Result) {
        try {
            val params = methodCall.arguments as HashMap<String, Any>
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_NOTIFY_FROM_FLUTTER, params)
            result.success(1)
        } catch (e: Exception) {
            result.success(0)
            e.printStackTrace()
        }
    }

    /**
     * Handles "dismiss" and finishes only a half-screen host; a plain FtFlutterActivity stays
     * open.
     */
    fun dismiss() {
        if (activity is FtHalfScreenFlutterActivity) {
            (activity as FtHalfScreenFlutterActivity).finish()
        }
    }

    //flutter to android end==================================================================================

    //android to flutter======================================================================================

    fun setNetworkType(type: String?) {
        networkType = type;
    }

    fun setViewVisible(visible: Boolean) {
        // Repeated states are ignored. onResume followed by onHiddenChanged(false) sends
        // viewWillAppear once, and onPause followed by onHiddenChanged(true) sends
        // viewWillDisappear once.
        if (viewVisible == visible) {
            return
        }
        viewVisible = visible;
        if (visible) {
            sendEvent("viewWillAppear", HashMap<String, Any>())
        } else {
            sendEvent("viewWillDisappear", HashMap<String, Any>())
        }
    }


    //android callback======================================================================================

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        // Notifications that arrive before Dart listens are dropped, not queued.
        if (eventSink == null) {
            return
        }
        when (id) {
            R.id.EVENT_ID_NOTIFY_FLUTTER_NETWORK_STATUS -> {

                // If the current type equals the last reported one, nothing is sent. Otherwise the
                // new type is sent and then stored in networkType for the next check.
                val status = DeviceUtil.getSimpleNetWorkType()
                if (status == networkType) {
                    return
                }
                val postHashMap = HashMap<String, Any>()
                postHashMap["netWorkStatus"] = status
                sendEvent("netWorkStatusChanged", postHashMap)
                networkType = status
            }
            R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY -> {
                val postHashMap = HashMap<String, Any>()
                // The cookie is read when the notification arrives, so Dart gets the new session's
                // cookie, not the one from the initial route.
                val authCookie = UserInfoGetter.getInstance().userAuthCookie
                postHashMap["authCookie"] = authCookie
                sendEvent("authCookieUpdated", postHashMap)
            }
            R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY -> {
                val postHashMap = HashMap<String, Any>()
                // Logout uses the same event name with an empty cookie, so Dart handles login and
                // logout in one place.
                postHashMap["authCookie"] = ""
                sendEvent("authCookieUpdated", postHashMap)
            }
            R.id.EVENT_ID_NOTIFY_FROM_FLUTTER -> {
                // args[0] is the map posted by handleNotify. Its eventName and eventParams entries
                // become the outgoing event.
                val map = args[0] as HashMap<String, Any>
                val eventName = map.get("eventName").toString()
                val eventParams = map.get("eventParams") as HashMap<String, Any>
                sendEvent(eventName, eventParams)
                println("cytest11 sendNotify: eventName=${eventName}")
            }
        }
    }

    /**
     * Wraps each outgoing event as a map with "eventName" and, if given, "eventParams"; this is
     * the shape the Dart listener gets. A null eventParams leaves that key out.
     */
    private fun sendEvent(eventName: String, eventParams: HashMap<String, Any>?) {
        val event = eventSink
        if (event != null) {
            val result = HashMap<String, Any>()
            result["eventName"] = eventName
            eventParams?.let {
                result["eventParams"] = eventParams
            }
            event.success(result)
        }
    }
    //android to flutter end=================================================================================


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)


        //flutter to android==============================start=============================
        val binaryMessenger = flutterEngine?.dartExecutor?.binaryMessenger
        // The channel name must match the one used on the Dart side. Sheet and alert keep the
        // result until the user taps a button; target, notify and connectivity reply at once.
        MethodChannel(binaryMessenger, "com.iqiyi.rainbow.baseMethodChannel").setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
                LogUtils.i(LOG_TAG, "receive a flutter method:" + methodCall.method)
                when (methodCall.method) {
                    MethodCallEnum.DISMISS.value -> {
                        dismiss()
                    }
                    MethodCallEnum.POP.value -> {
                        finishFlutterActivity()
                    }
                    MethodCallEnum.TOAST.value -> {
                        showToast(methodCall)
                    }
                    MethodCallEnum.SHEET.value -> {
                        showSheet(methodCall, result)
                    }
                    MethodCallEnum.ALERT.value -> {
                        showAlert(methodCall, result)
                    }
                    MethodCallEnum.LOGIN.value -> {
                        launchSmsLogin()
                    }
                    MethodCallEnum.TARGET.value -> {
                        handleTarget(methodCall, result)
                    }
                    MethodCallEnum.CHECK_NET_CONNECT.value -> {
                        checkConnectivity(result)
                    }
                    MethodCallEnum.NOTIFY.value -> {
                        handleNotify(methodCall, result)
                    }
                }
            }
        })
        //flutter to android==============================end=============================

        //android to flutter===============================start============================
        val messenger = flutterEngine?.dartExecutor?.binaryMessenger
        EventChannel(messenger, "com.iqiyi.rainbow.baseEventChannel").setStreamHandler(object : EventChannel.StreamHandler {

            // Removes the same four ids that onListen added, so NotificationUtil stops calling
            // this fragment for this stream.
            override fun onCancel(arguments: Any?) {
                NotificationUtil.getInstance().removeObserver(this@FtFlutterFragment, R.id.EVENT_ID_NOTIFY_FLUTTER_NETWORK_STATUS)
                NotificationUtil.getInstance().removeObserver(this@FtFlutterFragment, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
                NotificationUtil.getInstance().removeObserver(this@FtFlutterFragment, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
                NotificationUtil.getInstance().removeObserver(this@FtFlutterFragment, R.id.EVENT_ID_NOTIFY_FROM_FLUTTER)
            }

            // Starts the event flow by storing the sink and then setting the current network type.
            // Because of that, the first network notification sends only a real change. The four
            // observers are registered last.
            override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                this@FtFlutterFragment.setEventSink(sink)
                this@FtFlutterFragment.setNetworkType(DeviceUtil.getSimpleNetWorkType())
                NotificationUtil.getInstance().addObserver(this@FtFlutterFragment, R.id.EVENT_ID_NOTIFY_FLUTTER_NETWORK_STATUS)
                NotificationUtil.getInstance().addObserver(this@FtFlutterFragment, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
                NotificationUtil.getInstance().addObserver(this@FtFlutterFragment, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
                NotificationUtil.getInstance().addObserver(this@FtFlutterFragment, R.id.EVENT_ID_NOTIFY_FROM_FLUTTER)
            }

        })
        //android to flutter===============================end============================


    }

    /**
     * Hiding the fragment counts as disappearing, and showing it again counts as appearing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setViewVisible(!hidden)

    }

    /**
     * Pause and resume also set visibility, so leaving the screen sends viewWillDisappear and
     * coming back sends viewWillAppear.
     */
    override fun onPause() {
        super.onPause()
        setViewVisible(false)

    }

    override fun onResume() {
        super.onResume()
        setViewVisible(true)
    }
}
