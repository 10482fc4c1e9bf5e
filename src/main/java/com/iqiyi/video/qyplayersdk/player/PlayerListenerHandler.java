/*
 * Moves player events onto the main thread and hands each one to the matching callback interface.
 * Producers post a Message whose what code picks the event and whose obj carries the payload.
 * sendMessageAtTime either parks it in pendingMessages while callbacks are held, or passes it to
 * the main looper's queue, pushing a few kinds to the very front. handleMessage later switches on
 * what, casts obj to that event's payload type and calls a private notify method, which calls its
 * listener only when that field is set. onPlayerConfigChanged turns the hold on or off, and
 * turning it off replays the held messages in queue order.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.MainThread;

import com.iqiyi.video.qyplayersdk.core.data.model.AudioData;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.error.PlayerPrepareInfo;
import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.config.PlayerConfigListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;

import java.util.concurrent.LinkedBlockingDeque;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

/**
 * 负责播放器回调处理，在主线程中接收事件，并回调给使用者
 */
@MainThread
public class PlayerListenerHandler extends Handler implements PlayerConfigListener {

    /**
     * These listener fields are package-private, so other classes in this package can assign them
     * directly; setPlayerListener fills most of them with one object, and release nulls them out.
     */
    IOnPreparedListener preparedListener;
    IPlayerHandlerListener handlerListener;
    IOnBufferingUpdateListener bufferingListener;
    IOnCompletionListener completionListener;
    IOnErrorListener errorListener;
    IOnErrorInterceptor errorInterceptor;
    IOnSeekListener seekListener;
    IOnVideoSizeChangedListener videoSizeListener;
    ITrialWatchingListener trialWatchingListener;
    ILiveListener liveListener;
    IOnTrackInfoUpdateListener trackInfoListener;
    IAdStateListener adStateListener;
    ICupidAdStateListener cupidAdStateListener;
    IPreloadSuccessListener preloadListener;
    IVideoProgressListener progressListener;
    IBusinessLogicListener businessLogicListener;
    IPlayStateListener playStateListener;
    IPlayDataListener playDataListener;
    IOnInitListener initListener;
    ISurfaceListener surfaceListener;
    IContentBuyListener contentBuyListener;
    IContentBuyInterceptor contentBuyInterceptor;

    /**
     * playInfoCallback is set only through setPlayInfoCallback and movieStartListener through
     * setPlayerListener or setMovieStartListener, since both are private.
     */
    private IFetchPlayInfoCallback playInfoCallback;
    private IOnMovieStartListener movieStartListener;
    IPlayerInfoChangeListener playerInfoListener;
    InnerBussinessListener innerBusinessListener;
    /**
     * capturePictureListener is one-shot: notifyCapturePicture clears it after every capture
     * message.
     */
    ICapturePictureListener capturePictureListener;

    /**
     * When set, errorHandler sees each error first and can consume it before errorListener is
     * called.
     */
    PlayerPrepareInfo errorHandler;

    //回调挂起期间暂存的消息
    private LinkedBlockingDeque<Message> pendingMessages = new LinkedBlockingDeque<Message>();
    /**
     * Starts true, so every message is held until a config change turns the hold off. It is
     * volatile because removePendingMessages reads it without taking the pendingMessages lock.
     */
    private volatile boolean messageHoldActive = true;

    /**
     * Binding to the main looper makes handleMessage run on the main thread whichever thread posts
     * the message.
     */
    public PlayerListenerHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Each what code fixes the payload type in obj, so a producer that posts the wrong type makes
     * a cast here throw ClassCastException. Codes with no case are logged and then ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        PlayerLog.verbose("PLAY_SDK", "NotifyListenerHandler", msg.what + "");
        switch (msg.what) {
            case 1:
                notifyAdStateChange((CupidAdState) msg.obj);
                break;
            case 2:
                notifyTrialWatchingStart((TrialWatchingData) msg.obj);
                break;
            case 3:
                notifyEpisodeMessage(msg.arg1, (String) msg.obj);
                break;
            case 4:
                // For live stream events the pair is (online type, stream string).
                Pair<Integer, String> playStreamPair = (Pair<Integer, String>)msg.obj;
                notifyLiveStream(playStreamPair.first, playStreamPair.second);
                break;
            case 5:
                // The unboxing casts on obj throw NullPointerException if a producer posts a null
                // payload.
                notifyBufferingUpdate((boolean) msg.obj);
                break;
            case 6:
                notifyCompletion();
                break;
            case 7:
                notifyError((PlayerError) msg.obj);
                break;
            case 46:
                notifyErrorV2((PlayerErrorV2) msg.obj);
                break;
            case 47:
                notifyInitFinish();
                break;
            case 8:
                notifyMovieStart();
                break;
            case 9:
                notifyPrepared();
                break;
            case 49:
                notifyPrepareMovie((Long) msg.obj);
                break;
            case 10:
                notifySeekBegin();
                break;
            case 11:
                notifySeekComplete();
                break;
            case 45:
                notifySetNextMovie();
                break;
            case 50:
                notifySetNextMovieAt((Long)msg.obj);
                break;
            case 12:
                // For code 12 the pair is (width, height) of the video.
                Pair<Integer, Integer> pair = (Pair<Integer, Integer>) msg.obj;
                notifyVideoSizeChanged(pair.first, pair.second);
                break;
            case 13:
                notifyPreviousVideoCompletion();
                break;
            case 14:
                notifyNextVideoPrepareStart();
                break;
            case 15:
                // For code 15 the pair's flag is the success result, first is the current rate and
                // second the target rate.
                FlaggedPair<PlayerRate> ratePair = (FlaggedPair<PlayerRate>) msg.obj;
                notifyRateChange(ratePair.flag, ratePair.first, ratePair.second);
                break;
            case 54:
                // For code 54 the failure type travels in msg.arg1 and the pair's flag is not
                // read.
                FlaggedPair<PlayerRate> failPair = (FlaggedPair<PlayerRate>) msg.obj;
                notifyRateChangeFail(msg.arg1, failPair.first, failPair.second);
                break;
            case 16:
                notifySubtitleChanged((Subtitle) msg.obj);
                break;
            case 17:
                notifyShowSubtitle((String) msg.obj);
                break;
            case 52:
                notifyShowSubtitleInfo((Pair<String, Integer>) msg.obj);
                break;
            case 18:
                // Audio track codes 18 and 55 use FlaggedPair the same way as rate codes 15 and
                // 54.
                FlaggedPair<AudioTrack> audioPair = (FlaggedPair<AudioTrack>) msg.obj;
                notifyAudioTrackChange(audioPair.flag, audioPair.first, audioPair.second);
                break;
            case 55:
                FlaggedPair<AudioTrack> audioFailPair = (FlaggedPair<AudioTrack>) msg.obj;
                notifyAudioTrackChangeFail(msg.arg1, audioFailPair.first, audioFailPair.second);
                break;
            case 20:
                notifyProgressChanged((long) msg.obj);
                break;
            case 21:
                Pair<Boolean, String> concurrentPair = (Pair<Boolean, String>) msg.obj;
                notifyConcurrentTip(concurrentPair.first, concurrentPair.second);
                break;
            case 22:
                Pair<Integer, String> businessPair = (Pair<Integer, String>) msg.obj;
                notifyBusinessEvent(businessPair.first, businessPair.second);

                break;
            case 23:
                showOrHideLoading((Boolean) msg.obj);
                break;
            case 24:
                notifyTrialWatchingEnd();
                break;
            case 25:
                showTrialCountdown();
                break;
            case 26:
                notifyPlaying();
                break;
            case 27:
                notifyPaused();
                break;
            case 39:
                notifyStopped();
                break;
            case 30:
                notifyAudioData((AudioData) msg.obj);
                break;
            case 31:
                notifyCupidAdState((CupidAdState) msg.obj);
                break;
            case 32:
                notifyCommonUserData((CommonUserData) msg.obj);
                break;
            case 37:
                notifyCurrentPlayConditionSuccess((PlayerInfo) msg.obj);
                break;
            case 38:
                Pair<Integer, String> conditionPair = (Pair<Integer, String>) msg.obj;
                notifyCurrentPlayConditionFail(conditionPair.first, conditionPair.second);
                break;
            case 35:
                notifyCurrentPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case 36:
                Pair<Integer, String> detailPair = (Pair<Integer, String>) msg.obj;
                notifyCurrentPlayDetailFail(detailPair.first, detailPair.second);
                break;
            case 33:
                notifyNextPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case 53:
                notifyPlayerInfoChanged((PlayerInfo) msg.obj);
                break;
            case 41:
                Bitmap bitmap = (Bitmap) msg.obj;
                notifyCapturePicture(bitmap);
                break;
            case 42:
                // Code 57 carries the same (width, height) payload as code 42 but goes to a
                // separate surface callback.
                Pair<Integer, Integer> surfaceCreatePair = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceCreate(surfaceCreatePair.first, surfaceCreatePair.second);
                break;
            case 57:
                Pair<Integer, Integer> surfaceCreateFrontPair = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceCreateQueueFront(surfaceCreateFrontPair.first, surfaceCreateFrontPair.second);
                break;
            case 43:
                Pair<Integer, Integer> changedPair = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceChanged(changedPair.first, changedPair.second);
                break;
            case 44:
                notifySurfaceDestroy();
                break;
            case 56:
                notifySubtitleParserError();
                break;
            case 48:
                Pair<Integer, Integer> pingbackPair = (Pair<Integer, Integer>) msg.obj;
                notifyPingback(pingbackPair.first, pingbackPair.second);
                break;
        }
    }

    /**
     * Android routes sendMessage, sendMessageDelayed and sendEmptyMessage through this method, so
     * every such post meets the hold check here. sendMessageAtFrontOfQueue does not pass through
     * it, which is why enqueueFrontMessage does its own check.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // isClearFront stays false for every code except the two kinds tested below.
        boolean isClearFront = false;
        // 此处执行需要确保消息发送到队列的头部
        if (msg.what == 22) {
            // A business event of type 7 (code 22) and a Cupid ad state with ad type 0 (code 31)
            // are the kinds pushed ahead of everything else.
            Pair<Integer, String> businessPair = (Pair<Integer, String>) msg.obj;
            isClearFront = businessPair.first == 7;
        } else if (msg.what == 31) {
            CupidAdState cupidAdState = (CupidAdState) msg.obj;
            isClearFront = cupidAdState.getAdType() == 0;
        }
        // The lock makes the hold check and the enqueue one step, so setMessageHold cannot drain
        // the list between them and leave a message stranded in it.
        synchronized (pendingMessages) {
            if (messageHoldActive) {
                // The target has to be set now because the drain replays each message with
                // sendToTarget, which needs a target to know where to go.
                msg.setTarget(this);
                if (isClearFront) {
                    pendingMessages.offerFirst(msg);
                    return true;
                } else {
                    // A held message keeps no trace of uptimeMillis, so any delay it had is lost:
                    // on replay it is sent again at the current time.
                    return pendingMessages.offer(msg);
                }
            } else {
                if (isClearFront) {
                    // A time of 0 puts the message at the head of the looper queue, ahead of any
                    // message with a real uptime. For example, with B and C already queued, a
                    // type-0 ad state posted now runs before both.
                    return super.sendMessageAtTime(msg, 0L);
                } else {
                    return super.sendMessageAtTime(msg, uptimeMillis);
                }
            }
        }
    }

    private void notifyEpisodeMessage(int flag, String message) {
        if (liveListener != null) {
            liveListener.onEpisodeMessage(flag, message);
        }
    }

    private void notifyLiveStream(int onlineType, String playStream) {
        if(liveListener != null) {
            liveListener.onLiveStreamCallback(onlineType, playStream);
        }
    }

    private void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void notifyInitFinish() {
        if (initListener != null) {
            initListener.onInitFinish();
        }
    }

    private void notifyBufferingUpdate(boolean isBuffering) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(isBuffering);
        }
    }

    private void notifyProgressChanged(long curTime) {
        if (progressListener != null) {
            progressListener.onProgressChanged(curTime);
        }
    }

    private void notifyPlayerInfoChanged(PlayerInfo playerInfo) {
        if (playerInfoListener != null) {
            playerInfoListener.onPlayerInfoChanged(playerInfo);
        }
    }

    /**
     * Both listeners may get the same data; the inner business listener gets it split into type,
     * bytes, size and description JSON instead of the whole object.
     */
    private void notifyCommonUserData(CommonUserData userData) {
        if (playDataListener != null) {
            playDataListener.onGotCommonUserData(userData);
        }
        if (innerBusinessListener != null) {
            innerBusinessListener.onGotCommonUserData(userData.getUserDataType(),
                    userData.getData(), userData.getDataSize(), userData.getDataDescritionJson());
        }
    }

    private void showOrHideLoading(boolean show) {
        if (businessLogicListener != null) {
            businessLogicListener.showOrHideLoading(show);
        }
    }

    /**
     * This only empties the held list; messages already handed to the looper queue stay until
     * release or removeMessages.
     */
    public void clearMessages() {
        pendingMessages.clear();
    }

    /**
     * Two values of one type plus a boolean, used for the rate and audio track events; the flag
     * means success for codes 15 and 18 and is ignored for 54 and 55.
     */
    static class FlaggedPair<T> {
        final boolean flag;
        final T first, second;

        public FlaggedPair(boolean flag, T first, T second) {
            this.flag = flag;
            this.first = first;
            this.second = second;
        }
    }

    private void notifySetNextMovieAt(long nextTime) {
        if (preloadListener != null) {
            preloadListener.onSetNextMovie(nextTime);
        }
    }

    private void notifySurfaceCreateQueueFront(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreateQueueFront(width, height);
        }
    }

    private void notifySurfaceCreate(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreate(width, height);
        }
    }

    private void notifyCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        if (playInfoCallback != null) {
            playInfoCallback.fetchCurrentPlayDetailSuccess(playerInfo);
        }
    }

    /**
     * The listener gets only the ad state value taken from the CupidAdState, and a null state is
     * skipped.
     */
    private void notifyAdStateChange(CupidAdState adState) {
        if (adStateListener != null && adState != null) {
            adStateListener.onAdStateChange(adState.getAdState());
        }
    }

    private void notifyCurrentPlayDetailFail(Integer failCode, String failMsg) {
        if (playInfoCallback != null) {
            playInfoCallback.fetchCurrentPlayDetailFail(failCode, failMsg);
        }
    }

    private void notifyTrialWatchingStart(TrialWatchingData data) {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingStart(data);
        }
    }

    private void notifyCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
        if (playInfoCallback != null) {
            playInfoCallback.fetchCurrentPlayConditionSuccess(playerInfo);
        }
    }

    /**
     * errorHandler decides first; only if it returns false (or is unset) does errorListener get
     * the error. For example, a handler that returns true for an unlock error means onError is
     * never called for it.
     */
    private void notifyError(PlayerError error) {
        boolean errorHandled = false;
        if (errorHandler != null) {
            errorHandled = errorHandler.handleError(error, error.isNeedReceiveUnlockError());
        }
        if (errorListener != null && !errorHandled) {
            errorListener.onError(error);
        }
    }

    /**
     * Follows the same handler-first order as notifyError, but hands the V2 error to onErrorV2.
     */
    private void notifyErrorV2(PlayerErrorV2 error) {
        boolean errorHandled = false;
        if (errorHandler != null) {
            errorHandled = errorHandler.handleError(error, error.isNeedReceiveUnlockError());
        }
        if (errorListener != null && !errorHandled) {
            errorListener.onErrorV2(error);
        }
    }

    private void notifyRateChange(boolean isSuccess, PlayerRate curRate, PlayerRate targetRate) {
        if (trackInfoListener != null) {
            trackInfoListener.onRateChange(isSuccess, curRate, targetRate);
        }
    }

    private void notifySubtitleChanged(Subtitle subtitle) {
        if (trackInfoListener != null) {
            trackInfoListener.onSubtitleChanged(subtitle);
        }
    }

    private void notifyShowSubtitle(String subtitle) {
        if (trackInfoListener != null) {
            trackInfoListener.onShowSubtitle(subtitle);
        }
    }

    /**
     * The pair is (subtitle text, an int), passed to the two-argument onShowSubtitle overload.
     */
    private void notifyShowSubtitleInfo(Pair<String, Integer> subtitle) {
        if (trackInfoListener != null) {
            trackInfoListener.onShowSubtitle(subtitle.first, subtitle.second.intValue());
        }
    }

    private void notifyAudioTrackChange(boolean isSuccess, AudioTrack curAudio, AudioTrack targetAudio) {
        if (trackInfoListener != null) {
            trackInfoListener.onAudioTrackChange(isSuccess, curAudio, targetAudio);
        }
    }

    private void notifyConcurrentTip(boolean bool, String concurrentTip) {
        if (businessLogicListener != null) {
            businessLogicListener.onConcurrentTip(bool, concurrentTip);
        }
    }

    private void notifyBusinessEvent(int type, String data) {
        if (businessLogicListener != null) {
            businessLogicListener.onBusinessEvent(type, data);
        }
    }

    /**
     * One listener object takes every kind of callback this handler delivers.
     */
    public void setPlayerListener(PlayerDefaultListener listener) {
        preparedListener = listener;
        bufferingListener = listener;
        completionListener = listener;
        errorListener = listener;
        seekListener = listener;
        videoSizeListener = listener;
        trialWatchingListener = listener;
        liveListener = listener;
        trackInfoListener = listener;
        adStateListener = listener;
        cupidAdStateListener = listener;
        preloadListener = listener;
        progressListener = listener;
        businessLogicListener = listener;
        playStateListener = listener;
        playDataListener = listener;
        initListener = listener;
        surfaceListener = listener;
        playerInfoListener = listener;
        movieStartListener = listener;
    }

    public void setPlayInfoCallback(IFetchPlayInfoCallback callback) {
        this.playInfoCallback = callback;
    }

    /**
     * removeCallbacksAndMessages(null) empties this handler's looper queue, but pendingMessages is
     * left as it is; clearMessages empties that list. Messages that arrive later find null
     * listeners and are dropped by the notify methods.
     */
    public void release() {
        preparedListener = null;
        handlerListener = null;
        playInfoCallback = null;
        bufferingListener = null;
        completionListener = null;
        errorListener = null;
        seekListener = null;
        videoSizeListener = null;
        trialWatchingListener = null;
        liveListener = null;
        trackInfoListener = null;
        adStateListener = null;
        movieStartListener = null;
        preloadListener = null;
        progressListener = null;
        businessLogicListener = null;
        playStateListener = null;
        playDataListener = null;
        initListener = null;
        contentBuyListener = null;
        surfaceListener = null;
        cupidAdStateListener = null;
        businessLogicListener = null;
        playerInfoListener = null;
        innerBusinessListener = null;
        errorInterceptor = null;
        errorHandler = null;
        removeCallbacksAndMessages(null);
    }

    /**
     * This path skips the what-code check in sendMessageAtTime and always goes to the front, both
     * of the held list and of the looper queue.
     */
    public boolean enqueueFrontMessage(Message msg) {
        synchronized (pendingMessages) {
            if (messageHoldActive) {
                msg.setTarget(this);
                pendingMessages.offerFirst(msg);
                return true;
            }
            return sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * During a hold only the first held message with this what code is removed, while outside a
     * hold removeMessages drops every queued message with that code.
     */
    public void removePendingMessages(int type) {
        if (messageHoldActive) {
            Message deleteMsg = null;
            for (Message msg : pendingMessages) {
                if (msg.what == type) {
                    deleteMsg = msg;
                    break;
                }
            }
            if (deleteMsg != null) {
                pendingMessages.remove(deleteMsg);
            }
        } else {
            removeMessages(type);
        }
    }

    /**
     * Three outcomes: hang-up false turns the hold off and replays held messages; hang-up true
     * holds; hang-up true with ignore set leaves the current state unchanged.
     */
    @Override
    public void onPlayerConfigChanged(QYPlayerControlConfig playerConfig) {
        boolean hangUpCallback = playerConfig.isHangUpCallback();
        if (playerConfig.isIgnoreHangUp() && hangUpCallback) {
            return;
        }
        setMessageHold(hangUpCallback);
    }

    /**
     * The flag must be cleared before draining: sendToTarget goes back through sendMessageAtTime,
     * and with the hold still on each message would be put back into pendingMessages forever.
     */
    private void setMessageHold(boolean hold) {
        synchronized (pendingMessages) {
            this.messageHoldActive = hold;
            // Turning the hold on only sets the flag; messages already in the looper queue are
            // still delivered.
            if (!messageHoldActive) {
                while (true) {
                    Message msg = pendingMessages.poll();
                    // Every held message got its target when it was held, so the drain replays them all.
                    if (msg != null && msg.getTarget() != null) {
                        // Replay keeps the list order, and the front-of-queue kinds are again sent
                        // at time 0. For example, held [ad type 0, X, Y] ends up in the looper
                        // queue with the ad state ahead of any earlier queued work, then X, then
                        // Y.
                        msg.sendToTarget();
                    } else {
                        break;
                    }
                }
            }
        }
    }

    private void notifyAudioTrackChangeFail(int errType, AudioTrack currentAudioTrack, AudioTrack failTrack) {
        if (trackInfoListener != null) {
            trackInfoListener.onAudioTrackChangeFail(errType, currentAudioTrack, failTrack);
        }
    }

    private void notifyRateChangeFail(int errType, PlayerRate currentRate, PlayerRate failRate) {
        if (trackInfoListener != null) {
            trackInfoListener.onRateChangeFail(errType, currentRate, failRate);
        }
    }

    /**
     * The payload of code 49 is a Long passed on as the play duration.
     */
    private void notifyPrepareMovie(long playDuration) {
        if (preparedListener != null) {
            preparedListener.onPrepareMovie(playDuration);
        }
    }

    private void notifyPingback(Integer type, Integer reserved) {
        if (businessLogicListener != null) {
            businessLogicListener.onSendPingback(type, reserved);
        }
    }

    private void notifyMovieStart() {
        if (movieStartListener != null) {
            movieStartListener.onMovieStart();
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
    }

    private void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    private void notifyPreviousVideoCompletion() {
        if (preloadListener != null) {
            preloadListener.onPreviousVideoCompletion();
        }
    }

    private void notifyPaused() {
        if (playStateListener != null) {
            playStateListener.onPaused();
        }
    }

    private void notifyPlaying() {
        if (playStateListener != null) {
            playStateListener.onPlaying();
        }
    }

    private void notifyStopped() {
        if (playStateListener != null) {
            playStateListener.onStopped();
        }
    }

    private void notifySurfaceChanged(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(width, height);
        }
    }

    private void notifySurfaceDestroy() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroy();
        }
    }

    private void notifyNextVideoPrepareStart() {
        if (preloadListener != null) {
            preloadListener.onNextVideoPrepareStart();
        }
    }

    private void notifyNextPlayDetailSuccess(PlayerInfo playerInfo) {
        if (playInfoCallback != null) {
            playInfoCallback.fetchNextPlayDetailSuccess(playerInfo);
        }
    }

    private void notifyCupidAdState(CupidAdState adState) {
        if (cupidAdStateListener != null) {
            cupidAdStateListener.onPlayerCupidAdStateChange(adState);
        }
    }

    private void notifyCurrentPlayConditionFail(Integer failCode, String failMsg) {
        if (playInfoCallback != null) {
            playInfoCallback.fetchCurrentPlayConditionFail(failCode, failMsg);
        }
    }

    private void notifyTrialWatchingEnd() {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingEnd();
        }
    }

    private void notifySetNextMovie() {
        if (preloadListener != null) {
            preloadListener.onSetNextMovie();
        }
    }

    private void showTrialCountdown() {
        if (trialWatchingListener != null) {
            trialWatchingListener.showLiveTrialWatchingCountdown();
        }
    }

    private void notifySubtitleParserError() {
        if (trackInfoListener != null) {
            trackInfoListener.onSubtitleParserError();
        }
    }

    /**
     * The listener is cleared even when it was null, so each capture needs its listener set again
     * before the next picture arrives.
     */
    private void notifyCapturePicture(Bitmap bitmap) {
        if (capturePictureListener != null) {
            capturePictureListener.onCapturePicture(bitmap);
        }
        capturePictureListener = null;
    }

    /**
     * The AudioData object is split into its fields, because the track listener's callback takes
     * them as separate arguments.
     */
    private void notifyAudioData(AudioData audioData) {
        if (trackInfoListener != null) {
            trackInfoListener.onGetAudioData(audioData.getType(), audioData.getData(), audioData.getSize(),
                    audioData.getTimestamp(), audioData.getSampleRate(), audioData.getChannelCount(),
                    audioData.getSampleBits(), audioData.getFormat());
        }
    }

    private void notifySeekBegin() {
        if (seekListener != null) {
            seekListener.onSeekBegin();
        }
    }

    private void notifySeekComplete() {
        if (seekListener != null) {
            seekListener.onSeekComplete();
        }
    }

    /**
     * This replaces the movie start listener set by setPlayerListener, and release clears it like
     * the others.
     */
    public void setMovieStartListener(IOnMovieStartListener movieStartListener) {
        this.movieStartListener = movieStartListener;
    }

}
