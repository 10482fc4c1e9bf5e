package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVvParams;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.norvabex.cupid.Cupid;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.video.module.playrecord.exbean.RC;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/** Ad helpers shared by the ad views. */
public final class CupidAdUtils {
    private CupidAdUtils() {
    }

    /**
     * The campaign value (fv) a clicked ad's URL carries is kept, so a purchase that follows is
     * credited to the ad. Returns it, "" when the URL carries none.
     */
    public static String getAndSaveFV(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fv;
        try {
            fv = Uri.parse(url).getQueryParameter("fv");
        } catch (RuntimeException e) {
            fv = null;
        }
        if (TextUtils.isEmpty(fv)) {
            return "";
        }
        SharedPreferencesFactory.putString(QyContext.getAppContext(), "AD_FV", fv, false);
        return fv;
    }

    /** What the ad engine is told of a play (the next one when isNext), with where its saved record stopped. */
    public static CupidVvParams convert(PlayData playData, PlayerInfo info, boolean isNext, IPlayerRecordAdapter recordAdapter,
                                        int currentVvId, QYPlayerADConfig adConfig) {
        RC rc = recordAdapter != null ? recordAdapter.retrievePlayerRecord(playData) : null;
        String tvId = !TextUtils.isEmpty(playData.getTvId()) ? playData.getTvId() : playData.getPlayAddress();
        return new CupidVvParams(playData.getAlbumId(), tvId, isNext, currentVvId, rc != null ? rc.videoPlayTime : 0L);
    }

    /** Opens the play's ad page at the ad engine; its id is the play's vv id. */
    public static int generateCupidVvId(CupidVvParams params, int playScene) {
        return Cupid.initCupidPage(params.getTvId());
    }

    /** Tells the ad engine who watches (a VIP sees fewer ads). */
    public static void setMemberStatus() {
        BigCoreLibLoader.setMemberStatus(QyContext.getAppContext());
    }
}
