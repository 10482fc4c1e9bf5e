/*
 * Plays one video full screen from an id and/or play address passed in the launch bundle.
 * initParams copies the bundle into fields, findViewByIds builds PlayerParams from them and starts
 * the player, and each lifecycle callback is passed on to the same player view. Leaving full
 * screen or tapping back closes the page.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.player.DefaultPlayerUIController
import com.iqiyi.mall.rainbow.ui.player.PlayerParams
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView

/**
 * 类描述：播放端视频
 */
@Route(path = "/app/ACTIVITY_RBW_VIDEO_PREVIEW")
class VideoPreviewActivity : MallBaseActivity() {

    companion object {
        const val KEY_ID = "KEY_ID"
        const val KEY_IMAGE_URL = "KEY_IMAGE_URL"
        const val KEY_PLAY_ADDR = "KEY_PLAY_ADDR"
        const val KEY_PLAY_TIME = "KEY_PLAY_TIME"
    }

    private var videoId: String? = null
    private var coverImageUrl: String? = null
    private var playAddress: String? = null
    /**
     * Starting position from KEY_PLAY_TIME; it is 0 when the entry is absent.
     */
    private var playTime:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rbw_video_preview)
    }

    /**
     * Returning false tells the base activity to show no title bar.
     */
    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        // Each lifecycle override calls super first and then the player's method of the same name.
        findViewById<RBWPlayerView>(R.id.videoPreviewView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<RBWPlayerView>(R.id.videoPreviewView).onResume()
    }

    override fun onStart() {
        super.onStart()
        findViewById<RBWPlayerView>(R.id.videoPreviewView).onStart()
    }

    override fun onStop() {
        super.onStop()
        findViewById<RBWPlayerView>(R.id.videoPreviewView).onStop()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.mBackBtn).setOnClickListener {
            finish()
        }
    }

    override fun initParams() {
        val bundle = intent.getBundleExtra("param")
        videoId = bundle.getString(KEY_ID)
        coverImageUrl = bundle.getString(KEY_IMAGE_URL)
        playAddress = bundle.getString(KEY_PLAY_ADDR)
        playTime=bundle.getInt(KEY_PLAY_TIME,0)
    }

    override fun findViewByIds(parentView: View?) {
        // The player is set up when at least one of id or address is non-empty. When both are
        // empty the view is left unconfigured, but lifecycle calls still reach it.
        if (videoId.isNullOrEmpty() && playAddress.isNullOrEmpty()) {
            return
        }
        val params = PlayerParams()
        params.tvid = videoId
        // The same id fills both tvid and aid.
        params.aid=videoId
        params.coverImage = coverImageUrl
        params.playAddr = playAddress
        params.playTime=playTime
        val uiController=DefaultPlayerUIController(this)
        findViewById<RBWPlayerView>(R.id.videoPreviewView).bindPlayerUiController(uiController)
        findViewById<RBWPlayerView>(R.id.videoPreviewView).setPlayParams(params)
        findViewById<RBWPlayerView>(R.id.videoPreviewView).setIsFullScreen(true)
        findViewById<RBWPlayerView>(R.id.videoPreviewView).start()
        findViewById<RBWPlayerView>(R.id.videoPreviewView).setOnPlayerListener(object :
            RBWPlayerView.OnRBWPlayerListener() {
            // The page only plays full screen, so leaving full screen ends the activity.
            override fun exitFullScreen() {
                finish()
            }
        })
    }
}
