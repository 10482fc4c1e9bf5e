/*
 * Plays a short audio clip for a pause ad when playback is started while the ad is showing.
 * updateAdModel checks that the ad carries audio, clears the PauseAd directory and starts a
 * download. Once the file exists and the ad is showing, a start interceptor is added to the
 * player. On start, the interceptor posts playAudio to the scheduler, which prepares a MediaPlayer
 * on the local file and arms a 2300 ms timeout. Completion, error and timeout send messages to a
 * Handler that refreshes the player, makes the ad visible and reports the end to the listener;
 * onPauseAdClose removes the interceptor and releases the player.
 */
package com.iqiyi.video.adview.pause.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.video.adview.util.AdFileUtils;
import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.cupid.PauseAdAudioListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.interceptor.PlaybackController;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.BaseUtils;
import org.velreren.basecore.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPauseAdManager {

    /**
     * Used only to resolve the PauseAd directory and to start downloads.
     */
    private Context context;
    /**
     * Current ad, null after onPauseAdClose; most steps go through isAudioAdValid first, so a null
     * or non-audio ad makes them return early.
     */
    private CupidAD<PauseAdCreative> adModel;
    /**
     * At most one player is held: playAudio releases the old one before creating another, and
     * releaseAudioPlayer nulls the field, which also disarms pending timeouts through their
     * identity check.
     */
    private MediaPlayer audioPlayer;
    private PlayerApi playerController;
    private PauseAdAudioListener pauseAdListener;
    private AdScheduler taskScheduler;
    private AudioPauseCallback pauseListener;
    /**
     * Set when the interceptor schedules playback and cleared on completion, error, timeout,
     * failed prepare or close; while true, further start() calls on the interceptor do nothing.
     */
    private boolean playingAudio;
    /**
     * Set by onPauseAdShow and cleared by onPauseAdClose; a finished download installs the
     * interceptor only while this is true.
     */
    private boolean pauseAdShowing;

    /**
     * Delivers end-of-audio events on one looper and holds the manager weakly, so queued messages
     * don't keep it reachable.
     */
    private static class AudioPauseHandler extends Handler {

        WeakReference<AudioPauseAdManager> managerRef;

        public AudioPauseHandler(final AudioPauseAdManager manager) {
            // Looper.myLooper() is the constructing thread's looper, so messages sent from
            // MediaPlayer callbacks and the scheduler thread are handled there.
            super(Looper.myLooper());
            managerRef = new WeakReference<AudioPauseAdManager>(manager);
        }

        @Override
        public void handleMessage(final Message msg) {
            // 100: prepared, 101: completed or timed out, 102: error
            switch (msg.what) {
                case 100: {
                    onAudioPrepared();
                    break;
                }
                case 101:
                case 102: {
                    onAudioStop();
                    break;
                }
            }
        }

        private void onAudioPrepared() {
        }

        /**
         * Restores the player after audio ends: refreshes its state, makes the ad visible again
         * and tells the listener the audio ended; nothing happens once the manager has been
         * collected.
         */
        private void onAudioStop() {
            if (managerRef.get() != null) {
                PlayerApi mPlayerController = managerRef.get().playerController;
                if (mPlayerController != null) {
                    mPlayerController.refreshState();
                    mPlayerController.setAdVisible(true);
                }
                PauseAdAudioListener action = managerRef.get().pauseAdListener;
                if (action != null) {
                    action.onPauseAdAudioPlayEnd(true);
                }
            }
        }
    }

    private AudioPauseHandler messageHandler;
    /**
     * Installed on the player only when the audio file exists. pause() only logs. start()
     * schedules playback, or, if the file is gone, restores the ad and reports an immediate end so
     * the listener isn't left waiting.
     */
    private PlaybackController startPauseInterceptor =
            new PlaybackController() {
                public void pause() {
                    PlayerLog.verbose(
                            "PLAY_SDK_AD_PAUSE",
                            "{AudioPauseAdManager}",
                            ", IStartPauseInterceptor pause() called."
                    );
                }

                public void start() {
                    boolean audioFileExist = hasAudioFile();
                    PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                            ", IStartPauseInterceptor start() called. mIsPlayingAudio ? ",
                            playingAudio, ", audioFileExist ? ", audioFileExist);
                    if (!playingAudio) {
                        if (audioFileExist) {
                            // Set before posting so a second start() arriving before playAudio
                            // runs doesn't schedule the clip twice.
                            playingAudio = true;
                            taskScheduler.post(playAudioTask);
                            if (pauseListener != null) {
                                pauseListener.onAudioPlayEnd();
                            }

                            if (pauseAdListener != null) {
                                pauseAdListener.onPauseAdAudioPlayStart();
                            }
                        } else {
                            if (playerController != null) {
                                playerController.refreshState();
                                playerController.setAdVisible(true);
                            }

                            if (pauseAdListener != null) {
                                pauseAdListener.onPauseAdAudioPlayEnd(true);
                            }
                        }
                    }

                }
            };
    /**
     * Posted to taskScheduler, so prepare() and start() run on the scheduler's thread rather than
     * the caller's.
     */
    private Runnable playAudioTask = new Runnable() {
        public void run() {
            playAudio();
        }
    };
    // Stops the audio if it is still playing when the time limit is reached
    private Runnable audioTimeoutTask = new Runnable() {
        public void run() {
            // The flag check skips the stop when completion or error already ended playback; the
            // null check covers a player already released by close.
            if (playingAudio && audioPlayer != null) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                        "play audio time out");
                try {
                    audioPlayer.stop();
                    playingAudio = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // Message 101 takes the same end path as natural completion, and the complete
                // event is reported here as well.
                messageHandler.sendEmptyMessage(101);
                if (adModel != null) {
                    CupidAdEventReporter.onAdEvent(adModel.getAdId(),
                            AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
                }

            }
        }
    };

    /**
     * True only for a valid audio ad whose file, named after the last URL segment, is present in
     * the PauseAd directory.
     */
    private boolean hasAudioFile() {
        if (!isAudioAdValid()) {
            return false;
        }
        return isFileExisting(getAudioUrl());
    }

    /**
     * The handler is built here on Looper.myLooper(), so the manager needs a thread with a looper
     * for end messages to be delivered.
     */
    public AudioPauseAdManager(final Context context, final PlayerApi controller,
                               final PauseAdAudioListener pauseActionListener, final AdScheduler scheduler) {
        this.context = context;
        playerController = controller;
        pauseAdListener = pauseActionListener;
        taskScheduler = scheduler;
        messageHandler = new AudioPauseHandler(this);
    }

    /**
     * Runs only for a valid audio ad. It takes the start interceptor off the player, and clearing
     * adModel makes later playAudio calls and download completions for this ad return early.
     */
    public void onPauseAdClose() {
        if (!isAudioAdValid()) {
            return;
        }
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", onPauseAdClose");
        pauseAdShowing = false;
        playerController.addInterceptor(null);
        playerController.refreshState();
        playingAudio = false;
        releaseAudioPlayer();
        adModel = null;
    }

    /**
     * If the file isn't downloaded yet, the download's onComplete adds the interceptor later,
     * checking the pauseAdShowing flag set here.
     */
    public void onPauseAdShow() {
        if (!isAudioAdValid()) {
            return;
        }
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", onPauseAdShow");
        pauseAdShowing = true;
        boolean hasAudioFile = hasAudioFile();
        if (hasAudioFile) {
            playerController.addInterceptor(startPauseInterceptor);
        }
    }

    /**
     * Rechecks validity because the ad may have been closed between posting and running; in that
     * case, or when the file is missing, it only clears playingAudio.
     */
    private void playAudio() {
        if (!isAudioAdValid()) {
            playingAudio = false;
            return;
        }
        // Captured so the listeners report against this ad even if adModel is replaced or cleared
        // later.
        final int adId = adModel.getAdId();
        String fileName = extractFileName(getAudioUrl());
        String audioFilePath = getAudioFilePath(fileName);
        boolean audioFileExist = hasAudioFile();
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                ", playAudio. audioFileExist？ ", audioFileExist,
                ", audioFilePath: ", audioFilePath);
        if (audioFileExist) {
            releaseAudioPlayer();
            audioPlayer = new MediaPlayer();
            try {
                audioPlayer.setDataSource(audioFilePath);
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                                ", play audio onPrepared");
                        // Message 100 reaches an empty handler; only the start event reported here
                        // has an effect.
                        messageHandler.sendEmptyMessage(100);
                        CupidAdEventReporter.onAdEvent(adId,
                                AdEvent.AD_EVENT_AUDIO_PLAY_START);
                    }
                });
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                                ", play audio onCompletion");
                        messageHandler.sendEmptyMessage(101);
                        playingAudio = false;
                        CupidAdEventReporter.onAdEvent(adId,
                                AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
                    }
                });
                audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
                        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                                ", play audio onError ", i, ", ", j, "");
                        messageHandler.sendEmptyMessage(102);
                        playingAudio = false;
                        // Returning true marks the error handled, so MediaPlayer does not also
                        // call onCompletion.
                        return true;
                    }
                });
                // prepare() is synchronous and runs on the scheduler thread. An IOException here
                // clears playingAudio and sends message 102, so the listeners still get an end
                // callback.
                audioPlayer.prepare();
                audioPlayer.start();
                // The timeout compares against this captured player, so a stale timer does
                // nothing. Example: play arms a timer for player A, a later play replaces
                // audioPlayer with B; when A's 2300 ms timer fires, audioPlayer != A and the stop
                // is skipped.
                final MediaPlayer timedPlayer = audioPlayer;
                taskScheduler.postDelayed(new Runnable() {
                    public void run() {
                        if (audioPlayer == timedPlayer) {
                            audioTimeoutTask.run();
                        }
                    }
                }, 2300L);
                playingAudio = true;
            } catch (IOException e) {
                e.printStackTrace();
                releaseAudioPlayer();
                playingAudio = false;
                messageHandler.sendEmptyMessage(102);
            }

        } else {
            playingAudio = false;
        }
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * An ad counts as audio-capable when its creative is present, audio play mode isn't 1 and the
     * audio URL is non-empty; mode 1 disables audio even with a URL.
     */
    private boolean isAudioAdValid() {
        return adModel != null && adModel.getCreativeObject() != null &&
                !(adModel.getCreativeObject().getAudioPlayMode() == 1
                        || BaseUtils.isEmpty(adModel.getCreativeObject().getAudioUrl()));
    }

    /**
     * Compares the finished URL with the current ad's, so a completion from an earlier ad's
     * download is ignored.
     */
    private boolean isDownloadMatchingAd(String audioUrl) {
        if (!isAudioAdValid()) {
            return false;
        }
        return BaseUtils.isEqual(audioUrl, getAudioUrl());
    }

    public void setPauseAdListener(AudioPauseCallback callback) {
        pauseListener = callback;
    }

    private String getAudioUrl() {
        return adModel != null && adModel.getCreativeObject() != null ?
                adModel.getCreativeObject().getAudioUrl() : null;
    }

    /**
     * All pause-ad audio shares this one directory, which deleteAudioFile removes as a whole.
     */
    private String getAudioDir() {
        return AdFileUtils.getPlayerDirectory(context, "PauseAd");
    }

    /**
     * Returns the text after the last '/', or null for an empty URL or when the last slash is
     * missing or at index 0. Example: "a/b.mp3" has lastSlash 1 and gives "b.mp3"; "/b.mp3" gives
     * null; "a/" gives an empty name that getAudioFilePath turns into null.
     */
    private static String extractFileName(String url) {
        if (BaseUtils.isEmpty(url)) {
            return null;
        } else {
            int lastSlash = url.lastIndexOf("/");
            if (lastSlash < 1) {
                return null;
            } else {
                return url.substring(lastSlash + 1);
            }
        }
    }

    /**
     * Stores the model even when it isn't an audio ad, so later calls return early for it. For
     * audio ads the directory is wiped before downloading, so only the current ad's file can be on
     * disk.
     */
    public void updateAdModel(CupidAD<PauseAdCreative> ad) {
        adModel = ad;
        if (!isAudioAdValid()) {
            return;
        }
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", updateAdModel: ",
                ad, "");
        String audioUrl = getAudioUrl();
        String fileName = extractFileName(audioUrl);
        String savePath = getAudioFilePath(fileName);
        deleteAudioFile();
        downloadAudio(audioUrl, savePath);
    }

    /**
     * Directory and name are joined with no separator added; an empty name gives null, which
     * downloadAudio then skips.
     */
    private String getAudioFilePath(String fileName) {
        return BaseUtils.isEmpty(fileName) ? null : getAudioDir() + fileName;
    }

    public interface AudioPauseCallback {
        void onAudioPlayEnd();
    }

    /**
     * Does nothing for an empty URL or path. Because onComplete can arrive after the ad is shown,
     * it adds the interceptor then, provided the ad is still showing, still has this URL and the
     * file exists.
     */
    private void downloadAudio(String url, String savePath) {
        if (!BaseUtils.isEmpty(url) && !BaseUtils.isEmpty(savePath)) {
            DownloadCallback callback = new DownloadCallback() {
                public void onStart(String url) {
                    PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                            ">>onStart: ", url);
                }

                public void onComplete(String url) {
                    boolean downlodMatchCurrentAd = isDownloadMatchingAd(url);
                    boolean audioFileExist = hasAudioFile();
                    PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                            ">>onComplete: isPauseAdShowing ? ", pauseAdShowing,
                            ", downlodMatchCurrentAd ? ", downlodMatchCurrentAd,
                            ", audioFileExist ? ", audioFileExist);
                    if (pauseAdShowing && downlodMatchCurrentAd && audioFileExist) {
                        playerController.addInterceptor(startPauseInterceptor);
                    }
                }

                public void onError(String url, String errorCode, String errorInfo) {
                    PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                            ">>onError: ",
                            url, ", errorCode: ", errorCode, ", errorInfo: ", errorInfo);
                }
            };
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}",
                    ", downloadAudio called. url: ", url, ", savePath: ", savePath);
            AudioDownloader.download(context, url, savePath, 36, callback);
        }
    }

    /**
     * Deletes the whole PauseAd directory, not just the current ad's file.
     */
    public void deleteAudioFile() {
        String audioDir = getAudioDir();
        File dirFile = new File(audioDir);
        if (dirFile.exists()) {
            FileUtils.deleteFile(dirFile);
        }
    }

    /**
     * Derives the local path the same way updateAdModel chose the save path, so the check looks
     * where the download wrote.
     */
    private boolean isFileExisting(String url) {
        return FileUtils.isFileExist(getAudioFilePath(extractFileName(url)));
    }
}
