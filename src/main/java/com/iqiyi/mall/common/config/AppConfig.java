package com.iqiyi.mall.common.config;

public class AppConfig {

    protected boolean isMainPageExist = false;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return AppConfig.InstanceHolder.INSTANCE;
    }

    /**
     * Stored on the single shared instance, so the value is visible to every caller of
     * getInstance.
     */
    public void setMainPageExist(boolean mainPageExist) {
        isMainPageExist = mainPageExist;
    }

    public boolean isMainPageExist() {
        return isMainPageExist;
    }

    public boolean isDebugMode() {
        // Two equal literals are compared, so this always returns false.
        return !"release".equals("release");
    }

    public String getAppVer() {
        return "1.0";
    }

    /** The app's name as its launcher shows it (the application label). */
    public String getAppName() {
        android.content.Context context = com.iqiyi.mall.common.base.MallBaseApplication.getInstance();
        return context == null ? "" : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getP1() {
        return "2_22_102";
    }

    /**
     * Holder class defers creating the instance until getInstance first runs.
     */
    private static final class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
