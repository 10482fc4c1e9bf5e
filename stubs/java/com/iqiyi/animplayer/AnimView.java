/*
 * Stand-in for the gift animation player's view (com.iqiyi.animplayer.AnimView, an MP4 alpha-video
 * player with a native decoder that no registry serves). This build has no video decoder: play
 * requests are answered with a failure, so callers move on to their next effect.
 */
package com.iqiyi.animplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.animplayer.util.ScaleTypeUtil;

import java.io.File;

public class AnimView extends FrameLayout {

    /** Error type for a video that cannot be decoded. */
    public static final int ERROR_DECODE = 10003;

    private IAnimListener listener;
    private ScaleTypeUtil.ScaleType scaleType = ScaleTypeUtil.ScaleType.FIT_XY;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleTypeUtil.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleTypeUtil.ScaleType getScaleType() {
        return scaleType;
    }

    /** Plays an animation file. */
    public void startPlay(File file) {
        if (listener == null) {
            return;
        }
        if (file == null || !file.exists()) {
            listener.onFailed(ERROR_DECODE, "file not found");
        } else {
            listener.onFailed(ERROR_DECODE, "no video decoder");
        }
    }

    /** Stops playing and releases the player. */
    public void stopPlay() {
        if (listener != null) {
            listener.onVideoDestroy();
        }
    }
}
