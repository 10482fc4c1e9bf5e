/*
 * Login guide screen that plays a bundled video and offers a login button. Tapping the button
 * sends a logged-out user to SMS login and a logged-in user straight to
 * InvitationNavigator.navigateAfterLogin. The same navigation runs when the login-success
 * notification arrives, through the observer registered in onCreate and removed in onDestroy. A
 * placeholder view covers the player until the first video frame renders, and it is shown again in
 * onStop.
 */
package com.iqiyi.mall.rainbow.ui.invitation

import android.graphics.Color
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions as ViewUtil
import com.iqiyi.mall.rainbow.util.InvitationNavigator

@Route(path = "/app/ACTIVITY_LOGIN_GUIDE")
class
LoginGuideActivity : MallBaseActivity(), NotificationUtil.NotificationCenterDelegate {

    override fun initParams() {
    }

    override fun addListener() {

    }

    // The views are found through the activity's own findViewById, and the passed view is not
    // used.
    override fun findViewByIds(view: View?) {
        findViewById<TextView>(R.id.tv_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(this@LoginGuideActivity);
                } else {
                    InvitationNavigator.navigateAfterLogin(this@LoginGuideActivity)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // A transparent pixel format is set on the window before the content view is inflated.
        window.setFormat(PixelFormat.TRANSPARENT);
        showTitleBar(false)
        setContentView(R.layout.activity_login_guide)
        StatusBarUtil.setStatusBarIcon(this, true, false)
        // This registration is paired with removeObserver in onDestroy, using the same event id.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        // Margins scale with screen height. On a 2000 px tall screen the title sits 220 px down
        // (11%) and the player 120 px down (6%).
        var screenSize = Utils.getScreenHeight(this@LoginGuideActivity);
        findViewById<ImageView>(R.id.iv_title).apply {
            (layoutParams as ConstraintLayout.LayoutParams).also { ll: ConstraintLayout.LayoutParams ->
                ll.topMargin = (screenSize * 0.11f).toInt()
            }
        }
        findViewById<VideoView>(R.id.player).apply {
            (layoutParams as ConstraintLayout.LayoutParams).also {
                it.topMargin = (screenSize * 0.06f).toInt()
            }
        }

        // The URI points to the raw login_guide resource inside this app's own package.
        findViewById<VideoView>(R.id.player).setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.login_guide))
        // start is called before the prepared listener is attached, and onPrepared calls start
        // again on the MediaPlayer once it is ready.
        findViewById<VideoView>(R.id.player).start()
        findViewById<VideoView>(R.id.player).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.start()
                // Looping is switched off, so the video plays once.
                mp.isLooping = false
                mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                        // Only the first-rendered-frame event has an effect. It makes the player's
                        // background transparent and hides the placeholder 100 ms later on the
                        // main thread.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            findViewById<VideoView>(R.id.player).setBackgroundColor(Color.TRANSPARENT)
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    ViewUtil.setVisible(findViewById(R.id.placeholder), false)
                                }
                            }, 100)
                        }
                        // Returning true marks every info event as handled.
                        return true
                    }

                })
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        // stopPlayback is called only if the video is still playing when the activity is
        // destroyed.
        if (findViewById<VideoView>(R.id.player).isPlaying) {
            findViewById<VideoView>(R.id.player).stopPlayback();
        }
    }

    override fun onStop() {
        super.onStop()
        // The placeholder is shown again here and covers the player until the next rendering-start
        // event hides it.
        ViewUtil.setVisible(findViewById<View>(R.id.placeholder), true)
    }

    // Ids other than the login-success event are ignored.
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY == id) {
            InvitationNavigator.navigateAfterLogin(this)
        }
    }
}
