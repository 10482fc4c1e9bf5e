/*
 * Sends uncolored chat text to the current chat and, on success, hands the result to
 * PlainSendCallback for a delayed local echo. ColorSendAction also delegates here when no color is
 * selected.
 */
package com.velreren.zt.live.room.liveroom.chat;

import com.velreren.zt.live.room.api.ChatApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;

import io.reactivex.Observable;

public class PlainSendAction implements InputWindowController.MessageSender {

    @Override
    public Observable sendMessage(String text, InputWindowController iwController) {
        // The chat id is read from LiveRoomManager at send time, so getChatInfo must not return
        // null here.
        return ApiServiceFactory.getService(ChatApi.class)
                .sendMessage(LiveRoomManager.getInstance().getChatInfo().getChatId(), text, 1)
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .doOnNext(new PlainSendCallback(this, text));
    }
}
