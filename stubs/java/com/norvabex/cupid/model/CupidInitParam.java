// Stand-in for the ad engine's start-up data com.norvabex.cupid.model.CupidInitParam (native ad SDK).
package com.norvabex.cupid.model;

public class CupidInitParam {
    public final int client;
    public final int clientType;
    public final String userId;
    public final String qiyiId;
    public final String dbPath;
    public final String appVersion;
    public final int screenWidth;
    public final int screenHeight;
    public final int dpi;
    public final String osVersion;
    public final String mobileKey;
    public final String userAgent;
    public final String extra1;
    public final String extra2;

    public CupidInitParam(int client, int clientType, String userId, String qiyiId, String dbPath, String appVersion,
                          int screenWidth, int screenHeight, int dpi, String osVersion, String mobileKey,
                          String userAgent, String extra1, String extra2) {
        this.client = client;
        this.clientType = clientType;
        this.userId = userId;
        this.qiyiId = qiyiId;
        this.dbPath = dbPath;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        this.osVersion = osVersion;
        this.mobileKey = mobileKey;
        this.userAgent = userAgent;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}
