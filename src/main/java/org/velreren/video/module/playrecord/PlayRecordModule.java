/*
 * Keeps play records in the private SharedPreferences file "play_record", each one a JSON string
 * stored under both its album id and its tv id. Saving writes both keys and deleting removes both,
 * each in one editor. Reading looks up a single key, so either id finds the record.
 */
package org.velreren.video.module.playrecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.playrecord.PlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The "playrecord" module: the play history kept on the device, one record a video, found by its
 * album id or its tv id.
 */
public class PlayRecordModule implements PlayRecordApi {
    private static SharedPreferences store() {
        return QyContext.getAppContext().getSharedPreferences("play_record", Context.MODE_PRIVATE);
    }

    @Override
    public RC getPlayRecord(String albumid) {
        // Any stored key works here, a tv id included; an empty id or a missing key returns null.
        String json = TextUtils.isEmpty(albumid) ? null : store().getString(albumid, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            RC rc = new RC();
            // Missing fields read back as null strings and 0 numbers; org.json's put drops a null
            // value, so a null id comes back null.
            rc.albumId = o.optString("albumId", null);
            rc.tvId = o.optString("tvId", null);
            rc.videoPlayTime = o.optLong("videoPlayTime");
            rc.addtime = o.optLong("addtime");
            return rc;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void savePlayRecord(RC record) {
        if (record == null) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("albumId", record.albumId);
            o.put("tvId", record.tvId);
            o.put("videoPlayTime", record.videoPlayTime);
            o.put("addtime", record.addtime);
        } catch (JSONException e) {
            return;
        }
        SharedPreferences.Editor editor = store().edit();
        // Both keys get the same text, a record with neither id is not stored, and saving again
        // under a key overwrites the earlier record.
        if (!TextUtils.isEmpty(record.albumId)) {
            editor.putString(record.albumId, o.toString());
        }
        if (!TextUtils.isEmpty(record.tvId)) {
            editor.putString(record.tvId, o.toString());
        }
        editor.apply();
    }

    @Override
    public void deletePlayRecord(RC record) {
        if (record == null) {
            return;
        }
        SharedPreferences.Editor editor = store().edit();
        if (!TextUtils.isEmpty(record.albumId)) {
            editor.remove(record.albumId);
        }
        if (!TextUtils.isEmpty(record.tvId)) {
            editor.remove(record.tvId);
        }
        editor.apply();
    }
}
