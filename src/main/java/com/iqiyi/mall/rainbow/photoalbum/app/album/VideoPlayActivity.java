/*
 * Plays the single AlbumFile passed as the parcelable extra "file" in a full-screen VideoView.
 * Tapping the video toggles between play and pause, the play button restarts playback, and the
 * close button finishes the activity. findViewByIds binds the views, sets the path from file and
 * starts playback, so it depends on initParams having run first. playVideo and pauseVideo keep the
 * play button's visibility opposite to the playing state. The activity pauses in onPause, resumes
 * in onResume and stops playback in onDestroy.
 */
package com.iqiyi.mall.rainbow.photoalbum.app.album;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.iqiyi.mall.R;
import com.iqiyi.mall.rainbow.photoalbum.AlbumFile;
import com.iqiyi.mall.rainbow.photoalbum.mvp.BaseActivity;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    protected AlbumFile file;

    protected VideoView videoView;
    protected View clickView;
    protected ImageView playButton;
    protected ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the content is laid out behind the status
        // and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_video);
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        file = intent.getParcelableExtra("file");
    }

    @Override
    public void findViewByIds(View rootView) {
        videoView = rootView.findViewById(R.id.vv_player);
        clickView = rootView.findViewById(R.id.view_click);
        playButton = rootView.findViewById(R.id.iv_play);
        closeButton = rootView.findViewById(R.id.iv_close);

        // A missing "file" extra leaves file null and fails here.
        videoView.setVideoPath(file.getPath());
        playVideo();
    }

    @Override
    public void addListener() {
        clickView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // When playback ends, the play button is shown again so the user can restart.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The transparent tap area toggles playback; a tap while stopped behaves like the play
        // button.
        if (v == clickView) {
            if (videoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        } else if (v == playButton) {
            playVideo();
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null if the views were never bound.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playVideo();
    }

    private void pauseVideo() {
        if (videoView != null) {
            // The button changes only on a real state change; playButton is bound together with
            // videoView, so it is non-null here.
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void playVideo() {
        if (videoView != null) {
            // start() after completion replays from the beginning, and after pause it continues
            // from the paused point.
            if (!videoView.isPlaying()) {
                videoView.start();
                playButton.setVisibility(View.GONE);
            }
        }
    }

}
