package org.teldetix.video.data;

/**
 * Second form of a playback error, keyed by a virtual error code ("business-detail" string).
 */
public class PlayerErrorV2 {
    /** The code a custom (SDK-made, not core-made) error carries. */
    private static final String CUSTOM_ERROR_CODE = "900400";

    private String virtualErrorCode = "";
    private String desc = "";
    private boolean needReceiveUnlockError;

    public static PlayerErrorV2 createCustomError() {
        PlayerErrorV2 error = new PlayerErrorV2();
        error.virtualErrorCode = CUSTOM_ERROR_CODE;
        return error;
    }

    public String getVirtualErrorCode() {
        return virtualErrorCode;
    }

    public void setVirtualErrorCode(String virtualErrorCode) {
        this.virtualErrorCode = virtualErrorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerErrorV2{virtualErrorCode=" + virtualErrorCode + ", desc=" + desc + "}";
    }
}
