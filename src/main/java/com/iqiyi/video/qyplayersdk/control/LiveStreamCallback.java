/*
 * Declares the callbacks a live stream uses to report its start, status changes, statistics and
 * typed string messages.
 */
package com.iqiyi.video.qyplayersdk.control;

public interface LiveStreamCallback {

	void onLiveStart();

	void onLiveStatus(int state);

	void onLiveStatistics(boolean isWifi, long sourceFps, long sourceKbps, long bufferSize, String waterMark);

	void onLiveStreamCallback(int type, String msg);
}
