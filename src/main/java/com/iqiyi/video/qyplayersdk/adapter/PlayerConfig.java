package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's ISwitchAdapter, set once at start by SdkAdapterInitor. */
public class PlayerConfig {
    private static ISwitchAdapter sAdapter;

    public static void setAdapter(ISwitchAdapter adapter) {
        sAdapter = adapter;
    }

    public static ISwitchAdapter getAdapter() {
        return sAdapter;
    }

    /** 1 when the device's own network-quality feature (Huawei wireless kit) is on. */
    public static int getOemQoeFeature() {
        return sAdapter != null ? sAdapter.getHuaweiWirelessKitFlag() : 0;
    }

    /** Hardware decoding is off when the user chose decode type 0 (software). */
    public static boolean isHardwareDecodeDisabled() {
        return sAdapter != null && sAdapter.isUserDecodeTypeZero();
    }

    public static boolean isOpenTaVersion2() {
        return sAdapter != null && sAdapter.isTaVersion2();
    }

    /** Whether sensitive users' rate choices are counted (PlaySensitivityJudge): the "is_sensitive_user_rate" switch. */
    public static boolean isEnabled() {
        return sAdapter != null && sAdapter.isSensitiveUserRate();
    }

    /** The player's start-time log switch ("player_stp_log") that PerfTimer reads; 0 is off. */
    public static int getStatus() {
        return sAdapter != null ? sAdapter.getPlayerStpLog() : 0;
    }

    /** Whether the played time is sent in beats (the host's "support_upload_count_down_vv" switch). */
    public static boolean isBeatTimeEnabled() {
        return sAdapter != null && !sAdapter.isCountDownVvUploadUnsupported();
    }

    /** Whether each beat refreshes the player's data first, as the play-record heartbeat switch asks. */
    public static boolean isRefreshOnRestartEnabled() {
        return sAdapter != null && sAdapter.isOpenRcHeartbeatMechanism();
    }

    /** One in how many failed plays sends its log (0 or less: none). */
    public static int getErrorLogSampleRate() {
        return sAdapter != null ? sAdapter.getPlayFailSampleRate() : -1;
    }

    public static String getErrorLogFromType() {
        return sAdapter != null ? sAdapter.getPlayFailFromType() : "";
    }

    public static String getErrorLogFromSubType() {
        return sAdapter != null ? sAdapter.getPlayFailFromSubType() : "";
    }

    public static boolean shouldSendPumaLog() {
        return sAdapter != null && sAdapter.shouldSendPumaLogOnPlayFail();
    }

    /** Seconds after which a slow start is reported. */
    public static float getLongPlayThresholdSeconds() {
        return sAdapter != null ? sAdapter.getMovieStartTimeThreshold() : 5f;
    }

    public static boolean shouldDumpPumaLog() {
        return sAdapter != null && sAdapter.shouldSendXlogOnEndPlay();
    }

    /** How the kernel skips titles and tails; the host app sets no scheme of its own (0). */
    public static int getSkipTitleTailScheme() {
        return 0;
    }

    /** Minutes between two sports-live "star moment" ads (0: the ad side's default). */
    public static int getStarAdIntervalMinutes() {
        return sAdapter != null ? sAdapter.getSportLiveFbStarIntervalMinutes() : 0;
    }

    /** Minutes between two sports-live "action moment" ads (0: the ad side's default). */
    public static int getActionAdIntervalMinutes() {
        return sAdapter != null ? sAdapter.getSportLiveFbActionIntervalMinutes() : 0;
    }
}
