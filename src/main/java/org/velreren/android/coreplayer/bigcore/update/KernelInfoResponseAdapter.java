/*
 * Turns a kernel info response into a KernelConfig, but only from the raw response text. The
 * byte-array and JSON paths return null, and isSuccessData always returns false for any config.
 */
package org.velreren.android.coreplayer.bigcore.update;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.KernelConfig;

public class KernelInfoResponseAdapter extends BaseResponseAdapter<KernelConfig> {
    @Override
    public KernelConfig convert(byte[] data, String cacheFileName) {
        return null;
    }

    @Override
    public KernelConfig parse(JSONObject object) {
        return null;
    }

    @Override
    public KernelConfig parse(String data) {
        // The whole response text is logged and handed unchanged to the KernelConfig constructor,
        // which does all parsing.
        PlayerLog.debug("PLAY_SDK_LOADLIB"," KernelInfoResponse iface kernel replaceUpdatableKernelConfig content =",data);
        return new KernelConfig(data);
    }

    @Override
    public boolean isSuccessData(KernelConfig data) {
        return false;
    }
}
