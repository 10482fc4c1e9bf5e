package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/** The host's common pingback parameters and device fingerprint, for the kernel. */
public class PlayerInfoAdapter {
    public static Map<String, String> getGlobalPingbackInfo() {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        Map<String, String> params = parameter != null ? parameter.getCommonGlobalParamsInternal() : null;
        return params != null ? params : Collections.<String, String>emptyMap();
    }

    /** The rate a play of this player type starts in: the host keeps the one saved. */
    public int getCodeRate(Context context, int playerType, int savedRate) {
        return savedRate;
    }

    public static String getDfp() {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getDfp() : "";
    }
}
