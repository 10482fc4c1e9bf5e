/*
 * Builds a comma-separated list of enabled business parameter names from shared preferences. A
 * custom-service setting gates all of them: each isXEnabled check first requires that setting to
 * equal "1", then reads a boolean preference under a numeric key, defaulting to false.
 * getSessionInfo simply forwards the area mode string.
 */
package org.velreren.android.coreplayer.utils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.AreaModeHelper;

public class BizFeatureUtils {
    private static final String CONTENT_KEY_SETTING_CUSTOM_SERVICE = "KEY_SETTING_CUSTOM_SERVICE";
    private static final String BIZ_QI_SHOW = "1016";
    private static final String BIZ_APP_STORE = "8003";
    private static final String BIZ_GAME_CENTER = "8005";

    private static final String PARAM_QI_SHOW = "biz_qishow";
    private static final String PARAM_APP_STORE = "biz_appstore";
    private static final String PARAM_GAME_CENTER = "biz_gamecenter";

    public static String getSessionInfo() {
        return AreaModeHelper.getModeString();
    }

    /**
     * Names are appended in the order qishow, gamecenter, appstore, each followed by a comma. For
     * example, with only QiShow and AppStore on, this yields "biz_qishow,biz_appstore". With none
     * on, it returns "".
     */
    public static String getEnabledBizTypes() {
        StringBuilder bizTypes = new StringBuilder();
        if (isQiShowEnabled()) {
            bizTypes.append(PARAM_QI_SHOW).append(",");
        }
        if (isGameCenterEnabled()) {
            bizTypes.append(PARAM_GAME_CENTER).append(",");
        }
        if (isAppStoreEnabled()) {
            bizTypes.append(PARAM_APP_STORE).append(",");
        }

        if (bizTypes.length() > 0) {
            return bizTypes.substring(0, bizTypes.length() - 1); // drop the trailing ","
        }
        return "";
    }

    private static boolean isAppStoreEnabled() {
        return isCustomServiceOn()
                && SharedPreferencesFactory.getBoolean(PlayerGlobalStatus.playerGlobalContext, BIZ_APP_STORE, false);
    }

    private static boolean isGameCenterEnabled() {
        return isCustomServiceOn()
                && SharedPreferencesFactory.getBoolean(PlayerGlobalStatus.playerGlobalContext, BIZ_GAME_CENTER, false);
    }

    private static boolean isQiShowEnabled() {
        return isCustomServiceOn()
                && SharedPreferencesFactory.getBoolean(PlayerGlobalStatus.playerGlobalContext, BIZ_QI_SHOW, false);
    }

    /**
     * The default "-1" means an absent setting counts as off, and so does any stored value other
     * than exactly "1".
     */
    private static boolean isCustomServiceOn() {
        return SharedPreferencesFactory.getString(PlayerGlobalStatus.playerGlobalContext,
                        CONTENT_KEY_SETTING_CUSTOM_SERVICE, "-1")
                .equals("1");
    }
}
