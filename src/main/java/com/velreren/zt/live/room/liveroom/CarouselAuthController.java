/*
 * Gates carousel playback on a server authorization for each video. When onProgramInfo reports
 * that the program needs auth, it attaches a player progress listener and a chat listener for
 * message type 1017. Notifications and chat messages update pendingVideoId, and progress ticks or
 * program-switch messages call checkAuth whenever that id differs from authorizedVideoId. On
 * success checkAuth resumes or restarts playback; otherwise it stops playback and shows a purchase
 * or error mask. destroy detaches the listeners and the notification observers.
 */
package com.velreren.zt.live.room.liveroom;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.masklayer.model.BundleMask;
import com.velreren.zt.live.player.masklayer.model.ErrorMask;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.CarouselAuthResult;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.liveroom.bottom.model.ProgramWrapper;
import com.velreren.zt.live.room.util.BuyInfoFetcher;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Both video ids start at -1, so no check runs until a carousel list or chat message supplies a
 * pending id.
 */
class CarouselAuthController implements NotificationCenter.NotificationObserver {

    private BitRateListener progressListener = null;
    private MsgInfoListener msgListener = null;
    private LiveVideoView videoView = null;
    private Activity activity = null;
    // 已经鉴权通过的视频 ID
    private volatile long authorizedVideoId = -1;
    // 最新的视频ID
    private volatile long pendingVideoId = -1;
    // 是否在请求鉴权
    private volatile boolean authInProgress = false;

    public CarouselAuthController(Activity activity, LiveVideoView liveVideoView) {
        this.videoView = liveVideoView;
        this.activity = activity;
        registerNotifications();
        init();
    }

    @Override
    public void didReceivedNotification(int notificationId, Map<String, Object> args) {
        // The carousel list sets pendingVideoId from its first video only; an empty or missing
        // list leaves it unchanged. A login change resets authorizedVideoId to -1, so the current
        // video is checked again on a later progress tick.
        if (notificationId == R.id.NID_GET_CAROUSEL_LIST) {
            CarouselPlayList carouselPlayList = (CarouselPlayList) args.get(NotificationCenter.KEY_ARGS_SINGLE_PARAMETER);
            if (carouselPlayList != null && carouselPlayList.videoList != null && carouselPlayList.videoList.size() > 0) {
                pendingVideoId = carouselPlayList.videoList.get(0).videoQipuId;
            }
        } else if (notificationId == R.id.NID_LOGIN_STATUS_CHANGE) {
            authorizedVideoId = -1;
        }
    }

    private void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GET_CAROUSEL_LIST);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    private void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_GET_CAROUSEL_LIST);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    private void removePlayerListeners() {
        videoView.removePlayerListener(progressListener);
        ChatManager.getInstance().removeMsgListener(1017, msgListener);
    }

    public void destroy() {
        removePlayerListeners();
        unregisterNotifications();
    }

    /**
     * Builds the two listeners without attaching them; onProgramInfo attaches them. The progress
     * listener skips the check while a request is in flight, but the chat listener does not
     * consult authInProgress.
     */
    public void init() {
        progressListener = new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onProgressChanged(long position) {
                if ((pendingVideoId != authorizedVideoId && !authInProgress)) {
                    checkAuth(pendingVideoId);
                }
            }
        };
        msgListener = new MsgInfoListener() {

            private final Gson gson = new GsonBuilder().create();

            @Override
            public void onMsgInfo(MsgInfo msgInfo) {
                // Type 1017 with subtype 1002 carries a JSON program; its video id becomes the new
                // pending id and is checked at once if it is not yet authorized.
                if (msgInfo.getType() == 1017
                        && msgInfo.getSubType() == 1002) {
                    String msg = msgInfo.getContent();
                    ProgramWrapper wrapper = gson.fromJson(msg, ProgramWrapper.class);
                    pendingVideoId = wrapper.program.videoQipuId;
                    if (pendingVideoId != authorizedVideoId) {
                        checkAuth(pendingVideoId);
                    }
                }
            }
        };
    }

    /**
     * A program that needs auth attaches both listeners and calls setProjectionScreen(0) on the
     * room switcher; any other program, including null, detaches them.
     */
    public void onProgramInfo(ProgramInfo programInfo) {
        if (programInfo != null && programInfo.getNeedAuth()) {
            videoView.addPlayerListener(progressListener);
            ChatManager.getInstance().addMsgListener(1017, msgListener);
            LiveRoomManager.getInstance().getSwitcher().setProjectionScreen(0);
        } else {
            removePlayerListeners();
        }
    }

    /**
     * authInProgress is set before the request and cleared in each of the three callbacks, which
     * stops progress ticks from starting overlapping checks. authorizedVideoId changes only on
     * success, so a failed video stays pending, and every failure path stops playback.
     */
    private void checkAuth(final long videoId) {
        authInProgress = true;
        ApiServiceFactory.createService(LiveStudioApi.class)
                .getCarouselAuth(String.valueOf(videoId), LoginHelper.getAuthCookie())
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<CarouselAuthResult>() {
            @Override
            public void onNext(@NonNull CarouselAuthResult carouselAuthResult) {
                authInProgress = false;
                // A rejected authorization stops playback and fetches purchase info to show in its
                // place.
                if (!carouselAuthResult.authSuccess()) {
                    videoView.stopPlay();
                    fetchBuyInfo(videoId);
                } else {
                    // Success restarts a stopped player and resumes a paused one; any other state
                    // is left as is.
                    PlayerState playerState = videoView.getCurrentState();
                    if (playerState.isStopped()) {
                        videoView.restart();
                    } else if(playerState.isPaused()) {
                        videoView.resume();
                    }
                    authorizedVideoId = videoId;
                }
            }

            @Override
            public void onFailure(APIException exception) {
                authInProgress = false;
                videoView.stopPlay();
                ErrorMask errorMask = new ErrorMask(exception.getMessage(), false);
                videoView.getDefaultController().showMask(errorMask);
            }

            @Override
            public void onApiError(APIException exception) {
                authInProgress = false;
                videoView.stopPlay();
                ErrorMask errorMask = new ErrorMask(exception.getErrorCode() + ":" + exception.getMessage(), false);
                videoView.getDefaultController().showMask(errorMask);
            }
        });
    }

    /**
     * On success, shows the purchase info in a bundle mask under the buy-info key; on failure,
     * shows an error mask with the failure code appended.
     */
    private void fetchBuyInfo(long videoId) {
        BuyInfoFetcher.fetchBuyInfo(activity, videoId, new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onSuccess(int requestId, BuyInfo buyInfo) {
                Bundle args = new Bundle();
                args.putSerializable("key_iqiyi_buy_info", buyInfo);
                BundleMask vipTipMask = new BundleMask(args);
                videoView.getDefaultController().showMask(vipTipMask);
            }

            @Override
            public void onFail(int i, Object o) {
                String msg = activity.getString(R.string.buyinfo_err);
                ErrorMask errorMask = new ErrorMask(msg + " : " + i, false);
                videoView.getDefaultController().showMask(errorMask);
            }
        });
    }

}
