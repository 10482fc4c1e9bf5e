/*
 * Declares the callbacks a player sends back: two error forms, plus prepared, buffering, video
 * size, time and completion events.
 */
package com.iqiyi.video.qyplayersdk.control;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface PlayerListener {
	void onError(PlayerError error);

	void onErrorV2(PlayerErrorV2 error);

	void onPrepared();

	void onBufferingUpdate(boolean isWith);

	void onVideoSizeChanged(int width, int height);

	void onTimeUpdate(long time);

	void onCompletion();
}
