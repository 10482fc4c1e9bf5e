package com.iqiyi.passportsdk;

/** What the host app tells the passport SDK about itself. */
public class PassportSdk {
    private static final ClientInfo CLIENT_INFO = new ClientInfo();

    public static ClientInfo getClientInfo() {
        return CLIENT_INFO;
    }

    public static class ClientInfo {
        /** The Taiwan edition starts the region at +886; this app is the mainland one. */
        public boolean isTaiwanMode() {
            return false;
        }
    }
}
