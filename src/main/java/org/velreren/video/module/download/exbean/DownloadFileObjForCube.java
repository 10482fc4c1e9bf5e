/*
 * Describes one cube download as plain public fields, set directly or through Builder.
 * startCubeDownload turns these fields into a file download task.
 */
package org.velreren.video.module.download.exbean;

/** A file for the cube (P2P) downloader. */
public class DownloadFileObjForCube {
    public String downloadUrl;
    public String md5;
    public String savePath;
    /**
     * When null or empty, startCubeDownload uses the URL's last path segment instead.
     */
    public String fileName;
    public long fileSize;
    public String tag;
    public String serviceName;
    public int priority;
    public boolean mobileNetworkAllowed;
    public boolean resumable;
    public boolean overwrite;
    /**
     * Used as both the maximum and the starting retry count of the task.
     */
    public int retryCount;

    /**
     * Every setter writes into one shared instance, and build returns that same instance. Setters
     * called after build therefore change an already built object.
     */
    public static class Builder {
        private final DownloadFileObjForCube obj = new DownloadFileObjForCube();

        public Builder setDownloadUrl(String v) { obj.downloadUrl = v; return this; }

        public Builder setMd5(String v) { obj.md5 = v; return this; }

        public Builder setSavePath(String v) { obj.savePath = v; return this; }

        public Builder setFileName(String v) { obj.fileName = v; return this; }

        public Builder setFileSize(long v) { obj.fileSize = v; return this; }

        public Builder setTag(String v) { obj.tag = v; return this; }

        public Builder setServiceName(String v) { obj.serviceName = v; return this; }

        public Builder setPriority(int v) { obj.priority = v; return this; }

        public Builder setMobileNetworkAllowed(boolean v) { obj.mobileNetworkAllowed = v; return this; }

        public Builder setResumable(boolean v) { obj.resumable = v; return this; }

        /**
         * When true, an existing file at the target path is deleted before the download starts.
         */
        public Builder setOverwrite(boolean v) { obj.overwrite = v; return this; }

        public Builder setRetryCount(int v) { obj.retryCount = v; return this; }

        public DownloadFileObjForCube build() {
            return obj;
        }
    }
}
