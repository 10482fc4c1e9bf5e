package com.velreren.zt.live.room.liveroom.chat;

import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;
import com.velreren.zt.live.room.notification.MainThreadHelper;

import io.reactivex.functions.Consumer;

/**
 * Keeps only the typed text, which the delayed runnable uses as the content of the local message.
 */
class ColorSendCallback implements Consumer<SendMsgResult> {
    final String text;

    ColorSendCallback(ColorSendAction action, String text) {
        this.text = text;
    }

    @Override
    public void accept(SendMsgResult result) throws Exception {
        // shows the local copy of the sent message after a short delay
        MainThreadHelper.post(new ColorSendRunnable(this, result), 200L);
    }
}
