package com.iqiyi.video.qyplayersdk.view.movie;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/** The view over the movie (subtitles, trial notes) as the player drives it. */
public interface MovieViewCallback {
    void onMovieStart();

    void onOrientationChanged(int orientation);

    void onSurfaceChanged(int width, int height);

    void updateSubtitle(String text, int albumId, SubtitleInfo subtitleInfo);

    void reset();

    void release();
}
