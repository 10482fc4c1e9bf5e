/*
 * Fetches a playable MP4 address for a video and chooses which rate to ask for. requestMp4Address
 * builds a new Mp4RealAddrRequest and passes it to PlayerRequestManager on a work thread, together
 * with a Mp4ResponseAdapter and the tvid, vid and rate arguments. The request turns those
 * arguments into its URL, and the adapter's parsed String goes to the callback. selectMp4Rate is
 * separate: it picks an entry from the video's MP4 rate list that the caller can then request.
 */
package com.iqiyi.video.qyplayersdk.mp4request;

import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class Mp4AddressRequester {

    /**
     * Replaced on every requestMp4Address call, so it only refers to the most recent request.
     */
    private Mp4RealAddrRequest request;


    public void requestMp4Address(String tvid, String vid, int bitRate, IPlayerRequestCallBack<String> callBack) {
        request = new Mp4RealAddrRequest();
        request.disableAutoAddParams();
        // The trailing arguments must stay in this order, because buildRequestUrl reads them as
        // args[0] = tvid, args[1] = vid and args[2] = rate.
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                                                             request, callBack, new Mp4ResponseAdapter(),
                                                             tvid, vid, bitRate);
    }

    public PlayerRate selectMp4Rate(PlayerVideoInfo mVideoInfo, PlayData playData) {
        // 默认码率
        if (mVideoInfo == null || playData == null) {
            return new PlayerRate(32);
        }
        List<PlayerRate> mp4ResList = mVideoInfo.getMp4Res();
        if (mp4ResList == null || mp4ResList.isEmpty()) {
            return new PlayerRate(32);
        }
        PlayerRate lowRate = null;
        PlayerRate bitRate = null;

        // Returns the first entry whose rate equals the play data's bit rate. Otherwise it prefers
        // the last entry with rate 32, and after that the last entry in the list. For example,
        // with list [32, 128, 512] and play rate 256 it returns 32, and with [128, 512] and 256 it
        // returns 512.
        int len = mp4ResList.size();
        for (int i = 0; i < len; i++) {
            bitRate = mp4ResList.get(i);
            int syncBitRate = playData.getBitRate();
            if (bitRate.getRate() == syncBitRate) {
                return mp4ResList.get(i);
            } else if (bitRate.getRate() == 32) {
                lowRate = bitRate;
            }
        }
        if (lowRate != null) {
            return lowRate;
        } else {
            return bitRate == null ? new PlayerRate(32) : bitRate;
        }
    }
}
