/*
 * Describes one download job: the source URL, the target path, a group, a DownloadConfig of run
 * options, and the progress and error fields that a downloader writes back. It is built either by
 * the three-argument constructor, which joins a directory and a file name, or by Builder, which
 * writes fields straight into one fresh object. Both set the id to the URL, but a later
 * setDownloadUrl changes only the URL. The file name, downloading path, save directory and percent
 * are worked out from filePath and the sizes when asked, and the file name is cached once derived.
 */
package org.velreren.video.module.download.exbean;

import java.io.File;
import java.io.Serializable;

/**
 * One file to download through the file-download service: where from, where to, and how
 * (the config), plus the progress and error the service writes back.
 */
public class FileDownloadObject implements Serializable {
    private String id;
    private String fileName;
    private String filePath;
    private String downloadUrl;
    private String groupName;
    private long fileSize;
    /**
     * Public, so a downloader may update progress directly as well as through setCompleteSize;
     * getDownloadPercent reads it against fileSize, not totalSize.
     */
    public long completeSize;
    /** Expected size of a download of several parts (an M3U8's segments). */
    public long totalSize;
    public long speed;
    private String errorCode;
    private String errorInfo;
    /**
     * Made with the object and never replaced; getDownloadConfig and the Builder hand out this
     * same instance, so changes made through either apply to this download.
     */
    private final DownloadConfig config = new DownloadConfig();

    public FileDownloadObject() {
    }

    /** fileName under the directory filePath; the id is the URL. */
    public FileDownloadObject(String url, String fileName, String filePath) {
        this.downloadUrl = url;
        this.id = url;
        this.fileName = fileName;
        // filePath is taken as a directory and fileName is appended, unless the path already ends
        // with the name: (url, "a.mp4", "/dl") gives "/dl/a.mp4", while "/dl/a.mp4" is kept as is.
        // The test is a plain string suffix, so "/dl/xa.mp4" is also kept, and a null path or name
        // leaves filePath unchanged.
        this.filePath = filePath != null && fileName != null && !filePath.endsWith(fileName)
                ? new File(filePath, fileName).getAbsolutePath() : filePath;
    }

    public DownloadConfig getDownloadConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        // Objects from Builder carry no name, so it is taken from the last path segment and
        // cached: "/dl/a.mp4" gives "a.mp4".
        if (fileName == null && filePath != null) {
            fileName = new File(filePath).getName();
        }
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadPath() {
        return filePath;
    }

    public void setDownloadPath(String path) {
        this.filePath = path;
    }

    /** Where the file is written while it downloads; it moves to the download path when done. */
    public String getDownloadingPath() {
        // Derived on each call, so "/dl/a.mp4" gives "/dl/a.mp4.downloading".
        return filePath + ".downloading";
    }

    public String getSaveDir() {
        // Parent of the full file path: "/dl/a.mp4" gives "/dl", and a bare name with no parent
        // gives null.
        return new File(filePath).getParent();
    }

    public int getBizType() {
        return config.type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getDownloadPercent() {
        // Integer percent, truncated: 450 of 1000 bytes gives 45. An unset or zero fileSize
        // returns 0 instead of dividing by zero, and completeSize is not capped, so the result can
        // pass 100.
        return fileSize > 0 ? (int) (completeSize * 100 / fileSize) : 0;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** How the service runs the download. */
    public static class DownloadConfig implements Serializable {
        public int type;
        public int priority;
        public boolean allowedInMobile;
        public boolean supportJumpQueue;
        public boolean needResume;
        public boolean needStatistic;
        public boolean needVerify;
        public int verifyWay;
        public String verifySign;
        public int maxRetryTimes;
        public int retryTimes;
        /**
         * All four callbacks are on by default, and a caller turns each one off with its setter.
         */
        private boolean needStartCallback = true;
        private boolean needDownloadingCallback = true;
        private boolean needErrorCallback = true;
        private boolean needAbortCallback = true;

        public void setNeedStartCallback(boolean need) {
            needStartCallback = need;
        }

        public void setNeedDownloadingCallback(boolean need) {
            needDownloadingCallback = need;
        }

        public void setNeedErrorCallback(boolean need) {
            needErrorCallback = need;
        }

        public void setNeedAbortCallback(boolean need) {
            needAbortCallback = need;
        }

        public boolean isNeedStartCallback() {
            return needStartCallback;
        }

        public boolean isNeedDownloadingCallback() {
            return needDownloadingCallback;
        }

        public boolean isNeedErrorCallback() {
            return needErrorCallback;
        }

        public boolean isNeedAbortCallback() {
            return needAbortCallback;
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one object and build returns it as is, so two build calls
         * give the same instance, and setters called after build still change it.
         */
        private final FileDownloadObject object = new FileDownloadObject();

        /**
         * The id is tied to the URL here, as it is in the constructor.
         */
        public Builder url(String url) {
            object.downloadUrl = url;
            object.id = url;
            return this;
        }

        /**
         * Alias of url; setSavePath, setBizType, setPriority and setAllowMobileNetwork are aliases
         * in the same way.
         */
        public Builder setDownloadUrl(String url) {
            return url(url);
        }

        /**
         * Stored as given, with no name joined on, so it is used as the full file path, and
         * getFileName derives the name from it.
         */
        public Builder filepath(String path) {
            object.filePath = path;
            return this;
        }

        public Builder setSavePath(String path) {
            return filepath(path);
        }

        public Builder verify(boolean need, int way, String sign) {
            object.config.needVerify = need;
            object.config.verifyWay = way;
            object.config.verifySign = sign;
            return this;
        }

        public Builder maxRetryTimes(int times) {
            object.config.maxRetryTimes = times;
            return this;
        }

        public Builder retryTimes(int times) {
            object.config.retryTimes = times;
            return this;
        }

        public Builder supportJumpQueue(boolean support) {
            object.config.supportJumpQueue = support;
            return this;
        }

        public Builder bizType(int type) {
            object.config.type = type;
            return this;
        }

        public Builder setBizType(int type) {
            return bizType(type);
        }

        public Builder groupName(String groupName) {
            object.groupName = groupName;
            return this;
        }

        public Builder priority(int priority) {
            object.config.priority = priority;
            return this;
        }

        public Builder setPriority(int priority) {
            return priority(priority);
        }

        public Builder allowedInMobile(boolean allowed) {
            object.config.allowedInMobile = allowed;
            return this;
        }

        public Builder setAllowMobileNetwork(boolean allowed) {
            return allowedInMobile(allowed);
        }

        public Builder needResume(boolean need) {
            object.config.needResume = need;
            return this;
        }

        public Builder needStatistic(boolean need) {
            object.config.needStatistic = need;
            return this;
        }

        public FileDownloadObject build() {
            return object;
        }
    }
}
