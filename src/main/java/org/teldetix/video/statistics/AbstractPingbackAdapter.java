/*
 * Declares the single entry point for sending a statistics pingback, chosen by a URL type and a
 * map of string parameters. Each concrete adapter decides whether the pingback is sent and how.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

public abstract class AbstractPingbackAdapter {
    public enum PingbackUrlType {
        LONGYUAN,
        PAOPAO,
        OUTSITE,
        RECOMMEND,
        LONGYUAN_ALT,
        CAST,
        PLAY_ERROR,
        LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL,
        BABEL,
        PINGBACK_V1,
        PINGBACK_V2
    }

    public abstract void sendPingback(PingbackUrlType urlType, HashMap<String, String> params);
}
