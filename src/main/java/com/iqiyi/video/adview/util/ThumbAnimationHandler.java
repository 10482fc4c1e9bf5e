/*
 * Animates a SeekBar thumb by swapping drawables on a chain of messages sent 60 ms apart. A
 * message with what 0 and arg1 1 steps forward through frames 1 to 4 and ends on frame 5. A
 * message with what 1 and arg1 from 1 to 4 steps backward to 0, the resting ball. The bar is held
 * weakly and set through setSeekBar; with no bar set, or once it is collected, messages are
 * dropped. Drawables come from the global player context, and setLandscape picks the landscape or
 * portrait set.
 */
package com.iqiyi.video.adview.util;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.iqiyi.video.adview.R;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;

/**
 * Player进度条seekbar拖动圆点的动画实现类
 *
 */

public class ThumbAnimationHandler extends Handler {
    WeakReference<SeekBar> seekBarRef;
    /**
     * Read at each frame, so changing it mid-animation switches image sets from the next frame.
     */
    private boolean landscape = false;

    public ThumbAnimationHandler()
    {
        super();
        seekBarRef = null;
    }

    public void setLandscape(boolean landscape)
    {
        this.landscape = landscape;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (seekBarRef == null){
            return;
        }
        SeekBar mSeekBar = seekBarRef.get();
        if (mSeekBar == null){
            return;
        }

        if(msg.what == 0)
        {
            // Each step posts a new message, because the incoming one is recycled after dispatch.
            Message newMsg = new Message();
            newMsg.what = 0;

            // Example: posting what 0 with arg1 1 shows frame 1 at once, then frame 2 at 60 ms,
            // frame 3 at 120 ms, frame 4 at 180 ms and frame 5 at 240 ms, where the chain stops.
            switch(msg.arg1){
                case 1:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_1:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_1));
                    newMsg.arg1 = 2;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 2:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_2:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_2));
                    newMsg.arg1 = 3;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 3:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_3:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_3));
                    newMsg.arg1 = 4;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 4:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_4:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_4));
                    newMsg.arg1 = 5;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 5:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.video_player_progress_seekbar_land_pressed:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_5));
                    // Also drops any other pending forward steps, so a second chain started
                    // meanwhile stops here too.
                    removeMessages(newMsg.what);
                    break;
                default:
                    break;

            }
        }

        if(msg.what == 1)
        {
            Message newMsg = new Message();
            newMsg.what = 1;

            // Reverse run: starting at arg1 n, frames count down every 60 ms to 0, which restores
            // the resting thumb and clears pending reverse steps. An arg1 outside 0 to 4 does
            // nothing.
            switch(msg.arg1){
                case 0:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape ? R.drawable.qiyi_sdk_player_seekbar_ball : R.drawable.qiyi_sdk_player_portrait_seekbar_ball_backup));
                    removeMessages(newMsg.what);
                    break;
                case 1:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_1:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_1));
                    newMsg.arg1 = 0;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 2:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_2:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_2));
                    newMsg.arg1 = 1;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 3:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_3:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_3));
                    newMsg.arg1 = 2;
                    sendMessageDelayed(newMsg, 60);
                    break;
                case 4:
                    mSeekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(landscape?R.drawable.qiyi_sdk_player_seekbar_circle_4:R.drawable.qiyi_sdk_player_seekbar_circle_vertical_4));
                    newMsg.arg1 = 3;
                    sendMessageDelayed(newMsg, 60);
                    break;
            }
        }
        super.handleMessage(msg);
    }

    public void setSeekBar(SeekBar seekBar)
    {
        // Held weakly so pending messages do not keep the bar alive.
        seekBarRef = new WeakReference<SeekBar>(seekBar);
    }
}
