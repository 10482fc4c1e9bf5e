/*
 * A read-only snapshot of one app download. Every field is set once by the constructor and exposed
 * only through getters, so a changed state arrives as a new AdAppDownloadBean.
 */
package org.velreren.video.module.adappdownload.exbean;

/** State of one app download as the app download module reports it. */
public class AdAppDownloadBean {
    private String downloadUrl;
    private String packageName;
    private int status;
    private int progress;
    private String pauseReason;
    private long totalSize;
    private long completeSize;

    /**
     * totalSize comes before completeSize, and both are longs, so swapping them at a call site
     * still compiles.
     */
    public AdAppDownloadBean(String downloadUrl, String packageName, int status, int progress, String pauseReason,
                             long totalSize, long completeSize) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
        this.pauseReason = pauseReason;
        this.totalSize = totalSize;
        this.completeSize = completeSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }
}
