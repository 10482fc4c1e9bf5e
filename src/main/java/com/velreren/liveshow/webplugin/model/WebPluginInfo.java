package com.velreren.liveshow.webplugin.model;

import java.util.Map;

/** What a plugin page asks the host about: versions, user, screen mode and room. */
public class WebPluginInfo {
    private String appVersion;
    private String sdkVersion;
    private String liveVersion;
    private String deviceId;
    private String userId;
    private String authToken;
    private int screenMode;
    private String roomCode;
    private String sessionId;
    private Map<String, String> commonParams;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setLiveVersion(String liveVersion) {
        this.liveVersion = liveVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }
}
