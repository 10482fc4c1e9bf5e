/*
 * Sends chat text with the currently selected danmaku color, falling back to PlainSendAction when
 * no color is chosen. On success, ColorSendCallback schedules a local echo of the sent message.
 */
package com.velreren.zt.live.room.liveroom.chat;

import android.text.TextUtils;

import com.velreren.zt.live.room.api.ChatApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;

import io.reactivex.Observable;

public class ColorSendAction implements InputWindowController.MessageSender {

    @Override
    public Observable sendMessage(String text, InputWindowController iwController) {

        String color = LiveRoomManager.getInstance().getSelectedDanmakuColor() != null ? LiveRoomManager.getInstance().getSelectedDanmakuColor().getColor() : null;
        // Covers both no selected color (null) and an empty color string; either way the uncolored
        // endpoint is used instead.
        if (TextUtils.isEmpty(color)) {
            return new PlainSendAction().sendMessage(text, iwController);
        }
        // doOnNext fires only for a successful emission that passed the response transformer, so
        // errors never trigger the local echo.
        return ApiServiceFactory.getService(ChatApi.class)
                .sendColoredMessage(LiveRoomManager.getInstance().getChatInfo().getChatId(), text, 1, color)
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .doOnNext(new ColorSendCallback(this, text));
    }
}
