package com.iqiyi.video.qyplayersdk.control;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.core.data.model.MovieInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerRate;

/**
 * What a player core (the native one or the system one) does: open a movie, play, pause, seek,
 * stop, report time, and take its surface and display size.
 */
public interface PlayerCoreControl {

    void attachContext(Context context);

    void playMovie(Movie movie);

    void start();

    void pause();

    void stop();

    void seekTo(long seekTime);

    void release();

    void refresh();

    void retry();

    long getCurrentPosition();

    long getDuration();

    int getBufferLength();

    void setMuted(int muted);

    void setRate(PlayerRate rate);

    void selectAudioIndex(int audioIndex);

    void setSurfaceSize(int width, int height);

    void setVideoViewSize(Integer videoWidth, Integer videoHeight);

    void setDisplaySize(int width, int height, int orientation, int scaleType, boolean isFullScreen, int index);

    void videoSizeChanged(int width, int height, int maxSideBound);

    void updateMovieInfo(MovieInfo movieInfo, MctoPlayerUserInfo userInfo);

    QYVideoInfo getVideoInfo();

    void releaseSurface();

    boolean isSurfaceValid();

    void onDestroy();
}
