package com.iqiyi.video.qyplayersdk.adapter;

import java.util.Collections;
import java.util.Map;

/** The host's common pingback parameters and device fingerprint, for the kernel. */
public class PlayerInfoAdapter {
    public static Map<String, String> getGlobalPingbackInfo() {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        Map<String, String> params = parameter != null ? parameter.getCommonGlobalParamsInternal() : null;
        return params != null ? params : Collections.<String, String>emptyMap();
    }

    public static String getDfp() {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getDfp() : "";
    }
}
