package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

/** A play's VV statistics: its values by number and by key, read back by the player. */
public interface IVV {
    void updateVV2Data(String key, String value);

    void updateBizVV2Data(String key, String value);

    void updateVV2BizNewData(String key, String value);

    void updateQosData(String key, String value);

    /** A numbered value; "" when unset. */
    String retrieve(int key);

    /** A value of the VV2 data; "" when unset. */
    String retrieve2(String key);

    /** A value of the business VV2 data; "" when unset. */
    String retrieveBiz2(String key);

    void onAudioTrackChange(AudioTrack audioTrack);

    void onSubtiteChange(Subtitle subtitle);

    void release();
}
