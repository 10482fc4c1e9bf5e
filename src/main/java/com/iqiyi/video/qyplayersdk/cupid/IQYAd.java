package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * A player's ad side: it asks the ad engine for the ads of each play, shows them over the video
 * and holds the film back while a roll ad plays.
 */
public interface IQYAd {
    /** A play starts: its ads are asked for; the film waits for a pre-roll if one comes. */
    void onPlay(String videoId);

    /** Whether the film must wait (a roll ad shows). */
    boolean isAdPlaying();

    /** Seconds left of the roll ad that shows, 0 when none does. */
    int getAdRemainingTime();

    void release();

    /** What the app tells of the video for its ads (coupon code, pay type, ...). */
    void setCupidPlayData(CupidPlayData playData);

    /** The play's ad page was opened at the engine under this vv id: its ads are asked for. */
    void updateCurrentVvId(int vvId);

    int getCurrentVvId();

    void setAdMute(boolean mute, boolean fromUser);

    /** The vv id of the next (preloaded) video; the ad side asks for no ads ahead. */
    default void updateNextVvId(int vvId) {
    }

    // The ad views here have no embedded, custom, VR, picture-in-picture or view-point forms, and
    // take no host events or config changes while they show: these calls change nothing.

    default void notifyAdViewVisible() {
    }

    default void notifyAdViewInvisible() {
    }

    default void showOrHideAdView(int adType, boolean show) {
    }

    default void changeVideoSize(boolean landscape, int width, int height) {
    }

    default void switchToPip(boolean pip) {
    }

    default void switchToPip(boolean pip, int width, int height) {
    }

    default void changeToVrMode(boolean vr) {
    }

    default void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
    }

    default void addCustomView(int index, View view, RelativeLayout.LayoutParams params) {
    }

    default void onAdCallBack(int type, String message) {
    }

    default void postEvent(int type, int value, Bundle extra) {
    }

    default void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    default void onUserAuthCookieChanged() {
    }

    default void updateViewPointAdLocation(int index) {
    }

    default void updateTopMarginPercentage(float percentage) {
    }
}
