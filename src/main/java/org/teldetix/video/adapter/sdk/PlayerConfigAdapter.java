/*
 * Supplies the player SDK's configuration values by reading stored preferences on every call, with
 * nothing cached, so a changed preference shows up on the next call. Integer switches become
 * booleans by comparing against specific values, and the comparison differs per method: some need
 * exactly 1, some accept any positive value, one needs 2. Two storage helpers are used,
 * SharedPreferencesFactory and PlayerSpUtils, and some PlayerSpUtils reads name a specific
 * preference file. Two results also depend on the device: the player pool switch and the wireless
 * kit flag.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.BasePlayerConfigAdapter;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.adapter.sdk.huawei.HuaweiDeviceUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerConfigAdapter extends BasePlayerConfigAdapter
{
    /**
     * These three keys are held in fields rather than written inline. The first is read by
     * shouldSendXlogOnEndPlay, and the other two by getPlayFailFromType and
     * getPlayFailFromSubType.
     */
    private String sendXlogOnEndPlayKey    = "SP_KEY_SEND_XLOG_ON_END_PLAY";
    private String playFailFromTypeKey     = "SP_KEY_PLAY_FAIL_FROM_TYPE";
    private String playFailFromSubTypeKey  = "SP_KEY_PLAY_FAIL_FROM_SUB_TYPE";

    @Override
    public int getSportLiveFbActionIntervalMinutes() {
        // When the key has never been stored, the default of 0 is returned.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_action_interval_minutes", 0);
    }

    @Override
    public int getSportLiveFbStarIntervalMinutes() {

        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_star_interval_minutes", 0);
    }

    @Override
    public int getPlayerStpLog() {
        // Read through PlayerSpUtils without a file name, with a default of 0.
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "player_stp_log", 0);
    }

    @Override
    public int getFeedPreloadMaxSize() {
        // Read from the "qy_media_player_sp" file rather than the default store, with a default of
        // 20 when the key is missing.
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "feed_preload_maxsize", 20, "qy_media_player_sp");
    }

    @Override
    public boolean isForceTurnOnH265() {
        int switchType = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_force_turn_on_h265", 0);
        // Only a stored value of exactly 1 enables this; 0, 2 or any other value returns false.
        return switchType == 1;
    }

    @Override
    public boolean isOpenRcHeartbeatMechanism() {
        //0为关闭，1为打开,默认打开
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "is_open_rc_heartbeat_mechanism", 1) == 1;
    }

    @Override
    public boolean isUserDecodeTypeZero() {
        // The default of -1 means an unset key counts as not zero, so only an explicitly stored 0
        // returns true.
        final int type = PlayerSpUtils.getInt(QyContext.getAppContext(), "USER_DECODE_TYPE", -1, "default_sharePreference");
        switch (type) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getDefaultSwitch() {
        // A constant; no preference is consulted.
        return 1;
    }

    @Override
    public boolean shouldSendPumaLogOnPlayFail() {
        int switchType = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_PLAY_FAIL_SEND_PUMA_LOG", 0);
        // Any positive value enables this, unlike isForceTurnOnH265, which needs exactly 1; zero
        // and negative values disable it.
        return switchType > 0;
    }

    @Override
    public float getMovieStartTimeThreshold() {
        // Read as a float, with 5 returned when the key is missing.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_MOVIE_START_TIME_THRESHOLD", 5f);

    }

    @Override
    public int getPlayFailSampleRate() {
        // Returns -1 when the key has never been stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_PLAY_FAIL_SAMPLE_RATE", -1);
    }

    @Override
    public String getPlayFailFromType() {
        // Returns an empty string when the key has never been stored; getPlayFailFromSubType
        // behaves the same way.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), playFailFromTypeKey, "");
    }

    @Override
    public String getPlayFailFromSubType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), playFailFromSubTypeKey, "");
    }

    @Override
    public int getVerticalPreloadMaxSize() {
        // Like getFeedPreloadMaxSize, this reads from "qy_media_player_sp" with a default of 20.
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "vertical_preload_max_size", 20, "qy_media_player_sp");
    }

    @Override
    public boolean isCountDownVvUploadUnsupported() {
        //值为0时返回true
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "support_upload_count_down_vv", 0) == 0;
    }

    @Override
    public boolean isSensitiveUserRate() {
        //敏感用户埋点
        int switchType = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_sensitive_user_rate", 1);
        // The default is 1, so an unset key makes this return true.
        return switchType == 1;
    }

    @Override
    public boolean shouldSendXlogOnEndPlay() {
        //只有值为1时才发送xlog
        int performParam = SharedPreferencesFactory.get(QyContext.getAppContext(), sendXlogOnEndPlayKey, 0);
        // The default is 0, so nothing is sent until the key is stored as exactly 1.
        return performParam == 1;
    }

    @Override
    public boolean isPlayerPoolEnabled() {
        int switchType = SharedPreferencesFactory.get(QyContext.getAppContext(), "player_pool", 0);
        // Both conditions must hold: a low-end device disables the pool even when the stored
        // switch is positive.
        return switchType > 0 && !DeviceUtil.isLowEndDevice(QyContext.getAppContext());
    }

    @Override
    public boolean isTaVersion2() {
        // Only a stored value of 2 returns true; the default of 0 and any other value return
        // false.
        return PlayerSpUtils.getInt(QyContext.getAppContext(), "ta_version", 0, "qy_media_player_sp") == 2;
    }

    @Override
    public int getHuaweiWirelessKitFlag() {
        // Converts the device capability check into an int flag: 1 when supported, 0 otherwise.
        if (HuaweiDeviceUtil.supportsHuaweiWirelessKit()) {
            return 1;
        } else {
            return 0;
        }
    }
}
