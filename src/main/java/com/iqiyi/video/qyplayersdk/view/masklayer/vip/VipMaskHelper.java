package com.iqiyi.video.qyplayersdk.view.masklayer.vip;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayManager;

/** Opens the VIP purchase page from the player (e.g. to skip ads with VIP). */
public final class VipMaskHelper {
    private VipMaskHelper() {
    }

    /**
     * @param type 1 gold VIP
     * @param fc   where the purchase comes from
     * @param fv   the campaign value
     */
    public static void openVipPage(Context context, int type, String albumId, String tvId, String fc, String fv) {
        IPlayerPayAdapter adapter = PlayerPayManager.getAdapter();
        if (adapter != null) {
            adapter.toGoldVip("", fv, albumId, "", fc, tvId);
        }
    }
}
