// Stand-in for the ad engine's event constants com.norvabex.cupid.constant.AdEvent (native ad SDK).
package com.norvabex.cupid.constant;

public enum AdEvent {
    AD_EVENT_START(0),
    AD_EVENT_COMPLETE(1),
    AD_EVENT_CLICK(2),
    AD_EVENT_CLOSE(3),
    AD_EVENT_SKIP(4),
    AD_EVENT_SKIPBTN_CLICK(5),
    AD_EVENT_UPDATE_INFO(6),
    AD_EVENT_AUDIO_PLAY_START(7),
    AD_EVENT_AUDIO_PLAY_COMPLETE(8),
    AD_EVENT_ADD_OVERLAY_SHOW(9),
    AD_EVENT_ADD_OVERLAY_CLOSE(10),
    AD_EVENT_BRANCH_SHOW(11),
    AD_EVENT_LOAD_BRANCH(12),
    AD_EVENT_SWITCH_BRANCH(13);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
