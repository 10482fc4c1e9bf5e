/*
 * Reads and writes play records through the "playrecord" module for the player SDK. Lookups choose
 * a key in layers: the four-argument getRc tries sourceId first and falls back to the
 * three-argument getRc, which uses the album id when it is non-empty and otherwise the tv id,
 * except for sources 9 and 11, which always use the tv id. Both save methods store the record
 * through the same module call and ignore the Context.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.video.module.api.playrecord.PlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

public class PlayRecordAdapter implements IPlayRecord {
    private static RC queryRecord(String tvId) {
        PlayRecordApi rc = getPlayRecordModule();
        return rc.getPlayRecord(tvId);
    }

    private static RC queryRecordCompat(String albumId) {
        PlayRecordApi playRecord = getPlayRecordModule();
        return playRecord.getPlayRecord(albumId);
    }

    @Override
    public RC getRc(int playerSourceId, String sAid, String sTvId) {
        // An empty or null album id falls back to the tv id. For example, sAid "" and sTvId "123"
        // give key "123", while sAid "45" gives "45".
        String keyId = !TextUtils.isEmpty(sAid) ? sAid : sTvId;
        RC rc;
        switch (playerSourceId) {
            // For source ids 9 and 11 the lookup uses sTvId even when an album id is present, so
            // keyId is not used here.
            case 9:
            case 11:
                rc = queryRecordCompat(sTvId);
                break;
            default:
                rc = queryRecord(keyId);
                break;
        }

        return rc;
    }

    @Override
    public void saveRC(RC rc, Context mContext) {
        PlayRecordApi playRecord = getPlayRecordModule();
        playRecord.savePlayRecord(rc);
    }

    @Override
    public void saveRCLocal(RC rc, Context mContext) {
        // Makes the same module call as saveRC, so local and regular saves store the record in the
        // same way.
        PlayRecordApi playRecord = getPlayRecordModule();
        playRecord.savePlayRecord(rc);
    }

    private static PlayRecordApi getPlayRecordModule() {
        return ModuleManager.getModule("playrecord", PlayRecordApi.class);
    }

    @Override
    public RC getRc(int playerSourceId, String sAid, String sTvId, String sourceId) {
        CoreLog.write("PlayRecordAdapter", ", getRc cid = ", playerSourceId, ", aid = ", sAid, ", tid = ", sTvId, ", sourceId = ", sourceId);
        // A non-empty sourceId is tried first. A null result then falls through to the album-id or
        // tv-id lookup, so the caller still gets a record if one exists under the older key.
        if (!BaseUtils.isEmpty(sourceId)) {
            PlayRecordApi rc = getPlayRecordModule();
            RC result = rc.getPlayRecord(sourceId);
            return result != null ? result : getRc(playerSourceId, sAid, sTvId);
        }
        return getRc(playerSourceId, sAid, sTvId);
    }
}
