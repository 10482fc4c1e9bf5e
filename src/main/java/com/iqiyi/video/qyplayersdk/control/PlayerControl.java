/*
 * Declares the playback control surface: start, pause, stop and reset commands; setters for user
 * info, surface size, rate, flags and parameters; and getters for stream, track, subtitle, rate,
 * watermark, state and position data.
 */
package com.iqiyi.video.qyplayersdk.control;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public interface PlayerControl {

	void stop3();

	String getVideoUrl();

	MctoPlayerVideostream getVideoStream();

	void reset();

	/**
	 * Like getConfigString, this takes an int selector and a string argument and returns a string,
	 * so the meaning of each key is defined by the implementation.
	 */
	String getInfo(int type, String data);

	void setAudioTrack(AudioTrack audioTrack);

	void setSubtitle(Subtitle subtitle);

	void setUserInfo(MctoPlayerUserInfo userInfo);

	/**
	 * Width and height are boxed Integer values, so implementations can receive null for either
	 * one.
	 */
	void setSurfaceSize(Integer width, Integer height);

	void setPlayFlags(boolean isFirstPlay, boolean isQiyiFormart);

	void setPlayRate(int playRate);

	void setParam(int key, String value);

	void setMovieInfo(Movie mMovie);

	AudioTrack getCurrentAudioTrack();

	AudioTrack getAudioTrackBy(int code, int subCode);

	String getConfigString(int key, String data);

	boolean isPlaying();

	void start3();

	AudioTrackInfo getAudioTrackInfo();

	Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

	MovieJsonEntity getMovieJsonEntity();

	Object getWindow();

	void pause3();

	String getTvId();

	boolean isLive();

	int getPlayerState();

	List<PlayerRate> getPlayerRates();

	void stopPlayback();

	SubtitleInfo getSubtitleInfo();

	VideoWaterMarkInfo getWaterMarkInfo();

	boolean isPrepared();

	long getCurrentPosition2();

	List<PlayerRate> getPlayerRateList();

	/**
	 * The pair's parameter name puts top before bottom.
	 */
	void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair);

	void switchToNext();

	void skipTitleTail();

	boolean isPlayingAd();

	TitleTailInfo getTitleTailInfo();

	JSONArray getJsonArray();
}
