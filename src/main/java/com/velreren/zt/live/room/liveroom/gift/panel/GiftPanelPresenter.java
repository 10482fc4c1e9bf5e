/*
 * Turns the live room's cached gift and receiver data into the panel's container objects and
 * carries out gift sending for the panel. getGiftData reads LiveRoomManager's GiftStarInfo and
 * maps its gifts, batch options, receivers and default gift ids into a GiftDataContainer.
 * presentGift calls LiveRoomRequests.sendGift. On success, it updates the local remaining count
 * through handlePresentResult, may insert a locally built chat message, broadcasts a
 * NotificationCenter event and then calls the callback. Both API and network errors go to
 * onPresentError, which maps error codes to notifications, panel closing or a toast.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.giftpanel.f.GiftExtra;
import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.StarInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class GiftPanelPresenter implements GiftPanelDataSource {

    /**
     * Receives the server's GiftPresentResult after the pay count and receiver id have been set on
     * it; it is not called on API or network errors.
     */
    public interface GiftPresentCallback {
        void onResult(GiftPresentResult result);
    }

    @Override
    public void openPanel() {
        LiveRoomRequests.openGiftPanel();
    }

    @Override
    public void closePanel() {
        LiveRoomRequests.closeGiftPanel();
    }

    @Override
    public GiftDataContainer getGiftData() {
        GiftStarInfo giftStarInfo = LiveRoomManager.getInstance().getGiftStarInfo();
        // Returns null rather than an empty container when the room has no gift data yet, so
        // callers must check for null.
        if (giftStarInfo == null) {
            return null;
        }

        ArrayList<GiftInfo> giftinfos = giftStarInfo.getGiftInfos();
        // A null or empty gift list produces an empty list in the container, not null.
        ArrayList<GiftDisplayInfo> displayInfos = new ArrayList<>();
        if (giftinfos != null && giftinfos.size() > 0) {
            for (GiftInfo info : giftinfos) {
                GiftDisplayInfo displayInfo = new GiftDisplayInfo();
                // Ids and prices are numeric in GiftInfo but go into GiftDisplayInfo as strings via
                // String.valueOf.
                displayInfo.setTag(String.valueOf(info.getGiftId()));
                displayInfo.setTitle(info.getGiftName());
                displayInfo.setCover(info.getGiftIconFile());
                displayInfo.setDescription(info.getGiftGifFile());

                displayInfo.setSubtitle(String.valueOf(info.getGiftPrice()));
                displayInfo.setCount(info.getGiftLeftNumber());
                displayInfo.setLevel(info.getGiftType());
                displayInfo.rank = info.getOrder();
                //translate from batch to gift tag

                ArrayList<GiftInfo.BatchInfo> batchInfos = info.getBatchInfos();
                // Each batch option becomes a gift tag carrying its number and description. If
                // there are no batches, setItems is never called and GiftDisplayInfo keeps its own
                // default.
                if (batchInfos != null && batchInfos.size() > 0) {
                    ArrayList<GiftDisplayInfo.GiftTag> giftTags = new ArrayList<>();
                    for (GiftInfo.BatchInfo batchInfo : batchInfos) {
                        GiftDisplayInfo.GiftTag tag = new GiftDisplayInfo.GiftTag();
                        tag.setSortOrder(batchInfo.getNumber());
                        tag.setLabel(batchInfo.getDesc());
                        giftTags.add(tag);
                    }
                    displayInfo.setItems(giftTags);
                }
                displayInfos.add(displayInfo);
            }
        }

        ArrayList<StarInfo> starInfos = giftStarInfo.getStarInfos();
        ArrayList<GiftSummary> summaries = new ArrayList<>();
        if (starInfos != null && starInfos.size() > 0) {
            for (StarInfo starInfo : starInfos) {
                // Each receiver's star id, icon and name go into the summary's tag, iconUrl and
                // price fields, and its related gift ids go into name as a comma-separated list.
                GiftSummary summary = new GiftSummary();
                summary.setTag(starInfo.getStarId());
                summary.setIconUrl(starInfo.getStarIcon());
                summary.setPrice(starInfo.getStarName());

                // Only a null related-gift list falls back to the room's default gifts. An empty
                // list stays empty, so no name is set for that receiver.
                ArrayList<Long> relateGifts = starInfo.getRelateGifts() == null
                        ? giftStarInfo.getDefaultGifts()
                        : starInfo.getRelateGifts();
                if (relateGifts != null && relateGifts.size() > 0) {
                    // Joins the ids with commas and no trailing comma, so for example [3, 7, 9]
                    // becomes "3,7,9".
                    StringBuilder builder = new StringBuilder();
                    int length = relateGifts.size();
                    for (int i = 0; i < length; i++) {
                        Long gift = relateGifts.get(i);
                        builder.append(gift);
                        if (i < length - 1) {
                            builder.append(",");
                        }
                    }
                    summary.setName(builder.toString());
                }
                summaries.add(summary);
            }
        }

        ArrayList<Long> defaultGifts = giftStarInfo.getDefaultGifts();
        // When there are no default gifts, the builder stays empty and the container receives an
        // empty string, not null.
        StringBuilder builder = new StringBuilder();

        if (defaultGifts != null && defaultGifts.size() > 0) {
            int length = defaultGifts.size();
            for (int i = 0; i < length; i++) {
                Long gift = defaultGifts.get(i);
                builder.append(gift);
                if (i < length - 1) {
                    builder.append(",");
                }
            }
        }

        GiftDataContainer dataContainer = new GiftDataContainer();
        dataContainer.setZtGiftInfos(displayInfos);
        dataContainer.setDefaultGifts(builder.toString());
        dataContainer.setZtStarInfos(summaries);
        return dataContainer;
    }

    @Override
    public void presentGift(final String roomId, final String giftId, final String receiverId,
                            final int num, final GiftPresentCallback callback) {
        // roomId is not sent with the request; it is kept only so the error path can pass it on in
        // the A00007 case.
        LiveRoomRequests.sendGift(giftId, String.valueOf(num), receiverId, 0,
                new ApiObserver<GiftPresentResult>() {
                    @Override
                    public void onApiError(APIException e) {
                        onPresentError(e, roomId, giftId, receiverId, num);
                    }

                    @Override
                    public void onNetworkError(APIException e) {
                        onPresentError(e, roomId, giftId, receiverId, num);
                    }

                    @Override
                    public void onNext(@NonNull GiftPresentResult response) {
                        // Runs first, so the cached gift stock is already updated before
                        // notification listeners and the callback see the result.
                        handlePresentResult(response);

                        if (response != null) {
                            // Stores the count num that was sent on the result before the result
                            // is broadcast.
                            response.setGiftPay(num);
                        }

                        if (response != null && response.isFake() && response.getFakeExt() != null) {
                            // 返回伪消息时，自行插入聊天列表
                            response.getFakeExt().setGiftId(response.getGiftId());
                            response.getFakeExt().setGiftNumber(response.getGiftNumber());

                            // The fake extra now carries the response's gift id and number.
                            // buildMsgInfo wraps it as the current user's message, and the
                            // response's sub-type is copied onto it before it is added to the
                            // chat.
                            final MsgInfo msgInfo = buildMsgInfo(response.getFakeExt(), response.getBoxId());
                            msgInfo.setSubMsgType(response.getSubMsgType());
                            ChatManager.getInstance().addMessage(msgInfo);
                        }

                        if (response != null) {
                            response.setReceiverId(receiverId);
                        }

                        // The broadcast happens before the callback runs, so notification
                        // listeners observe the result first.
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_GIFT_PRESENT_SUCCESS, response);
                        if (null != callback) {
                            callback.onResult(response);
                        }
                    }
                });
    }

    /**
     * Only gift types 1 and 2 track a remaining count. For these types, the server's count
     * replaces the cached GiftInfo's count, and the room is told to refresh only when the count
     * drops to zero or below. For example, with 1 left, a send that returns 0 stores 0 and calls
     * notifyGiftInfoChanged, while a returned 3 is simply stored.
     */
    public void handlePresentResult(GiftPresentResult result) {
        if (result == null) {
            return;
        }
        // findGiftById takes a string, so the numeric gift id is concatenated with "" to make one.
        GiftInfo giftInfo = LiveRoomManager.getInstance().findGiftById(result.getGiftId() + "");
        if (giftInfo == null) {
            return;
        }
        // 更新礼物剩余可送数量
        if (giftInfo.getGiftType() == 1 ||
                giftInfo.getGiftType() == 2) {
            giftInfo.setGiftLeftNumber(result.getGiftLeftNumber());
            if (result.getGiftLeftNumber() <= 0) {
                LiveRoomManager.getInstance().notifyGiftInfoChanged();
            }
        }

    }

    /**
     * Chooses the reaction by the server error code; any code not listed here only shows the error
     * message as a toast.
     */
    protected void onPresentError(APIException apiException, final String roomId, final String giftId, final String receiverId, final int num) {
        String errCode = apiException.getErrorCode();

        String errMsg = apiException.getMessage();
        switch (errCode) {
            // Both of these codes dispatch only the balance-not-enough notification, and nothing
            // in this branch closes the panel.
            case "A00003":
            case "A00002":
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
                break;
            case "A00005":
            case "A00006":
                // These codes close the panel through both LiveRoomRequests and
                // GiftPanelManager.dismiss, then show the error message as a toast.
                LiveRoomRequests.closeGiftPanel();
                GiftPanelManager.getInstance().dismiss();
                ToastUtils.showToast(ApiServiceFactory.getInstance().getContext(), errMsg);
                break;
            case "A00007":
                LiveRoomRequests.closeGiftPanel();
                // GiftExtra carries the failed send's details to the balance confirmation
                // listener: roomId in url, giftId in name, num in placeholder, receiverId in code,
                // and the error message in icon. The panel is closed, but GiftPanelManager is not
                // dismissed here.
                GiftExtra payExtra = new GiftExtra();
                payExtra.setUrl(roomId);
                payExtra.setName(giftId);
                payExtra.setPlaceholder(num);
                payExtra.setCode(receiverId);
                payExtra.setIcon(errMsg);
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_BALANCE_CONFIRM, payExtra);
                break;
            default:
                ToastUtils.showToast(ApiServiceFactory.getInstance().getContext(), errMsg);
                break;
        }
    }

    /**
     * Builds a chat message as if the logged-in user had sent it. It uses message type 2000 and
     * puts the user's name, icon and id (parsed with 0 as the fallback) on both the message and
     * its ExtraInfo sender, along with the gift payload and box id.
     */
    private MsgInfo buildMsgInfo(MsgGiftInfo sensitiveFighterMsg, long boxId) {
        long myId = PreferenceUtils.toLong(LoginHelper.getUserId(), 0L);
        MsgInfo moreInfo = new MsgInfo();
        moreInfo.setUserName(LoginHelper.getUserName());
        moreInfo.setUserIcon(LoginHelper.getUserIcon());
        moreInfo.setUserId(myId);
        moreInfo.setMsgType(2000);

        ExtraInfo.UserInfo user = new ExtraInfo.UserInfo();
        user.setUid(myId);
        user.setAvatar(LoginHelper.getUserIcon());
        user.setNickName(LoginHelper.getUserName());

        ExtraInfo extra = new ExtraInfo();
        extra.setGiftInfo(sensitiveFighterMsg);
        extra.setFromUser(user);
        extra.setBoxId(boxId); // 礼包ID

        moreInfo.setExtraInfo(extra);
        return moreInfo;
    }

}
