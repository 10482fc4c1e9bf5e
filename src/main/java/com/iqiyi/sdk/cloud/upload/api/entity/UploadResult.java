/*
 * Mutable holder for the result of an upload: ids and URLs for the file and for its cover, upload
 * speed, observer key, start and end times, and a file URL. It has a multi-line toString for
 * logging.
 */
package com.iqiyi.sdk.cloud.upload.api.entity;

import java.io.Serializable;

/**
 * 上传结果封装类
 */
public class UploadResult implements Serializable {

    private String fileId;
    private String shareUrl;
    private String swiftUrl;
    private String innerUrl; // internal url
    /**
     * No member of this class assigns the four cover fields, so they stay null and print as "null"
     * in toString.
     */
    private String coverFileId;
    private String coverShareUrl;
    private String coverSwiftUrl;
    private String coverInnerUrl;
    private long uploadSpeed; // 上传速度
    private String observerKey;

    /**
     * Both times are stored as given. No duration is derived from them in this class.
     */
    private long uploadStartTime; // 上传开始时间
    private long uploadEndTime; // 上传结束时间

    /**
     * Settable through setFileUrl, but never read or printed within this class.
     */
    private String fileUrl;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSwiftUrl(String swiftUrl) {
        this.swiftUrl = swiftUrl;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setObserverKey(String key) {
        this.observerKey = key;
    }

    public void setUploadStartTime(long startTime) {
        this.uploadStartTime = startTime;
    }

    public void setUploadEndTime(long endTime) {
        this.uploadEndTime = endTime;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    @Override
    public String toString() {
        // Each field goes on its own line after a newline. swiftUrl, the start and end times and
        // the cover fields have no getters, so this is the only place they surface.
        String videoFid = "\nfileID =" + this.fileId;
        String videoUrl = "\nshareURL =" + this.shareUrl;
        String videoSwiftUrl = "\nswiftURL =" + this.swiftUrl;
        String videoInnerUrl = "\ninnerURL =" + this.innerUrl;
        String coverVideoFid = "\ncoverfileID =" + this.coverFileId;
        String coverVideoUrl = "\ncoverShareURL =" + this.coverShareUrl;
        String coverVideoSwiftUrl = "\ncoverSwiftURL =" + this.coverSwiftUrl;
        String coverVideoInnerUrl = "\ncoverInnerURL =" + this.coverInnerUrl;
        String uploadSpeed = "\nuploadSpeed =" + this.uploadSpeed;
        String observerKey = "\nobserverKey =" + this.observerKey;
        String uploadStartTime = "\nuploadStartTime =" + this.uploadStartTime;
        String uploadEndTime = "\nuploadEndTime =" + this.uploadEndTime;
        // Fields are printed in a fixed order: the file entries, then the cover entries, then
        // speed, observer key and the two times, with fileUrl left out.
        return "uploadResult ={" + videoFid + videoUrl + videoSwiftUrl + videoInnerUrl
                + coverVideoFid + coverVideoUrl + coverVideoSwiftUrl + coverVideoInnerUrl
                + uploadSpeed + observerKey + uploadStartTime + uploadEndTime + "\n}";
    }
}
