/*
 * Keeps one CopyWriting per session id in a map guarded by the instance lock, backed by a
 * preferences entry keyed by the prefix plus the session id. loadConfig prepares the session, then
 * fetches asynchronously only when the given version differs from the held one. When the response
 * arrives, it replaces both the map entry and the stored JSON. getCopyWriting and getRoomConfig
 * are aliases of getConfig.
 */
package com.velreren.zt.live.room;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velreren.zt.live.room.api.CopyWritingApi;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's copy texts (chat tips, notices) per session. prepare() starts from the texts cached
 * for the session, or the defaults; loadConfig() fetches them again when the room names a newer
 * version, and caches them.
 */
public class RoomConfigManager {

    private static final String KEY_PREFIX = "zt_copywriting_";
    private static final RoomConfigManager INSTANCE = new RoomConfigManager();

    private final Map<String, CopyWriting> configs = new HashMap<>();
    private final Gson gson = new Gson();

    public static RoomConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare(Context context, String sessionId) {
        // The first prepare for a session decides its texts, so the stored JSON is read at most
        // once per session for this instance.
        if (configs.containsKey(sessionId)) {
            return;
        }
        CopyWriting cached = null;
        // A null context skips the stored copy and falls through to the defaults.
        String json = context == null ? null : PreferenceUtils.getString(context, KEY_PREFIX + sessionId, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Unparseable stored JSON is ignored, leaving the default texts.
                cached = gson.fromJson(json, CopyWriting.class);
            } catch (RuntimeException ignored) {
                cached = null;
            }
        }
        configs.put(sessionId, cached != null ? cached : new CopyWriting());
    }

    public void loadConfig(final Context context, final String sessionId, String cwVersion) {
        prepare(context, sessionId);
        // No fetch happens when the room names no version or the version already held: if it holds
        // "3", a room naming "3" returns here, while "4" starts a fetch.
        if (TextUtils.isEmpty(cwVersion) || TextUtils.equals(cwVersion, getConfig(sessionId).getCwVersion())) {
            return;
        }
        ApiServiceFactory.create(CopyWritingApi.class).fetchCopyWriting(cwVersion)
                .compose(new ApiServiceFactory.ResponseTransformer<CopyWriting>())
                .subscribe(new ApiObserver<CopyWriting>() {
                    @Override
                    public void onNext(CopyWriting copyWriting) {
                        // Takes the same lock as prepare and getConfig, so the map is never
                        // changed while they read it.
                        synchronized (RoomConfigManager.this) {
                            configs.put(sessionId, copyWriting);
                        }
                        if (context != null) {
                            // The stored copy is what a later prepare in a fresh instance starts
                            // from.
                            PreferenceUtils.putString(context, KEY_PREFIX + sessionId, gson.toJson(copyWriting));
                        }
                    }
                });
    }

    public synchronized CopyWriting getConfig(String sessionId) {
        CopyWriting copyWriting = configs.get(sessionId);
        if (copyWriting == null) {
            // Unknown sessions get defaults that are stored in the map, so the result is never
            // null and a later prepare for that session skips the stored copy.
            copyWriting = new CopyWriting();
            configs.put(sessionId, copyWriting);
        }
        return copyWriting;
    }

    public CopyWriting getCopyWriting(String sessionId) {
        return getConfig(sessionId);
    }

    public CopyWriting getRoomConfig(String sessionId) {
        return getConfig(sessionId);
    }
}
