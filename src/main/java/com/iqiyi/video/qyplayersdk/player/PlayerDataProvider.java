/*
 * Adapts a PlayerProxy to PlayerSnapshot, mostly by forwarding each query to the proxy, which must
 * be non-null for those plain forwards. Two answers are derived from JSON. getVideoKey builds a
 * short tag from the proxy's render-success callback data, and getPlayState reads origin_hdr_type
 * from the answer to a parameter query. These two fall back to "" and -1 when the proxy is null or
 * the JSON fails to parse.
 */
package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.stats.PlayerSnapshot;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDataProvider implements PlayerSnapshot {

    private PlayerProxy player;

    public PlayerDataProvider(PlayerProxy player) {
        this.player = player;
    }

    @NonNull
    @Override
    public PerfRecorder getEventRecorder() {
        return player.getLogger();
    }

    @Override
    public AudioTrack getAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @Override
    public String getVideoKey() {
        if (player != null) {
            String data = player.getRenderSuccessCallbackData();
            // Missing data yields an empty key rather than a parse error.
            if (data == null) return "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 for an absent or non-numeric field, which matches none of the
                // branches below.
                int shaderType = jsonObject.optInt("shader_type");
                int isP3 = jsonObject.optInt("is_p3");

                StringBuilder stringBuilder = new StringBuilder();
                // Example: shader_type 23 with is_p3 2 gives "cuva_p3", and shader_type 9 with
                // is_p3 0 gives "hdr_". Any other pair with is_p3 0 gives "".
                if (shaderType == 23) {
                    stringBuilder.append("cuva_");
                } else if (shaderType == 9) {
                    stringBuilder.append("hdr_");
                }
                if (isP3 == 1 || isP3 == 2) {
                    stringBuilder.append("p3");
                }
                return stringBuilder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    @Override
    public int getPlayState() {
        if (player != null) {
            JSONObject jsonObject = new JSONObject();
            // The argument is an empty JSON object, "{}".
            String res = player.queryPlayerParam(25, jsonObject.toString());
            try {
                JSONObject jsonRes = new JSONObject(res);
                // An absent field gives -1, the same value as a null proxy or an unparsable
                // answer.
                return jsonRes.optInt("origin_hdr_type", -1);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public PlayerRate getRate() {
        BitRateInfo bitRateInfo = player.getBitRateInfo();
        // Without bit-rate info the rate is null.
        if (bitRateInfo != null) {
            return bitRateInfo.getCurrentBitRate();
        }
        return null;
    }

    @Override
    public int getBufferLength() {
        return player.getBufferStatus();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }
}
