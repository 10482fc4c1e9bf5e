package com.iqiyi.video.qyplayersdk.adapter;

/** The device fingerprint, from the host's common parameters. */
public class DfpAdapter {
    public static String getDfp() {
        return PlayerInfoAdapter.getDfp();
    }
}
