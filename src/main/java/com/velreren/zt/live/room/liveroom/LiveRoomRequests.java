/*
 * Sends the live room's network requests and folds each response into the shared LiveRoomManager
 * state, then broadcasts a NotificationCenter id so other parts of the room can react. Each method
 * builds a service through ApiServiceFactory.create, applies ResponseTransformer, and subscribes
 * an ApiObserver. Its onNext updates shared state first and dispatches afterwards, so listeners
 * read the new values. Room code, session id and live track id are read from LiveRoomManager when
 * a method is called, so the manager's room, anchor and program info must already be populated.
 * Room config is cached per version as JSON in preferences, so a known version skips the request.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.GiftApi;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.bean.PreDownloadData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.liveroom.achievement.AchievementManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;

/**
 * All members are static; the only mutable state it owns is the throttle timestamp for
 * loadInitialAttach, and everything else is written into LiveRoomManager, McCommentStateManager or
 * AchievementManager.
 */
public class LiveRoomRequests {
    /**
     * 关注主播
     *
     * @param anchorId
     */
    public static void followAnchor(final String anchorId, final int followType) {
        // followType 1 means follow and 0 means unfollow; the session id and room code are taken
        // from LiveRoomManager at call time, not when the response arrives.
        ApiServiceFactory.create(LiveStudioApi.class).followUser(
                LiveRoomManager.getInstance().getSessionId(),
                LiveRoomManager.getInstance().getRoomCode(),
                anchorId,
                followType)
                .compose(new ApiServiceFactory.ResponseTransformer<FansInfo>())
                .subscribe(new ApiObserver<FansInfo>() {
                    @Override
                    public void onNext(FansInfo fansInfo) {
                        // Local follow state and the fan count are touched only when the target is
                        // the room's own anchor, because anchorInfo describes just that one user;
                        // following someone else only produces the notification.
                        if (TextUtils.equals(anchorId, LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                            int followerNum = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getFollowerNum();
                            // The count is patched locally rather than reloaded, e.g. followerNum
                            // 10 with followType 1 becomes 11. Any followType other than 1 or 0
                            // leaves follow state and count as they were but still stores
                            // fansInfo.
                            if (followType == 1) {
                                LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(true);
                                LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().setFollowerNum(++followerNum);
                            } else if (followType == 0) {
                                LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(false);
                                LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().setFollowerNum(--followerNum);
                            }
                            LiveRoomManager.getInstance().setFansInfo(fansInfo);
                        }
                        // Listeners get the anchor id in type and "1" or "0" in value, so one
                        // notification id serves both follow and unfollow; a followType other than
                        // 1 is reported as "0".
                        ActionBean actionBean = new ActionBean();
                        actionBean.setType(anchorId);
                        actionBean.setValue(followType == 1 ? "1" : "0");
                        actionBean.setEnabled(true);
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS, actionBean);
                    }

                    @Override
                    public void onApiError(APIException e) {
                        String message;
                        // Falls back to the generic operate_fail string when the server gives no
                        // message, so the toast and the error notification always carry text.
                        if (TextUtils.isEmpty(e.getMessage())) {
                            message = ApiServiceFactory.getInstance().getContext().getResources().getString(R.string.operate_fail);
                        } else {
                            message = e.getMessage();
                        }
                        // The toast is skipped only in landscape when the target is the room's own
                        // anchor; in that case the user learns of the failure only through whoever
                        // handles NID_RESPONSE_FOLLOW_ACTION_ERROR.
                        if (!LiveRoomManager.getInstance().getScreenMode().isLandscape() || !TextUtils.equals(anchorId, LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId()))
                            ToastUtils.show(ApiServiceFactory.getInstance().getContext(), message);
                        ActionBean actionBean = new ActionBean();
                        actionBean.setType(anchorId);
                        actionBean.setValue(followType == 1 ? "1" : "0");
                        actionBean.setEnabled(false);
                        actionBean.setLabel(message);
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR, actionBean);
                    }
                });
    }

    /**
     * 加载礼物星级及列表
     */
    public static void loadGiftStarList() {
        // The update time is stamped before the request is sent, so it moves even if the request
        // then fails.
        LiveRoomManager.getInstance().setUpdateTime(System.currentTimeMillis());
        // The live track id is turned into a String by concatenation because the API takes it as
        // text; program info must be non-null here.
        ApiServiceFactory.create(GiftApi.class).getGiftStarInfo(
                LiveRoomManager.getInstance().getRoomCode(),
                1,
                "" + LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId())
                .compose(new ApiServiceFactory.ResponseTransformer<GiftStarInfo>())
                .subscribe(new ApiObserver<GiftStarInfo>() {
                    @Override
                    public void onNext(GiftStarInfo giftStarInfo) {
                        LiveRoomManager.getInstance().setGiftStarInfo(giftStarInfo);
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_GIFT_LIST);
                    }

                    // Failures are ignored: the previous GiftStarInfo stays in LiveRoomManager and
                    // no gift-list notification is sent.
                    @Override
                    public void onApiError(APIException e) {

                    }
                });
    }

    /**
     * Throttle timestamp shared by every loadInitialAttach call in the process; starting at 0 lets
     * the first call through.
     */
    private static long lastInitialAttachTime = 0;

    /**
     * 获取初始化的属性值
     */
    public static void loadInitialAttach(String sessionId, final boolean reqFromResume) {
        // An empty session id returns before the timestamp is touched, so it does not use up the
        // one-second window.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Calls less than 1000 ms apart are dropped, e.g. calls at 0, 600 and 1200 ms send
        // requests only at 0 and 1200. The stamp is set before the request, so a failed request
        // still blocks retries for that second.
        if (System.currentTimeMillis() - lastInitialAttachTime < 1000) {
            return;
        }
        lastInitialAttachTime = System.currentTimeMillis();
        ApiServiceFactory.create(LiveStudioApi.class).getInitialAttach(sessionId, LiveRoomManager.getInstance().getRoomCode())
                .compose(new ApiServiceFactory.ResponseTransformer<InitialAttachInfo>())
                .subscribe(new ApiObserver<InitialAttachInfo>() {
                    @Override
                    public void onApiError(APIException e) {
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR, e);
                    }

                    @Override
                    public void onNext(InitialAttachInfo initialAttachInfo) {
                        // The resume flag travels inside the response object so listeners can tell
                        // a resume refresh from a first load.
                        initialAttachInfo.setReqFromResume(reqFromResume);
                        // Follow state is copied into anchorInfo before
                        // NID_RESPONSE_INITIAL_ATTACH is dispatched, so listeners see it already
                        // in sync.
                        LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().setIsFollow(initialAttachInfo.isFollow());
                        LiveRoomManager.getInstance().setInitialAttachInfo(initialAttachInfo);
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_INITIAL_ATTACH, initialAttachInfo);
                        // The reply counter is set only for a positive unread count; zero leaves
                        // McCommentStateManager's earlier count unchanged and sends no
                        // reply-history update.
                        if (initialAttachInfo.getUnreadComment() > 0) {
                            McCommentStateManager.getInstance().setCount(initialAttachInfo.getUnreadComment());
                            NotificationCenter.getInstance().dispatchNotification(R.id.NID_UPDATE_REPLY_HISTORY);
                        }
                        if (initialAttachInfo.getAchievementStatusData() != null) {
                            AchievementManager.getInstance().updateAchievementStatus(initialAttachInfo.getAchievementStatusData());
                        }
                    }
                });
    }

    /**
     * 根据版本缓存加载配置信息
     *
     * @param sessionId
     * @param roomInfo
     * @param context
     */
    public static void loadRoomConfig(final String sessionId, LiveRoomInfo roomInfo, final Context context) {
        // Without a room or its config versions there is nothing to key the cache on, so the
        // method does nothing.
        if (roomInfo == null || roomInfo.getConfigVersion() == null) return;
        String prefix = "";
        if (roomInfo.getProgramInfo() != null) {
            // Cache keys combine the program's qpId with a version, e.g. qpId 100 and praiseVer
            // "3" give "100_3"; without program info the key is the bare version.
            prefix = roomInfo.getProgramInfo().getQpId() + "_";
        }

        final String praiseKey = prefix + roomInfo.getConfigVersion().praiseVer;
        final String achieveKey = prefix + roomInfo.getConfigVersion().achieveVer;
        final String preDownloadKey = prefix + roomInfo.getConfigVersion().preDownLoad;
        // 取缓存数据
        String di_praise = PreferenceUtils.getString(context, praiseKey, null);
        String di_achieve = PreferenceUtils.getString(context, achieveKey, null);
        String di_preDownload = PreferenceUtils.getString(context, preDownloadKey, null);

        // Collects the parts that have no cached copy into a query such as
        // "praise:3,achievementTask:5", with commas only between entries; cached parts are applied
        // at once and left out.
        StringBuilder stringBuilder = new StringBuilder();
        final Gson gson = new Gson();
        // A cached praise config replaces the whole room config with a fresh RoomConfig that holds
        // only praise.
        if (di_praise != null) {
            RoomConfig.PraiseConfig praiseConfig = gson.fromJson(di_praise, RoomConfig.PraiseConfig.class);
            RoomConfig roomConfig = new RoomConfig();
            roomConfig.praise = praiseConfig;
            LiveRoomManager.getInstance().setRoomConfig(roomConfig);
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_RECEIVE_ROOM_CONFIG);
        } else if (!TextUtils.isEmpty(roomInfo.getConfigVersion().praiseVer)) {
            stringBuilder.append("praise:").append(roomInfo.getConfigVersion().praiseVer);
        }
        if (di_achieve != null) {
            AchievementTaskData achievementTaskData = gson.fromJson(di_achieve, AchievementTaskData.class);
            AchievementManager.getInstance().setAchievementTaskData(achievementTaskData, true);
        } else if (!TextUtils.isEmpty(roomInfo.getConfigVersion().achieveVer)) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(",achievementTask:").append(roomInfo.getConfigVersion().achieveVer);
            else
                stringBuilder.append("achievementTask:").append(roomInfo.getConfigVersion().achieveVer);
        }
        if (di_preDownload != null) {
            PreDownloadData preDownloadData = gson.fromJson(di_preDownload, PreDownloadData.class);
            LiveRoomManager.getInstance().setPreDownloadData(preDownloadData);
        } else if (!TextUtils.isEmpty(roomInfo.getConfigVersion().preDownLoad)) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(",preDownLoad:").append(roomInfo.getConfigVersion().preDownLoad);
            else
                stringBuilder.append("preDownLoad:").append(roomInfo.getConfigVersion().preDownLoad);
        }

        // The request goes out only when at least one part was missing from the cache and program
        // info exists to supply the studio and track ids.
        if (stringBuilder.length() > 0 && roomInfo.getProgramInfo() != null) {
            long qproomid = roomInfo.getProgramInfo().getLiveStudioId();
            long liveTrackId = roomInfo.getProgramInfo().getLiveTrackId();
            ApiServiceFactory.create(LiveStudioApi.class).getRoomConfig(sessionId, qproomid, stringBuilder.toString(), liveTrackId)
                    .compose(new ApiServiceFactory.ResponseTransformer<RoomConfig>())
                    .subscribe(new ApiObserver<RoomConfig>() {
                        @Override
                        public void onNext(RoomConfig roomConfig) {
                            if (roomConfig == null) {
                                return;
                            }
                            if (roomConfig.praise != null) {    //点赞配置
                                // The whole RoomConfig is stored only when it carries praise; a
                                // response with only achievement or pre-download data leaves the
                                // stored room config as it was.
                                LiveRoomManager.getInstance().setRoomConfig(roomConfig);
                                NotificationCenter.getInstance().dispatchNotification(R.id.NID_RECEIVE_ROOM_CONFIG);
                                String toJson = gson.toJson(roomConfig.praise);
                                // Each part is written back under the same version key it was
                                // looked up by, so the next load of that version is served from
                                // preferences.
                                PreferenceUtils.putString(context, praiseKey, toJson);
                            }

                            if (roomConfig.achievementTaskData != null) {     // 里程碑数据
                                AchievementManager.getInstance().setAchievementTaskData(roomConfig.achievementTaskData, true);
                                String toJson = gson.toJson(roomConfig.achievementTaskData);
                                PreferenceUtils.putString(context, achieveKey, toJson);
                            }

                            if (roomConfig.preDownloadData != null) {   // 获取页面资源列表
                                LiveRoomManager.getInstance().setPreDownloadData(roomConfig.preDownloadData);
                                String toJson = gson.toJson(roomConfig.preDownloadData);
                                PreferenceUtils.putString(context, preDownloadKey, toJson);
                            }
                        }

                        // Failures are ignored; parts already applied from the cache stay in place
                        // and nothing is written.
                        @Override
                        public void onApiError(APIException e) {

                        }
                    });
        }
    }

    /**
     * 预约、取消预约
     *
     * @param actionBean
     */
    public static void sendSubscribeAction(final ActionBean actionBean, final Context context) {
        if (actionBean == null) {
            return;
        }
        // The ActionBean carries the track id in text and the subscribe value in value; whether it
        // is the room's current track is decided at send time, so a track change mid-request does
        // not affect the popup check.
        final long currentTrackId = LiveRoomManager.getInstance().getLiveTrackId();
        final boolean isSelfTrackId = TextUtils.equals(actionBean.getText(), String.valueOf(currentTrackId));
        ApiServiceFactory.create(LiveStudioApi.class).subscribeLive(actionBean.getText(), actionBean.getValue())
                .compose(new ApiServiceFactory.ResponseTransformer<JsonObject>()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onApiError(APIException e) {
                // Errors only toast the server message; no subscribe notification is dispatched.
                ToastUtils.show(ApiServiceFactory.getInstance().getContext(), e.getMessage());
            }

            @Override
            public void onNext(JsonObject result) {
                // 更新预约数
                SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                if (subscribeInfo != null) {
                    // The stored subscribe state and count are updated only when the action
                    // targets the room's own subscribe track; other tracks just get the
                    // notification.
                    if (TextUtils.equals(subscribeInfo.getLiveTrackId(), actionBean.getText())) {
                        InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();
                        if (initialAttachInfo != null) {
                            initialAttachInfo.setSubscribed(actionBean.getValue());
                        }

                        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getLiveRoomInfo();
                        if (liveRoomInfo != null && liveRoomInfo.getSubscribeInfo() != null) {
                            long subscribeCount = liveRoomInfo.getSubscribeInfo().getSubscribeCount();
                            // The checked flag picks the direction, e.g. a count of 20 becomes 21
                            // when checked and 19 when not.
                            liveRoomInfo.getSubscribeInfo().setSubscribeCount(actionBean.isChecked() ? subscribeCount + 1 : subscribeCount - 1);
                        }
                    }
                }
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_SUBSCRIBE_ACTION, actionBean);
                // The ticket popup needs all three: the current track, a popTicket flag that is
                // true in the response, and a non-null context.
                if (isSelfTrackId && result.get("popTicket") != null && result.get("popTicket").getAsBoolean() && context != null) {
                    JumpDataHolder.getInstance().showTicketPopup(context, false);
                }
            }
        });
    }

    /**
     * 加载分享内容
     *
     * @param listener 分享
     */
    public static void loadShareInfo(final LiveRoomManager.ShareListener listener) {
        ApiServiceFactory.create(LiveStudioApi.class).getShareInfo(LiveRoomManager.getInstance().getRoomCode())
                .compose(new ApiServiceFactory.ResponseTransformer<ShareInfo>())
                .subscribe(new ApiObserver<ShareInfo>() {
                    @Override
                    public void onApiError(APIException e) {
                        // On error the listener receives null, so every ShareListener must handle
                        // a null ShareInfo.
                        listener.onShare(null);
                    }

                    @Override
                    public void onNext(ShareInfo shareInfo) {
                        // The share info is stored on the room before the listener runs, so the
                        // listener can read it back from LiveRoomManager.
                        LiveRoomManager.getInstance().getLiveRoomInfo().setShareInfo(shareInfo);
                        listener.onShare(shareInfo);
                    }
                });
    }

    /** The gift panel opened: it shows the user's balance, so fetch it fresh. */
    public static void openGiftPanel() {
        loadGiftBalance();
    }

    /** The gift panel closed: nothing is asked of the server. */
    public static void closeGiftPanel() {
    }

    /**
     * 加载用户虚拟币余额
     */
    public static void loadGiftBalance() {
        ApiServiceFactory.create(GiftApi.class).getBalance(LiveRoomManager.getInstance().getRoomCode())
                .compose(new ApiServiceFactory.ResponseTransformer<Balance>())
                .subscribe(new ApiObserver<Balance>() {
                    @Override
                    public void onNext(Balance balance) {
                        // The balance is not stored anywhere here; it reaches the panel only
                        // through this notification, and errors send nothing.
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_GIFT_BALANCE, balance);
                    }

                    @Override
                    public void onApiError(APIException e) {
                    }
                });
    }

    /**
     * 调用送礼服务
     *
     * @param giftId
     * @param giftCount
     * @param extInfo
     * @param observer
     */
    public static void sendGift(String giftId, String giftCount, String extInfo, int userId,
                                ApiObserver<GiftPresentResult> observer) {
        // The room code and track id are read when the call is made; the caller's observer
        // receives the present result or the error directly, and LiveRoomManager is left
        // unchanged.
        ApiServiceFactory.create(GiftApi.class).presentGift(LiveRoomManager.getInstance().getRoomCode(), giftId, giftCount, String.valueOf(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId()), extInfo, userId)
                .compose(new ApiServiceFactory.ResponseTransformer<GiftPresentResult>()).subscribe(observer);
    }
}
