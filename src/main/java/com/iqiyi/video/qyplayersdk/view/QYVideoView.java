/*
 * Wraps the one QYMediaPlayer created with this view and owns the surface view that shows its
 * picture. setParentAnchor moves that surface, plus a watermark, into the parent the app gives.
 * Whether the surface is a SurfaceView or a TextureView follows the surface type in the player
 * config, and a config change that alters the type rebuilds it. The surface callbacks hand the
 * current Surface and its size to the media player and record that size. Playback calls go
 * straight to the media player, and onActivityDestroyed releases the player and detaches the
 * surface.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.watermark.WaterMarkImageView;

/**
 * The player as an app sees it: it puts the video surface into the parent anchor the app gives,
 * and plays, pauses, seeks and reports through one QYMediaPlayer.
 */
public class QYVideoView {
    private static final String TAG = "QYVideoView";

    private final Context context;
    private final QYMediaPlayer mediaPlayer;
    /**
     * The anchor that holds the surface; it stays null until setParentAnchor is called with a
     * parent.
     */
    private ViewGroup parentView;
    /**
     * Built lazily by attachSurface and reused when the surface moves between parents. It is set
     * to null when the surface type changes or the activity is destroyed, so the next attach
     * builds a new one.
     */
    private View surfaceView;
    /**
     * surfaceWidth and surfaceHeight hold the last size reported by a surface callback; both are 0
     * until the first callback.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean useSameSurfaceTexture;
    /**
     * A texture held while the TextureView is detached: it is stored when the texture is destroyed
     * with useSameSurfaceTexture set, handed back when the view is attached again, and then
     * cleared.
     */
    private SurfaceTexture keptTexture;

    public QYVideoView(Context context) {
        this.context = context;
        this.mediaPlayer = new QYMediaPlayer(context);
    }

    /**
     * The core's log; the system core keeps none.
     */
    public static String getPlayerLog() {
        return "";
    }

    public QYVideoView setParentAnchor(ViewGroup parent) {
        // Passing the current parent again returns early. Adding the surface a second time would
        // fail, because an Android view can have only one parent.
        if (parent == parentView) {
            return this;
        }
        // The surface is removed from the old parent before attachSurface adds it to the new one,
        // for the same one-parent rule. Passing null just detaches it.
        if (parentView != null && surfaceView != null) {
            parentView.removeView(surfaceView);
        }
        parentView = parent;
        attachSurface();
        mediaPlayer.setAdParent(parent);
        return this;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public QYVideoView setQYPlayerConfig(QYPlayerConfig config) {
        updatePlayerConfig(config);
        return this;
    }

    public void updatePlayerConfig(QYPlayerConfig config) {
        // The type is read before the new config is applied so a change can be detected. For
        // example, going from type 1 to type 2 removes the SurfaceView, and attachSurface then
        // builds a TextureView.
        int oldSurfaceType = getSurfaceType();
        mediaPlayer.setPlayerConfig(config);
        // Without an existing surface nothing is rebuilt, because the next attachSurface already
        // picks the type from the new config.
        if (surfaceView != null && oldSurfaceType != getSurfaceType()) {
            if (parentView != null) {
                parentView.removeView(surfaceView);
            }
            // Setting the field to null is what makes attachSurface create a new view instead of
            // adding the old one back.
            surfaceView = null;
            attachSurface();
        }
    }

    public QYPlayerConfig getPlayerConfig() {
        return mediaPlayer.getPlayerConfig();
    }

    public void setPlayerListener(PlayerDefaultListener listener) {
        mediaPlayer.setPlayerListener(listener);
    }

    public void doPlay(PlayData playData) {
        // A null PlayData is ignored and the media player is not called.
        if (playData == null) {
            return;
        }
        mediaPlayer.doPlay(playData);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo(position);
    }

    /**
     * @param releaseCore also free the core, as when the view goes away
     */
    public void stopPlayback(boolean releaseCore) {
        // true releases the core through release(); false only stops playback and leaves the core
        // in place.
        if (releaseCore) {
            mediaPlayer.release();
        } else {
            mediaPlayer.stopPlayback();
        }
    }

    public void setMute(boolean mute) {
        mediaPlayer.setMute(mute);
    }

    /** The rates the video is offered in and the one playing. */
    public BitRateInfo getBitRateInfo() {
        return mediaPlayer.getBitRateInfo();
    }

    /** Plays on in another of the video's rates; the rate is kept for later plays. */
    public void changeBitRate(PlayerRate rate) {
        mediaPlayer.changeBitRate(rate);
    }

    /** The play speed, 100 normal. */
    public void setPlayRate(int playRate) {
        mediaPlayer.setPlayRate(playRate);
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        mediaPlayer.changeAudioTrack(audioTrack);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getBufferLength() {
        return mediaPlayer.getBufferLength();
    }

    public BaseState getCurrentState() {
        return mediaPlayer.getCurrentState();
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Resizes the video surface.
     *
     * @param screenType 1 normal, 2 full screen
     * @param scaleType  0 fit inside the given size
     */
    public void doChangeVideoSize(int width, int height, int screenType, int scaleType) {
        PlayerLog.debug("PLAY_SDK", TAG, " doChangeVideoSize ", width, "x", height, " screenType=", screenType);
        // Without a surface the call does nothing. The size is not stored, so it will not be
        // applied to a surface created later.
        if (surfaceView == null) {
            return;
        }
        // Only width and height change the layout; they replace the MATCH_PARENT size that
        // attachSurface set.
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
    }

    /** The same, for callers that also say whether the change is animated; the surface takes the size at once. */
    public void doChangeVideoSize(int width, int height, int screenType, int scaleType, boolean animated) {
        doChangeVideoSize(width, height, screenType, scaleType);
    }

    public void onActivityStart() {
    }

    public void onActivityResumed(boolean isTransparent) {
        mediaPlayer.onActivityResumed();
    }

    public void onActivityPaused() {
        mediaPlayer.onActivityPaused();
    }

    public void onActivityStop() {
    }

    public void onActivityDestroyed() {
        // Once released, the surface is detached and set to null, so a later setParentAnchor
        // builds a fresh surface.
        mediaPlayer.release();
        if (parentView != null && surfaceView != null) {
            parentView.removeView(surfaceView);
        }
        surfaceView = null;
    }

    private int getSurfaceType() {
        QYPlayerConfig config = mediaPlayer.getPlayerConfig();
        // A config without a control config counts as type 1, which gives a SurfaceView.
        return config.getControlConfig() == null ? 1 : config.getControlConfig().getSurfaceType();
    }

    private void attachSurface() {
        if (parentView == null) {
            return;
        }
        if (surfaceView == null) {
            // Type 2 gives a TextureView; any other value gives a SurfaceView.
            surfaceView = getSurfaceType() == 2 ? createTextureView() : createSurfaceView();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the surface beneath the parent's other children, so the app's controls and
        // the watermark draw on top of the video.
        parentView.addView(surfaceView, 0, lp);
        // The watermark is added only if the parent has none with this id, so attaching again to
        // the same parent does not create a duplicate.
        if (parentView.findViewById(R.id.play_watermark_portrait) == null) {
            // The logo watermark over the video, shown by the player's watermark manager.
            WaterMarkImageView waterMark = new WaterMarkImageView(context, null);
            waterMark.setId(R.id.play_watermark_portrait);
            // The watermark starts GONE and is hidden until something makes it visible.
            waterMark.setVisibility(View.GONE);
            RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These two rules place the watermark in the parent's top-right corner.
            markLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            markLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parentView.addView(waterMark, markLp);
        }
    }

    private View createSurfaceView() {
        SurfaceView view = new SurfaceView(context);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The size passed here is the last one recorded. On a first creation it is 0×0,
                // because Android calls surfaceChanged after surfaceCreated, and that call then
                // gives the real size.
                mediaPlayer.setSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
                mediaPlayer.onSurfaceCreate(surfaceWidth, surfaceHeight);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                mediaPlayer.onSurfaceChanged(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The surface is cleared before this callback returns, because Android does not
                // allow a SurfaceView's surface to be used after surfaceDestroyed.
                mediaPlayer.setSurface(null, 0, 0);
                mediaPlayer.onSurfaceDestroy();
            }
        });
        return view;
    }

    /**
     * true: the texture view keeps its SurfaceTexture (and the picture) while it is detached, so
     * moving the video to another parent does not restart the surface.
     */
    public void setUseSameSurfaceTexture(boolean useSame) {
        // The flag is read when the texture is destroyed, so it must be set before the view is
        // detached for the texture to be kept.
        useSameSurfaceTexture = useSame;
    }

    private View createTextureView() {
        final TextureView view = new TextureView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On attach, a kept texture is given back unless the view already has it.
                // keptTexture is then cleared in every case, so a texture is handed back at most
                // once.
                if (keptTexture != null && view.getSurfaceTexture() != keptTexture) {
                    view.setSurfaceTexture(keptTexture);
                }
                keptTexture = null;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // For a TextureView the size comes with the texture, so it is recorded before the
                // surface is handed over.
                surfaceWidth = width;
                surfaceHeight = height;
                // A new Surface wraps the texture each time it becomes available.
                mediaPlayer.setSurface(new Surface(texture), width, height);
                mediaPlayer.onSurfaceCreate(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                mediaPlayer.onSurfaceChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning false tells the TextureView not to release the texture. The player
                // keeps its Surface, and onSurfaceDestroy is not sent.
                if (useSameSurfaceTexture) {
                    keptTexture = texture;
                    return false;
                }
                // Without the flag, the player loses its surface, and returning true lets the
                // TextureView release the texture.
                mediaPlayer.setSurface(null, 0, 0);
                mediaPlayer.onSurfaceDestroy();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return view;
    }
}
