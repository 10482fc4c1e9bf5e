/*
 * Extends PlayerCoreControl and PlayerControl into the full controller contract. It adds view
 * attach and detach, core configuration, preparing and queuing a next movie, and load control. It
 * also covers rate, audio-track and subtitle changes, layout sizing, and raw command and query
 * channels into the core.
 */
package com.iqiyi.video.qyplayersdk.control;

import android.util.Pair;
import android.view.ViewGroup;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerCoreConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.playercore.bridge.CoreBridge;
import com.iqiyi.video.qyplayersdk.surface.PlayerMaskLayer;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.video.qyplayersdk.interceptor.AudioTrackInterceptor;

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

	void initCoreConfig(PlayerCoreConfig config, MctoPlayerUserInfo userInfo);

	void prepareMovie(Movie movie);

	/**
	 * Together with cancelNextMovie, this manages a queued next movie, separately from
	 * prepareMovie.
	 */
	void setNextMovie(Movie movie);

	void cancelNextMovie();

	void startCore();

	void startWithContext(Context context);

	void startLoad();

	void stopLoad();

	void setStartPosition(int position);

	void setMute(boolean mute, boolean fromUser);

	void skipTitleVideo();

	void changeBitRate(PlayerRate rate);

	List<PlayerRate> getAllRates();

	PlayerRate getCurrentRate();

	List<PlayerRate> getLiveDolbyRates();

	boolean isSupportDolbyForLive();

	void changeAudioTrack(AudioTrack audioTrack);

	AudioTrack switchAudioStream(int index, int selected);

	void changeSubtitle(Subtitle subtitle);

	void changeVideoSize(int width, int height, int sarNum, int scaleType, boolean isLayoutChanged, int orientationMode);

	void setSurfaceOffset(int x, int y);

	void setCoreIndex(int index);

	void setCoreParam(int key, String value);

	/**
	 * This and queryCoreInfo each pass an integer code and a string payload through and return a
	 * string, leaving the meaning of the code to the implementation.
	 */
	String invokeCommand(int command, String params);

	String queryCoreInfo(int code, String params);

	int getCoreState();

	/**
	 * Exposes the CoreBridge directly, which gives callers access beyond the methods declared
	 * here.
	 */
	CoreBridge getCoreBridge();
}
