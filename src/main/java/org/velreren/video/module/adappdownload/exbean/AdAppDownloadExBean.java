package org.velreren.video.module.adappdownload.exbean;

/** Names an app download for the app download module: its APK url and package. */
public class AdAppDownloadExBean {
    private String downloadUrl;
    private String packageName;
    private int installFromSource;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** Where the install was started from (4: a player ad's download button). */
    public void setInstallFromSource(int installFromSource) {
        this.installFromSource = installFromSource;
    }

    public int getInstallFromSource() {
        return installFromSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
