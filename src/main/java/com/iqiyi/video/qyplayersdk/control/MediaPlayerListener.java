/*
 * Combines seven MediaPlayer listener interfaces into one type, so a single object can receive
 * completion, error, buffering, info, prepared, size and seek events.
 */
package com.iqiyi.video.qyplayersdk.control;

import android.media.MediaPlayer;

public interface MediaPlayerListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

}
