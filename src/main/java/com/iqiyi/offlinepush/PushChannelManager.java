package com.iqiyi.offlinepush;

import android.content.Context;

import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.List;

/**
 * The negotiated offline push channel: the app's push parameters and the vendor channel chosen for
 * this device, and whether the user lets pushes through.
 */
public class PushChannelManager {
    private static final PushChannelManager INSTANCE = new PushChannelManager();
    private volatile BasicPushParam pushParam;
    private volatile PushType pushType;

    public static PushChannelManager getInstance() {
        return INSTANCE;
    }

    public void negotiate(BasicPushParam param, PushType type) {
        pushParam = param;
        pushType = type;
    }

    public BasicPushParam getPushParam() {
        return pushParam;
    }

    public PushType getPushType() {
        return pushType;
    }

    /** Pushes get through when the app's notifications are enabled. */
    public boolean isPushEnabled(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Channel id of a set of vendor channels: one bit per channel number. */
    public int getChannelId(List<PushType> types) {
        int id = 0;
        for (PushType t : types) id |= 1 << t.value();
        return id;
    }
}
