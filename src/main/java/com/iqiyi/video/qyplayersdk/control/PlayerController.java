package com.iqiyi.video.qyplayersdk.control;

import android.util.Pair;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.surface.PlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.interceptor.AudioTrackInterceptor;

/**
 * Joins PlayerCoreControl and PlayerControl, and adds view attach and detach, prepare and destroy
 * lifecycle, scaling and buffering queries.
 */
public interface PlayerController extends PlayerCoreControl, PlayerControl {

	void attachView();

	void detachView();

	void onPrepared();

	void addInterceptor(AudioTrackInterceptor interceptor);

	void destroy();

	int getScaleType();

	Pair<Integer, Integer> getCurrentVideoWidthHeight();

	void setScreenSize(int width, int heigth);

	void setLooping(boolean isLooping);

	void stop2();

	void pause2();

	ViewGroup.LayoutParams getLayoutParams();

	int getBufferLength2();

	int getVideoIndex();

	PlayerMaskLayer getPlayerSettings();
}
