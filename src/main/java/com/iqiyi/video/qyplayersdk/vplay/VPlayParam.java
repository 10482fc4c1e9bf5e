package com.iqiyi.video.qyplayersdk.vplay;

/**
 * What a VPlay request asks for: the video (album and tv id), the parts of the answer wanted
 * (content: "1,2" album and video, "1,2,3" also the trial and rates) and the user (id and
 * auth cookie) whose rights decide the trial.
 */
public class VPlayParam {
    private final String albumId;
    private final String tvId;
    private final String content;
    private final String userId;
    private final String authCookie;

    public VPlayParam(String albumId, String tvId, String content, String userId, String authCookie) {
        this.albumId = albumId == null ? "" : albumId;
        this.tvId = tvId == null ? "" : tvId;
        this.content = content;
        this.userId = userId == null ? "" : userId;
        this.authCookie = authCookie == null ? "" : authCookie;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthCookie() {
        return authCookie;
    }
}
