/*
 * Process-wide settings object reached through getInstance. It holds whether the main page exists,
 * five switches for input boxes, and a proxy string for Flutter. It also supplies fixed or derived
 * identity values: version, launcher name, a fixed p1 string and the device part of a user agent.
 * Callers read and write the same instance, so a setter's change is seen by every later getter
 * call anywhere in the process.
 */
package com.iqiyi.mall.common.config;

public class AppConfig {

    /**
     * Starts false and changes only through setMainPageExist.
     */
    protected boolean isMainPageExist = false;

    // Cloud switches (CloudSwitchRsp): an input box is open until the server turns it off.
    private boolean articleInputBoxEnable = true;
    private boolean videoInputBoxEnable = true;
    private boolean likeInputBoxEnable = true;
    private boolean commentInputBoxEnable = true;
    private boolean userInfoInputBoxEnable = true;

    // Proxy handed to Flutter's HTTP client ("host:port"); empty means none.
    private String flutterProxy = "";

    /**
     * Private so that InstanceHolder's single instance is the only one.
     */
    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return AppConfig.InstanceHolder.INSTANCE;
    }

    public void setMainPageExist(boolean mainPageExist) {
        isMainPageExist = mainPageExist;
    }

    public boolean isMainPageExist() {
        return isMainPageExist;
    }

    public boolean isDebugMode() {
        return !"release".equals("release");
    }

    public boolean isReleaseMode() {
        return !isDebugMode();
    }

    public boolean isArticleInputBoxEnable() {
        return articleInputBoxEnable;
    }

    public void setArticleInputBoxEnable(boolean enable) {
        articleInputBoxEnable = enable;
    }

    public boolean isVideoInputBoxEnable() {
        return videoInputBoxEnable;
    }

    public void setVideoInputBoxEnable(boolean enable) {
        videoInputBoxEnable = enable;
    }

    public boolean isLikeInputBoxEnable() {
        return likeInputBoxEnable;
    }

    public void setLikeInputBoxEnable(boolean enable) {
        likeInputBoxEnable = enable;
    }

    public boolean isCommentInputBoxEnable() {
        return commentInputBoxEnable;
    }

    public void setCommentInputBoxEnable(boolean enable) {
        commentInputBoxEnable = enable;
    }

    public boolean isUserInfoInputBoxEnable() {
        return userInfoInputBoxEnable;
    }

    public void setUserInfoInputBoxEnable(boolean enable) {
        userInfoInputBoxEnable = enable;
    }

    public String getFlutterProxy() {
        return flutterProxy;
    }

    public void setFlutterProxy(String proxy) {
        flutterProxy = proxy;
    }

    public String getAppVer() {
        return "1.0";
    }

    /** The app's name as its launcher shows it (the application label). */
    public String getAppName() {
        android.content.Context context = com.iqiyi.mall.common.base.MallBaseApplication.getInstance();
        // Returns an empty string when MallBaseApplication.getInstance() yields null. Otherwise it
        // loads the label through the package manager on every call.
        return context == null ? "" : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getP1() {
        return "2_22_102";
    }

    /** The device part of a user agent: system version and model, e.g. "Android 11; Pixel 5". */
    public String getUserAgent() {
        return "Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL;
    }

    /**
     * INSTANCE is built when InstanceHolder is first loaded, which happens on the first
     * getInstance call. JVM class initialization makes this creation lazy and ensures it runs
     * once.
     */
    private static final class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
