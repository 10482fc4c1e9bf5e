package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import org.velreren.video.module.playrecord.exbean.RC;

/** Player SDK adapter slot that the host app fills (see PlayRecordAdapter). */
public interface IPlayRecord {
    RC getRc(int playerSourceId, String sAid, String sTvId);

    void saveRC(RC rc, Context mContext);

    void saveRCLocal(RC rc, Context mContext);

    RC getRc(int playerSourceId, String sAid, String sTvId, String sourceId);

}
