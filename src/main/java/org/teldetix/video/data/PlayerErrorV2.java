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
    private int business;
    private String details = "";
    private int type;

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

    /** The part of the player the error comes from (e.g. -101: the play information gave no tv id). */
    public void setBusiness(int business) {
        this.business = business;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerErrorV2{virtualErrorCode=" + virtualErrorCode + ", business=" + business + ", details=" + details + ", type=" + type + ", desc=" + desc + "}";
    }
}
