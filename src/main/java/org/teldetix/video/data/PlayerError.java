package org.teldetix.video.data;

/**
 * A playback error as the player reports it: the core's error code, the server's (vrs/boss) code,
 * the code shown to the user and a text for it.
 */
public class PlayerError {
    private int errorCode;
    private String serverCode = "";
    private String responseCode = "";
    private String desc = "";
    private boolean needReceiveUnlockError;
    private String v2ErrorCode = "";

    public static PlayerError createCustomError(int errorCode, String desc) {
        PlayerError error = new PlayerError();
        error.errorCode = errorCode;
        error.responseCode = String.valueOf(errorCode);
        error.desc = desc;
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getDesc() {
        return desc;
    }

    /** The same error in the second form's code ("business-detail"), "" when the core gave none. */
    public String getV2ErrorCode() {
        return v2ErrorCode;
    }

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerError{errorCode=" + errorCode + ", serverCode=" + serverCode + ", responseCode=" + responseCode + ", desc=" + desc + "}";
    }
}
