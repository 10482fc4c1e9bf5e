/*
 * Holds the process-wide pingback adapter used by static senders such as PlayerPingbacks.
 * getPingbackImpl creates a DefaultPingbackAdapter only when none is set, so passing null to
 * setPingbackImpl restores the default on the next get.
 */
package org.teldetix.video.statistics;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class PingbackController {
    /**
     * 用于控制Pingback的接收方
     */
    private static AbstractPingbackAdapter pingbackImpl;

    public static AbstractPingbackAdapter getPingbackImpl() {
        if (pingbackImpl == null) {
            pingbackImpl = new DefaultPingbackAdapter();
        }
        PlayerLog.verbose("PlayerPingbackController", "get pingbackImpl = ", pingbackImpl.hashCode());
        return pingbackImpl;
    }

    public static void setPingbackImpl(AbstractPingbackAdapter pingbackImpl) {
        PingbackController.pingbackImpl = pingbackImpl;
        PlayerLog.debug("PlayerPingbackController", "set pingbackImpl = ", (pingbackImpl != null ? pingbackImpl.hashCode() : "null"));
    }
}
