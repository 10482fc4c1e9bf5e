package org.teldetix.video.constants;

/** Why a video does or does not play with Dolby sound (the codes of AudioTrackUtils.getSupportDolbyStatus). */
public final class DolbySupportReason {
    private DolbySupportReason() {
    }

    public static String supportReasonToString(int reason) {
        switch (reason) {
            case 1:
                return "dolby track in the current language";
            case 2:
                return "not the native core";
            case 3:
                return "device does not support dolby";
            case 4:
                return "no dolby track";
            default:
                return "unknown reason " + reason;
        }
    }
}
