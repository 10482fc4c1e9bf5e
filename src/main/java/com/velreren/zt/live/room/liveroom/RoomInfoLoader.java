/*
 * Fetches room info through LiveStudioApi and passes results to a LiveRoomListener. loadRoomInfo
 * first stores the room code in ApiServiceFactory, then subscribes, and each subscription goes
 * into a CompositeDisposable so release can cancel pending requests. A successful response sets
 * loaded and offers a type-1 version update to the listener first. It then passes the info on,
 * broadcasts NID_RECEIVE_ROOM_INFO and forwards any interactive vote. While alive, the loader also
 * listens for login changes to reload initial attach data, so release must be called to stop that.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class RoomInfoLoader implements NotificationCenter.NotificationObserver {

    private LiveRoomListener listener;
    private CompositeDisposable disposables;
    private BaseNoticeDialog dialog;
    /**
     * Package-visible; set to true on the first successful response and never cleared here.
     */
    boolean loaded;

    RoomInfoLoader(Context context, LiveRoomListener listener) {
        this.listener = listener;
        this.disposables = new CompositeDisposable();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void didReceivedNotification(int what, Map<String, Object> args) {
        if (what == R.id.NID_LOGIN_STATUS_CHANGE) {
            //登录状态变化，请求拉取
            LiveRoomRequests.loadInitialAttach(LiveRoomManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), false);
        }
    }

    private Observable<LiveRoomInfo> requestRoomInfo(String rseat, String roomCode) {
        // ResponseTransformer is composed in so the observer receives a LiveRoomInfo directly and
        // failures arrive as APIException.
        return ApiServiceFactory.create(LiveStudioApi.class).
                getLiveRoomInfo(rseat, roomCode)
                .compose(new ApiServiceFactory.ResponseTransformer<>());
    }


    public void loadRoomInfo(String rseat, String roomCode) {
        ApiServiceFactory.getInstance().setRoomCode(roomCode);
        requestRoomInfo(rseat, roomCode).subscribe(new ApiObserver<LiveRoomInfo>() {
            @Override
            public void onError(APIException throwable) {
                listener.onError(throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(LiveRoomInfo liveRoomInfo) {
                loaded = true;
                // Only version type 1 is offered; if the listener returns true, room delivery, the
                // broadcast and vote handling are all skipped.
                if (liveRoomInfo != null && liveRoomInfo.getVersionInfo() != null && liveRoomInfo.getVersionInfo().getType() == 1) {
                    if (listener.onVersionUpdate(liveRoomInfo.getVersionInfo())) {
                        return;
                    }
                }

                // fromCache is false because this data came from the network request.
                listener.onRoomInfo(liveRoomInfo, false);
                //房间信息加载完成，抛通知
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_RECEIVE_ROOM_INFO
                        , NotificationCenter.buildArgs("notification_center_args_key_liveroom", liveRoomInfo));
                //根据信息接口判断是否有互动投票
                if (liveRoomInfo != null && liveRoomInfo.getInteractVote() != null) {
                    InteractVoteManager.getInstance().onInteractVote(liveRoomInfo.getInteractVote());
                }
            }
        });
    }


    //销毁请求
    public void release() {
        // clear disposes current requests but keeps the container usable, unlike dispose, so
        // loadRoomInfo still works after release.
        disposables.clear();
        if (dialog != null) {
            // dismissAllowingStateLoss avoids the state-loss exception when release runs after the
            // host has saved its instance state.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }
}
