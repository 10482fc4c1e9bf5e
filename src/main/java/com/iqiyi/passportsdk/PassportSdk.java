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

        /** This app logs in to the account of the phone as it is; it offers no choice among a phone's accounts. */
        public boolean isMultiAccountEnabled() {
            return false;
        }

        public boolean isMultiAccountSkipped() {
            return false;
        }
    }
}
