package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of a content (split) ad: the H5 page it shows, where and how large it shows (ratios of the player, centre point), and the app it offers. */
public class PipAdData {
    private String url;
    private String downloadUrl;
    private String appName;
    private String appIcon;
    private String packageName;
    private String deeplink;
    private String detailPage;
    private int width;
    private int height;
    private double widthRatio;
    private double heightRatio;
    private double centerXRatio;
    private double centerYRatio;
    private double transparency;

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public double getCenterXRatio() {
        return centerXRatio;
    }

    public double getCenterYRatio() {
        return centerYRatio;
    }

    public double getTransparency() {
        return transparency;
    }
}
