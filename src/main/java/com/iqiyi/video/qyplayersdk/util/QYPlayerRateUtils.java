/*
 * Saves and restores the user's chosen playback rate in shared preferences. Player type 2 (the
 * feed player) uses its own keys and every other type uses the normal keys, and within each set
 * there is one key for mobile data and one for other networks. Saving replaces HDR rates with the
 * negative sentinels PLAYER_RATE_HDR_MAX and PLAYER_RATE_HDR. Reading falls back to a
 * default-definition preference and then to 8, and finally checks the result against the codec's
 * runtime rate list. A separate HDR-type preference is read and written only when its enable
 * switch is 1 and the user is a VIP.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.TrafficAdapter;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.sensitivity.PlaySensitivityJudge;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYPlayerRateUtils {
    /**
     * Negative sentinels stored in place of getRate() for HDR-max and HDR selections;
     * checkVCodecRateList returns them unchanged.
     */
    public static final int PLAYER_RATE_HDR = -3;
    public static final int PLAYER_RATE_HDR_MAX = -2;
    /**
     * key of the saved HDR rate type
     */
    public static String PLAYER_RATE_HDR_TYPE = "qiyi_player_rate_hdr_type";
    /**
     * key of the switch that enables the HDR rate type
     */
    public static String ENABLE_PLAYER_HDR_TYPE = "enable_player_hdr_type";

    /**
     * Keys for the saved rate: USER_ keys serve normal players and FEED_ keys serve player type 2,
     * each split into a data key and a wifi key.
     */
    public static String USER_DATA_CURRENT_RATE_TYPE = "USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static String USER_WIFI_CURRENT_RATE_TYPE = "USER_WIFI_CURRENT_RATE_TYPE";
    public static String FEED_USER_DATA_CURRENT_RATE_TYPE = "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static String FEED_USER_WIFI_CURRENT_RATE_TYPE = "FEED_USER_WIFI_CURRENT_RATE_TYPE";

    public static void saveCurrentRateType(Context context,
            int playerType, PlayerRate selectedPlayerRate) {
        // Only player type 2 selects the feed keys; every other value, including unknown ones,
        // uses the normal keys.
        if (playerType == 2) {
            saveFeedPlayerRateType(context, selectedPlayerRate);
        } else {
            saveNormalPlayerRateType(context, selectedPlayerRate);
        }
        // The sensitivity judge is told about the rate after it is saved, whichever branch ran.
        PlaySensitivityJudge.onPlayerRate(selectedPlayerRate);
    }

    /**
     * save selected player rate of Feed Flow
     */
    private static void saveFeedPlayerRateType(Context context,
            PlayerRate selectedPlayerRate) {
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
        boolean isHdrEnable = TrafficAdapter.isFreeTraffic();

        // The data key is chosen only when the network is mobile and isFreeTraffic() is false; on
        // wifi, or on mobile with free traffic, the wifi key is used. The HDR-max check comes
        // first, so a rate that passes both HDR checks is stored as -2, not -3.
        SharedPreferencesFactory
                .putInt(context,
                        isMobileNetwork && !isHdrEnable ? FEED_USER_DATA_CURRENT_RATE_TYPE
                                : FEED_USER_WIFI_CURRENT_RATE_TYPE,
                        PlayerRateUtils.isHDRMaxRate(selectedPlayerRate) ? PLAYER_RATE_HDR_MAX
                                : (PlayerRateUtils.isHDRRate(selectedPlayerRate) ? PLAYER_RATE_HDR
                                        : selectedPlayerRate.getRate()), true);
    }

    /**
     * save player rate type
     */
    private static void saveNormalPlayerRateType(Context context,
            PlayerRate selectedPlayerRate) {
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
        boolean isHdrEnable = TrafficAdapter.isFreeTraffic();

        SharedPreferencesFactory
                .putInt(context,
                        isMobileNetwork && !isHdrEnable ? USER_DATA_CURRENT_RATE_TYPE
                                : USER_WIFI_CURRENT_RATE_TYPE,
                        PlayerRateUtils.isHDRMaxRate(selectedPlayerRate) ? PLAYER_RATE_HDR_MAX
                                : (PlayerRateUtils.isHDRRate(selectedPlayerRate) ? PLAYER_RATE_HDR
                                        : selectedPlayerRate.getRate()), true);
    }

    /**
     * Get saved code rate from SharePreference.
     */
    public static int getSavedCodeRate(Context context, int playerType) {
        // A null context returns 8 at once, without reading preferences or checking the codec rate
        // list.
        if (context == null) {
            return 8;
        }
        if (playerType == 2) {
            return getFeedPlayerSavedRate(context);
        } else {
            return getNormalPlayerSavedRate(context);
        }
    }

    /**
     * get the saved rate, falling back to the default definition
     */
    private static int getNormalPlayerSavedRate(Context context) {
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
        // Including isMobileNetwork here does not change which key is chosen: mobile && !(mobile
        // && free) equals mobile && !free, the same test the save methods use, so a value is read
        // back from the key it was written to.
        boolean isHdrEnable = isMobileNetwork && TrafficAdapter.isFreeTraffic();

        int id = SharedPreferencesFactory
                .getInt(context,
                        isMobileNetwork && !isHdrEnable ? USER_DATA_CURRENT_RATE_TYPE
                                : USER_WIFI_CURRENT_RATE_TYPE, -1);
        // -1 means nothing was saved under that key; the default-definition entry in
        // qy_media_player_sp is used instead, and 8 if that entry is also unset.
        if (id == -1) {
            id = PlayerSpUtils
                    .getInt(
                            context,
                            isMobileNetwork && !isHdrEnable ? "default_definition_data"
                                    : "default_definition_wifi", 8,
                            "qy_media_player_sp");
        }
        // A stored or default rate of 4 is read as 8; the feed path does not remap it.
        id = id == 4 ? 8 : id;
        return checkVCodecRateList(id);
    }

    /**
     * get the saved rate, falling back to the default definition
     */
    private static int getFeedPlayerSavedRate(Context context) {
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
        boolean isHdrEnable = isMobileNetwork && TrafficAdapter.isFreeTraffic();

        int id = SharedPreferencesFactory
                .getInt(context,
                        isMobileNetwork && !isHdrEnable ? FEED_USER_DATA_CURRENT_RATE_TYPE
                                : FEED_USER_WIFI_CURRENT_RATE_TYPE, -1);
        // Unlike the normal path, this fallback reads the feed_definition keys through the
        // overload that takes no file name rather than from qy_media_player_sp, and no remap of 4
        // to 8 follows.
        if (id == -1) {
            id = SharedPreferencesFactory
                    .getInt(context,
                            isMobileNetwork && !isHdrEnable ? "feed_definition_data"
                                    : "feed_definition_wifi", 8);
        }
        return checkVCodecRateList(id);
    }

    /**
     * falls back to the first rate of the codec rate list when the rate is not in it
     */
    private static int checkVCodecRateList(int id) {
        // The HDR sentinels are not rates in the codec list, so they skip the list check.
        if (id == PLAYER_RATE_HDR_MAX || id == PLAYER_RATE_HDR) {
            return id;
        }
        List<PlayerRate> rateList = new ArrayList<PlayerRate>();
        rateList.addAll(DLController.getInstance().getCodecRuntimeStatus().mRateList);
        // An empty codec list leaves id unchanged. Otherwise a rate missing from the list is
        // replaced by the list's first rate: for id 16 and listed rates 2, 4 and 8, the result is
        // 2.
        if (rateList.size() > 0) {
            boolean isRateInList = false;
            for (PlayerRate rate : rateList) {
                if (rate.getRate() == id) {
                    isRateInList = true;
                    break;
                }
            }
            if (!isRateInList) {
                id = rateList.get(0).getRate();
            }
        }
        return id;
    }

    public static int getPlayerRateHDRType() {
        // The saved HDR type is returned only when ENABLE_PLAYER_HDR_TYPE holds 1 (its default is
        // 0) and PassportManager.isVip() is true. Otherwise the method returns -1, the same value
        // as an unset type.
        boolean isOpenHdrAbility = SharedPreferencesFactory
                .getInt(QyContext.getAppContext(), ENABLE_PLAYER_HDR_TYPE, 0) == 1;
        boolean isVipUser = PassportManager.isVip();
        if (isOpenHdrAbility && isVipUser) {
            int id = SharedPreferencesFactory
                    .getInt(QyContext.getAppContext(), PLAYER_RATE_HDR_TYPE, -1);
            return id;
        } else {
            return -1;
        }
    }

    public static void savePlayerRateHDRType(int type) {
        boolean isOpenHdrAbility = SharedPreferencesFactory
                .getInt(QyContext.getAppContext(), ENABLE_PLAYER_HDR_TYPE, 0) == 1;
        boolean isVipUser = PassportManager.isVip();
        // This uses the same switch-and-VIP test as the getter; when the test fails, nothing is
        // written and the earlier type stays.
        if (isOpenHdrAbility && isVipUser) {
            SharedPreferencesFactory
                    .putInt(QyContext.getAppContext(), PLAYER_RATE_HDR_TYPE, type);
        }
    }
}
