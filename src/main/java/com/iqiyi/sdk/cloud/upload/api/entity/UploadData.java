/*
 * Mutable bag of settings for one upload: credentials, file and cover paths, file metadata,
 * business and source tags, device details and upload strategy flags. It adds a multi-line
 * toString and a field-by-field copy, which clone also uses. Every field is a String or a
 * primitive, so a copy shares no mutable state with its source.
 */
package com.iqiyi.sdk.cloud.upload.api.entity;

import java.io.Serializable;

/**
 * 上传封装类
 */
public class UploadData implements Serializable {

    private String authToken;
    private String accessToken;
    private String role;//角色
    private String shareType;
    private String fileType;//上传文件的类型
    private String busiType;//子业务类型
    private String location;
    private String localFilePath;//文件路径
    private String localCoverPath;//封面路径
    private String fileName;//文件名称
    private String fileDescription;//文件描述
    private String fileHash;//文件hash值
    private String shareExpire;//上传的文件的过期时间
    private long fileSize;//上传的文件的大小
    private String observerKey;
    private String businessVersion;
    private String fromType;//场景
    private String fromSource;//来源
    private String extraInfo;//附加信息
    private String deviceId;//设备ID
    private String coverUrl;
    private String thumbnailUrl;
    private String extraParam;//额外参数
    private boolean usingEdgeUpload;
    private int uploadStrategy;//上传策略
    /**
     * Default log name, kept unless setLogName is called. copy carries over whatever value is
     * current.
     */
    private String logName = "upload_log_android";
    private String uploadToken;
    private boolean pgc;
    private String deviceFingerPrint; // 设备指纹
    /**
     * No member of this class assigns this field, fileKey or fileUrl. They keep their defaults (0
     * and null) on new instances and on copies.
     */
    private int uploadServerPath;
    private String fileKey;
    private String fileUrl;

    /**
     * 构造方法
     */
    public UploadData() {

    }

    /**
     * Delegates to copy instead of Object.clone. The class does not implement Cloneable, yet this
     * never throws CloneNotSupportedException and always returns a new UploadData.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return this.copy();
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setLocalCoverPath(String localCoverPath) { this.localCoverPath = localCoverPath; };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getShareExpire() {
        return shareExpire;
    }

    public void setShareExpire(String shareExpire) {
        this.shareExpire = shareExpire;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getObserverKey() {
        return observerKey;
    }

    public void setObserverKey(String observerKey) {
        this.observerKey = observerKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBusinessVersion() {
        return businessVersion;
    }

    public void setBusinessVersion(String ver) {
        this.businessVersion = ver;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public boolean isUsingEdgeUpload() {
        return usingEdgeUpload;
    }

    public void setUsingEdgeUpload(boolean usingEdgeUpload) {
        this.usingEdgeUpload = usingEdgeUpload;
    }

    public int getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(int uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public boolean isPgc() {
        return pgc;
    }

    public void setPgc(boolean pgc) {
        this.pgc = pgc;
    }

    public int getUploadServerPath() {
        return uploadServerPath;
    }

    public String getDeviceFingerPrint() {
        return deviceFingerPrint;
    }

    public void setDeviceFingerPrint(String deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }

    @Override
    public String toString() {
        // Puts each field on its own line prefixed with a newline. businessVersion is labelled
        // "busiv", and fileHash, coverUrl, thumbnailUrl, extraParam, uploadToken, fileKey and
        // fileUrl are left out.
        String localfilePath = "\nlocalfilePath =" + localFilePath;
        String localCoverFilePath = "\nlocalCoverPath =" + localCoverPath;
        String authToken = "\nauthToken =" + this.authToken;
        String accessToken = "\naccessToken =" + this.accessToken;
        String role = "\nrole =" + this.role;
        String shareType = "\nshareType =" + this.shareType;
        String fileType = "\nfileType =" + this.fileType;
        String filaName = "\nfileName =" + this.fileName;
        String fileDescription = "\nfileDescription =" + this.fileDescription;
        String location = "\nlocation =" + this.location;
        String busiType = "\nbusiType =" + this.busiType;
        String businessVersion = "\nbusiv =" + this.businessVersion;
        String fromType = "\nfromType =" + this.fromType;
        String fromSource = "\nfromSource =" + this.fromSource;
        String extraInfo = "\nextraInfo =" + this.extraInfo;
        String deviceId = "\ndeviceId =" + this.deviceId;
        String shareExpire = "\nshareExpire =" + this.shareExpire;
        String fileSize = "\nfileSize =" + this.fileSize;
        String observerKey = "\nobserverKey =" + this.observerKey;
        String usingEdgeUpload = "\nusingEdgeUpload =" + this.usingEdgeUpload;
        String uploadStrategy = "\nuploadStrategy =" + this.uploadStrategy;
        String logName = "\nlogName =" + this.logName;
        String isPGC = "\nisPGC =" + this.pgc;
        String serverPath = "\nuploadServerPath =" + this.uploadServerPath;
        String finger = "\ndeviceFingerPrint =" + this.deviceFingerPrint;
        // Joins the lines between "uploadData = {" and a closing "}" on its own line. A null field
        // prints as the text "null".
        return "uploadData = {" + localfilePath + localCoverFilePath + authToken + accessToken + role + shareType + fileType + filaName + fileDescription + location + busiType + businessVersion + fromType + fromSource + extraInfo + deviceId + shareExpire + fileSize + observerKey + usingEdgeUpload + uploadStrategy + logName + isPGC + serverPath + finger +
                "\n}";
    }

    /**
     * 返回UploadData的拷贝
     */
    public UploadData copy() {
        // Starts from the no-arg constructor, then copies fields through the setters. The fields
        // with no setter (uploadServerPath, fileKey, fileUrl) keep their defaults rather than the
        // source's values.
        UploadData data = new UploadData();

        data.setAuthToken(this.authToken);
        data.setAccessToken(this.accessToken);
        data.setRole(this.role);
        data.setShareType(this.shareType);
        data.setFileType(this.fileType);
        data.setBusiType(this.busiType);

        data.setLocation(this.location);
        data.setLocalFilePath(this.localFilePath);
        data.setLocalCoverPath(this.localCoverPath);
        data.setFileName(this.fileName);
        data.setFileDescription(this.fileDescription);
        // fileHash has a setter but no getter, so it is copied here but cannot be read back.
        data.setFileHash(this.fileHash);
        data.setShareExpire(this.shareExpire);
        data.setFileSize(this.fileSize);
        data.setObserverKey(this.observerKey);

        data.setBusinessVersion(this.businessVersion);
        data.setFromType(this.fromType);
        data.setFromSource(this.fromSource);
        data.setExtraInfo(this.extraInfo);
        data.setDeviceId(this.deviceId);
        data.setCoverUrl(this.coverUrl);
        data.setThumbnailUrl(this.thumbnailUrl);
        data.setExtraParam(this.extraParam);
        // The bare field names refer to this instance, the same as the this.-qualified ones above.
        data.setUsingEdgeUpload(usingEdgeUpload);
        data.setUploadStrategy(uploadStrategy);
        data.setLogName(logName);
        data.setUploadToken(uploadToken);
        data.setPgc(pgc);
        data.setDeviceFingerPrint(this.deviceFingerPrint);

        return data;
    }
}
