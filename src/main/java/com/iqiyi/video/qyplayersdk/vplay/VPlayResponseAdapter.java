/*
 * Turns the VPlay answer, as text or as a JSON object, into a VPlayResponse, or into null when the
 * answer does not pass. Only a code of A00000 with a data object passes. The album, video and
 * trysee parts are each optional and become null when absent. Absent fields inside them fall back
 * to -1, 0 or empty values instead of failing. isSuccessData then accepts any non-null result, so
 * success means the answer passed those checks, not that all three parts came back.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VPlay answer: {code, data: {album: {id, cid, wmarkPos, logoHidden[]}, video: {tvid,
 * duration, mp4: [{rate, vid, desc}]}, trysee: {type, start, end}}}. Anything but code "A00000"
 * reads as null.
 */
public class VPlayResponseAdapter extends BaseResponseAdapter<VPlayResponse> {

    @Override
    public VPlayResponse parse(String response) {
        // Malformed text, and the NullPointerException that null text can raise, both give null
        // instead of an exception.
        try {
            return parse(new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public VPlayResponse parse(JSONObject response) {
        // A missing code fails this check just as a different code does, for example "A00001".
        if (response == null || !"A00000".equals(response.optString("code"))) {
            return null;
        }
        JSONObject data = response.optJSONObject("data");
        // A passing code with no data object is still a failure. A data object holding none of the
        // three parts gives a VPlayResponse whose parts are all null.
        if (data == null) {
            return null;
        }
        PlayerAlbumInfo albumInfo = null;
        JSONObject album = data.optJSONObject("album");
        if (album != null) {
            // The list is never null. A missing logoHidden array leaves it empty, and the null
            // check in the loop condition stops the loop at once.
            ArrayList<String> logoHidden = new ArrayList<>();
            JSONArray hidden = album.optJSONArray("logoHidden");
            for (int i = 0; hidden != null && i < hidden.length(); i++) {
                // Items that are not strings are stored in their string form.
                logoHidden.add(hidden.optString(i));
            }
            // -1 means no position. For example, wmarkPos 2 gives position 2 with the watermark
            // shown, while a missing or non-numeric wmarkPos gives -1 with the watermark hidden. A
            // missing cid likewise becomes -1.
            int position = album.optInt("wmarkPos", -1);
            albumInfo = new PlayerAlbumInfo.Builder().id(album.optString("id")).cid(album.optInt("cid", -1))
                    .waterMarkPosition(position).isShowWaterMark(position != -1).logoHiddenList(logoHidden).build();
        }
        PlayerVideoInfo videoInfo = null;
        JSONObject video = data.optJSONObject("video");
        if (video != null) {
            // The video is built first. Its MP4 rates are attached afterwards through setMp4Res.
            videoInfo = new PlayerVideoInfo.Builder().tvId(video.optString("tvid")).duration(video.optString("duration")).build();
            List<PlayerRate> rates = new ArrayList<>();
            JSONArray mp4 = video.optJSONArray("mp4");
            for (int i = 0; mp4 != null && i < mp4.length(); i++) {
                JSONObject item = mp4.optJSONObject(i);
                // Entries that are not objects are skipped, so the rate list can be shorter than
                // the mp4 array.
                if (item == null) {
                    continue;
                }
                // A missing or non-numeric rate becomes 0.
                PlayerRate rate = new PlayerRate(item.optInt("rate"));
                rate.setVid(item.optString("vid"));
                rate.setDescription(item.optString("desc"));
                rates.add(rate);
            }
            // When mp4 is absent, an empty list is set rather than null.
            videoInfo.setMp4Res(rates);
        }
        TrialWatchingData trial = null;
        JSONObject trysee = data.optJSONObject("trysee");
        // Trial data exists only when a trysee object is present. A missing type, start or end
        // becomes 0.
        if (trysee != null) {
            trial = new TrialWatchingData();
            trial.trysee_type = trysee.optInt("type");
            trial.trysee_startime = trysee.optLong("start");
            trial.trysee_endtime = trysee.optLong("end");
        }
        return new VPlayResponse(albumInfo, videoInfo, trial);
    }

    @Override
    public VPlayResponse convert(byte[] response, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(VPlayResponse result) {
        // Any parsed response counts as success, even one whose album, video and trial are all
        // null.
        return result != null;
    }
}
