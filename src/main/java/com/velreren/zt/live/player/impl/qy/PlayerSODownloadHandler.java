/*
 * Listens for a download-finished broadcast and restarts playback on the wrapped player once.
 * registSODownloadListerner registers PlayerSODownloadReceiver on the activity. When the matching
 * action arrives, the receiver calls b.a().a(1), cancels the retry timer, calls startPlay, sets
 * mHasReloadSoAndPlay and unregisters itself. retryLoadSO starts a periodic timer whose only job
 * is to cancel itself once the activity is finishing. The receiver and the timer share
 * mLoadSORetryTimer, so either path can stop it.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.zt.live.base.log.LogUtils;
import com.velreren.zt.live.player.player.ILivePlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.teldetix.video.a.b;

class PlayerSODownloadHandler {

    private ILivePlayer mLivePlayer;

    private PlayerSODownloadReceiver mPlayerSODownloadReceiver;

    /**
     * Created up front, but cancelSOLoadTimer sets it to null. retryLoadSO then builds a new one,
     * because a cancelled java.util.Timer rejects new tasks with IllegalStateException.
     */
    private Timer mLoadSORetryTimer = new Timer();

    /**
     * Only broadcasts carrying exactly this action string trigger the restart.
     */
    private static final String ACTION_DOWNLOAD_FINISH = "qy.player.core.dwonload.finish";

    private Activity mActivity;

    /**
     * 标记so是否已经重新load
     */
    private boolean mHasReloadSoAndPlay = false;

    /**
     * Period of the retry task in milliseconds: 30 * 1000 = 30000, so one tick every 30 seconds.
     */
    private static final int SO_LOAD_RETRY_DURATION = 30 * 1000;


    PlayerSODownloadHandler(Activity activity, ILivePlayer livePlayer) {
        mActivity = activity;
        mLivePlayer = livePlayer;
    }


    /**
     * synchronized plus the null check mean repeated calls register a single receiver. It is
     * registered on mActivity, so it lives only as long as that activity keeps it.
     */
    synchronized void registSODownloadListerner() {
        if (mPlayerSODownloadReceiver == null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DOWNLOAD_FINISH);
            mPlayerSODownloadReceiver = new PlayerSODownloadReceiver();
            mActivity.registerReceiver(mPlayerSODownloadReceiver, filter);
        }

    }


    /**
     * An inner (non-static) class, so it reads and updates the handler's fields directly.
     */
    class PlayerSODownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("play_model", "PlayerSODownloadReceiver:onReceive");
            if (intent == null || intent.getAction() == null) {

            } else {
                // mHasReloadSoAndPlay limits the restart to once per handler instance; the
                // receiver is then unregistered, so the activity no longer holds it.
                if (intent.getAction().equals(ACTION_DOWNLOAD_FINISH) && !mHasReloadSoAndPlay) {
                    b.a().a(1);
                    // The timer is cancelled before playback restarts, so the periodic task stops
                    // once the download has arrived.
                    cancelSOLoadTimer();

                    LogUtils.info("play_core",
                            "before startPlayback");

                    mLivePlayer.startPlay();

                    mHasReloadSoAndPlay = true;
                    mActivity.unregisterReceiver(this);
                }
            }
        }
    }

    /**
     * Schedules a task with no initial delay that repeats every SO_LOAD_RETRY_DURATION. Each call
     * adds another task to the same timer.
     */
    void retryLoadSO() {
        if (mLoadSORetryTimer == null) {
            mLoadSORetryTimer = new Timer();
        }

        mLoadSORetryTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the timer's background thread, so the activity check is
                        // posted to the UI thread. Once the activity is finishing, the timer is
                        // cancelled and dropped.
                        mActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity.isFinishing()) {
                                            cancelSOLoadTimer();
                                        }
                                    }
                                });
                    }
                },
                0,
                SO_LOAD_RETRY_DURATION);
    }

    /**
     * The null check makes repeat calls harmless. Clearing the field lets retryLoadSO create a
     * fresh Timer later.
     */
    private void cancelSOLoadTimer() {
        if (mLoadSORetryTimer != null) {
            mLoadSORetryTimer.cancel();
            mLoadSORetryTimer = null;
        }
    }

    /**
     * Unlike PlayerSODownloadReceiver, this receiver only calls b.a().a(1) and logs. It has no
     * once-only flag, does not restart playback and does not unregister itself.
     */
    class QYSODownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.info("QYSODownloadReceiver", "QYSODownloadReceiveron:Receive");

            if (intent == null || intent.getAction() == null) {

            } else {
                if (intent.getAction().equals(ACTION_DOWNLOAD_FINISH)) {

                    b.a().a(1);

                    LogUtils.debug("QYSODownloadReceiver", "QYSODownloadReceiver:download_finish");
                }
            }
        }
    }
}
