package org.velreren.net;

/**
 * Switch of the request layer's logs (called by the app before it sets the network up).
 */
public class RequestLogSwitch {
    public static void setDebug(boolean debug) {
        RequestLog.setDebug(debug);
    }
}
