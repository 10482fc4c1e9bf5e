/*
 * Plain data holder that the host fills and that is read when a plugin page is told about the
 * host. Nothing is checked or defaulted: a field never set reads null, or 0 for screenMode, and
 * each setter just overwrites its field.
 */
package com.velreren.liveshow.webplugin.model;

import java.util.Map;

/** What a plugin page is told about the host when it has loaded: versions, user, screen mode and room. */
public class WebPluginInfo {
    /**
     * Three separate version strings, each set on its own; setting one leaves the others as they
     * were.
     */
    private String appVersion;
    private String sdkVersion;
    private String liveVersion;
    private String deviceId;
    private String userId;
    private String authToken;
    private int screenMode;
    private String roomCode;
    private String sessionId;
    /**
     * Shared, not copied: setCommonParams stores the caller's map, so later changes to that map
     * show through getCommonParams.
     */
    private Map<String, String> commonParams;
    private String dfp;
    private String tvid;
    private String anchorId;
    private String partnerId;

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getLiveVersion() {
        return liveVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public String getDfp() {
        return dfp;
    }

    public String getTvid() {
        return tvid;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getPartnerId() {
        return partnerId;
    }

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

    /**
     * Passing null clears the map; getCommonParams then returns null.
     */
    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }
}
