/*
 * Parses the ad extras JSON string into an entity whose fields are written only by the parse
 * methods and read through getters. parseFromJson reads each top-level key with opt getters, so a
 * missing key falls back to a default. It hands three nested objects to the static parse methods
 * of AppInfo, LandingPageButton and CreativeObject. Each of those returns null for a missing
 * object, so callers must null-check getCreativeObject, getLandingPageBtn and getAppInfo. After a
 * successful parse the two list getters are never null. A JSONException anywhere in the top-level
 * parse discards the whole entity and yields null.
 */
package webview.ad.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

import com.velreren.baselib.utils.BaseUtils;

/**
 * Data entity parsed from the ad extras JSON.
 */
public class AdExtraEntity {

    /**
     * Keys read with plain optInt, optLong or optString come back as 0 or an empty string when
     * absent. Fields that need a different default have it set explicitly in parseFromJson.
     */
    private int clickForDeeplink;
    private String deeplink;
    private int downloadUrlFrom;

    private String animationUrl;
    private long animationInterval;
    private long dialogInterval;
    private long cloudGameWebViewBack;
    private String cloudGameGif;
    private long cloudGaming;

    private int needDialog;
    private int forbidDeeplink;
    private int forbidClickDeeplink;
    private boolean canDownloadApk;

    private String downloadDialogTitle;
    private CreativeObject creativeObject;
    private String adInfo;

    private String h5FeedbackInfo;
    private List<String> lpSdks;
    private LandingPageButton landingPageBtn;
    /**
     * Detailed application info
     */
    private AppInfo appInfo;

    /**
     * @param data ad extras in json format
     * @return the entity. null if something goes wrong.
     */
    public static AdExtraEntity parseFromJson(String data) {
        AppLog.verbose("AdExtraEntity", "parse from JSON: ", data);
        // Input that BaseUtils.isEmpty rejects returns null before any JSON work is done.
        if (BaseUtils.isEmpty(data)) {
            AppLog.verbose("AdExtraEntity", "json is empty.");
            return null;
        }

        JSONObject dataJson;
        try {
            AdExtraEntity entity = new AdExtraEntity();

            // A malformed string throws here and jumps to the catch, so the partly built entity is
            // dropped and null is returned.
            dataJson = new JSONObject(data);

            entity.clickForDeeplink = dataJson.optInt("clickForDeeplink");
            entity.deeplink = dataJson.optString("deeplink");
            entity.downloadUrlFrom = dataJson.optInt("downloadUrlFrom");

            entity.animationUrl = dataJson.optString("animationUrl");
            entity.animationInterval = dataJson.optLong("animationInterval");
            // When absent this defaults to 7 * 24 * 60 * 60 = 604800, the number of seconds in
            // seven days; AdNavigationHandler passes it to WebViewSpUtils.isWithinInterval.
            entity.dialogInterval = dataJson.optLong("dialogInterval", 7 * 24 * 60 * 60L);
            entity.cloudGameWebViewBack = dataJson.optLong("cloudGameWebViewBack");
            entity.cloudGameGif = dataJson.optString("cloudGameGif");
            entity.cloudGaming = dataJson.optLong("cloudGaming");

            // When absent this reads as 1, not 0, while the two forbid flags below default to 0.
            entity.needDialog = dataJson.optInt("needDialog", 1);
            entity.forbidDeeplink = dataJson.optInt("forbidDeeplink", 0);
            entity.forbidClickDeeplink = dataJson.optInt("forbidClickDeeplink", 0);

            // Defaults to true when the key is missing or cannot be read as a boolean.
            entity.canDownloadApk = dataJson.optBoolean("canDownloadApk", true);
            entity.downloadDialogTitle = dataJson.optString("downloadDialogTitle", "");

            // optJSONObject gives null for a missing or non-object value, and CreativeObject.parse
            // turns that into a null field.
            entity.creativeObject = CreativeObject.parse(dataJson.optJSONObject("creativeObject"));
            entity.adInfo = dataJson.optString("adInfo");
            entity.h5FeedbackInfo = dataJson.optString("h5FeedbackInfo");
            JSONArray lpSdks = dataJson.optJSONArray("lpSdks");
            // A missing or empty array becomes the immutable Collections.emptyList, so callers
            // must not add to the returned list.
            if (lpSdks == null || lpSdks.length() == 0) {
                entity.lpSdks = Collections.emptyList();
            } else {
                // Presized to the array length because every element is copied in order.
                entity.lpSdks = new ArrayList<>(lpSdks.length());
                for (int i = 0; i < lpSdks.length(); i++) {
                    // If getString throws, the whole parse returns null instead of skipping the
                    // element, unlike the ext list in AppInfo.parse.
                    entity.lpSdks.add(lpSdks.getString(i));
                }
            }
            entity.landingPageBtn = LandingPageButton.parse(dataJson.optJSONObject("landingPageBtn"));
            entity.appInfo = AppInfo.parse(dataJson.optJSONObject("appInfo"));
            return entity;
        } catch (JSONException e) {
            AppLog.debug("AdExtraEntity", "json is invalid: ", e);
        }
        // Reached only after a JSONException has been logged.
        return null;
    }

    public long getAnimationInterval() {
        return animationInterval;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getCloudGameGif() {
        return cloudGameGif;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }

    public long getCloudGaming() {
        return cloudGaming;
    }

    public CreativeObject getCreativeObject() {
        return creativeObject;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public long getDialogInterval() {
        return dialogInterval;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    public int getForbidClickDeeplink() {
        return forbidClickDeeplink;
    }

    public int getForbidDeeplink() {
        return forbidDeeplink;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public LandingPageButton getLandingPageBtn() {
        return landingPageBtn;
    }

    public List<String> getLpSdks() {
        return lpSdks;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Application detail block with five fixed title and url entries plus a list of extra entries.
     * A missing entry object leaves its field null.
     */
    public static class AppInfo {
        private AppInfoEntry appName;
        private AppInfoEntry version;
        private AppInfoEntry developer;
        private AppInfoEntry privacy;
        private AppInfoEntry permission;
        private List<AppInfoEntry> ext;

        public static AppInfo parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                AppLog.verbose("AdExtraEntity_AppInfo", "json object is null.");
                return null;
            }

            AppInfo appInfo = new AppInfo();
            appInfo.appName = AppInfoEntry.parse(jsonObject.optJSONObject("appName"));
            appInfo.version = AppInfoEntry.parse(jsonObject.optJSONObject("version"));
            appInfo.developer =
                    AppInfoEntry.parse(jsonObject.optJSONObject("developer"));
            appInfo.privacy = AppInfoEntry.parse(jsonObject.optJSONObject("privacy"));
            appInfo.permission =
                    AppInfoEntry.parse(jsonObject.optJSONObject("permission"));

            JSONArray ext = jsonObject.optJSONArray("ext");
            // jsonArray.length() should be more than zero
            if (ext == null || ext.length() <= 0) {
                appInfo.ext = Collections.emptyList();
            } else {
                // Each bad element is handled on its own: getJSONObject throws for a non-object
                // element, which is logged and skipped. Null entries are also skipped, so ext can
                // be shorter than the array or empty.
                appInfo.ext = new ArrayList<>();
                for (int i = 0; i < ext.length(); i++) {
                    try {
                        AppInfoEntry appInfoEntry = AppInfoEntry.parse(ext.getJSONObject(i));
                        if (appInfoEntry != null) {
                            appInfo.ext.add(appInfoEntry);
                        }
                    } catch (JSONException e) {
                        AppLog.verbose("AdExtraEntity_AppInfo", e);
                    }
                }
            }
            return appInfo;
        }

        public AppInfoEntry getAppName() {
            return appName;
        }

        public AppInfoEntry getDeveloper() {
            return developer;
        }

        public List<AppInfoEntry> getExt() {
            return ext;
        }

        public AppInfoEntry getPermission() {
            return permission;
        }

        public AppInfoEntry getPrivacy() {
            return privacy;
        }

        public AppInfoEntry getVersion() {
            return version;
        }

        /**
         * Title and url pair. Both default to an empty string, so neither is null once the object
         * exists.
         */
        public static class AppInfoEntry {
            private String title;
            private String url;

            public static AppInfoEntry parse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    AppLog.verbose("AdExtraEntity_AppInfo_Entry", "json object is null.");
                    return null;
                }

                AppInfoEntry appInfoEntry = new AppInfoEntry();
                appInfoEntry.title = jsonObject.optString("title", "");
                appInfoEntry.url = jsonObject.optString("url", "");
                return appInfoEntry;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * Button settings for the landing page. An absent showType reads as -1 rather than 0, and both
     * titles default to an empty string.
     */
    public static class LandingPageButton {
        private int showType;
        private String buttonTitle;
        private String cloudGameBtnTitle;

        public static LandingPageButton parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                AppLog.verbose("AdExtraEntity_LandingPageBtnObject", "json object is null.");
                return null;
            }

            LandingPageButton landingPageBtn = new LandingPageButton();
            landingPageBtn.showType = jsonObject.optInt("showType", -1);
            landingPageBtn.buttonTitle = jsonObject.optString("buttonTitle", "");
            landingPageBtn.cloudGameBtnTitle = jsonObject.optString("cloudGameBtnTitle", "");
            return landingPageBtn;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getCloudGameBtnTitle() {
            return cloudGameBtnTitle;
        }

        public int getShowType() {
            return showType;
        }
    }

    /**
     * App name and icon for the creative. Both default to an empty string when the key is absent.
     */
    public static class CreativeObject {
        private String appName;
        private String appIcon;

        public static CreativeObject parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                AppLog.verbose("AdExtraEntity_CreateObject", "json object is null.");
                return null;
            }

            CreativeObject creativeObject = new CreativeObject();
            creativeObject.appName = jsonObject.optString("appName", "");
            creativeObject.appIcon = jsonObject.optString("appIcon", "");
            return creativeObject;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }
    }
}
