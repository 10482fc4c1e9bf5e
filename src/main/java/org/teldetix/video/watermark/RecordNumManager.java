package org.teldetix.video.watermark;

import com.iqiyi.video.qyplayersdk.player.PlayerUiCallback;

/**
 * The video's record (licence) number shown by the watermark for a while after the film starts.
 * The play information here carries no record number, so there is none to show: the manager only
 * follows the player's state.
 */
public class RecordNumManager {
    private final PlayerUiCallback player;
    private final WaterMarkViewMgr waterMarkMgr;
    private boolean landscape;
    private boolean pip;
    private boolean vr;
    private boolean show;

    public RecordNumManager(PlayerUiCallback player, WaterMarkViewMgr waterMarkMgr) {
        this.player = player;
        this.waterMarkMgr = waterMarkMgr;
    }

    public void init() {
        show = false;
    }

    public void showOrHideRecordNum(boolean show) {
        this.show = show;
    }

    public void onProgressChange(long position) {
    }

    public void setIsLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void onPipModeChanged(boolean pip) {
        this.pip = pip;
    }

    public void onVRModeChanged(boolean vr) {
        this.vr = vr;
    }

    public void release() {
        show = false;
    }
}
