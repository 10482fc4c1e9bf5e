/*
 * Host-filled remote switches and thresholds. PlayerConfig holds the instance and wraps most of
 * them in getters with a fallback for when it is unset, for example -1 for the fail sample rate, 5
 * seconds for the start threshold, and false for flags.
 */
package com.iqiyi.video.qyplayersdk.adapter;


/** Player SDK adapter slot that the host app fills (see PlayerConfigAdapter). */
public interface ISwitchAdapter {
    int getSportLiveFbActionIntervalMinutes();

    int getSportLiveFbStarIntervalMinutes();

    int getPlayerStpLog();

    int getFeedPreloadMaxSize();

    boolean isForceTurnOnH265();

    boolean isOpenRcHeartbeatMechanism();

    boolean isUserDecodeTypeZero();

    int getDefaultSwitch();

    boolean shouldSendPumaLogOnPlayFail();

    float getMovieStartTimeThreshold();

    int getPlayFailSampleRate();

    String getPlayFailFromType();

    String getPlayFailFromSubType();

    int getVerticalPreloadMaxSize();

    /**
     * PlayerConfig.isBeatTimeEnabled negates this, so true here turns beat uploads off.
     */
    boolean isCountDownVvUploadUnsupported();

    boolean isSensitiveUserRate();

    boolean shouldSendXlogOnEndPlay();

    boolean isPlayerPoolEnabled();

    boolean isTaVersion2();

    int getHuaweiWirelessKitFlag();

}
