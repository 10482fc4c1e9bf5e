/*
 * Discards every pingback; installing it through PingbackController.setPingbackImpl turns off
 * reporting for callers that go through the controller.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

public class NoOpPingbackAdapter extends AbstractPingbackAdapter {
    @Override
    public void sendPingback(PingbackUrlType urlType, HashMap<String, String> params) {
        //nothing to do.
    }
}
