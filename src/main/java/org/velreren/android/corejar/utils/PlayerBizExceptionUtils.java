/*
 * Keeps one static adapter and forwards both report forms to it; reports made before setAdapter,
 * or after it is given null, are dropped without notice.
 */
package org.velreren.android.corejar.utils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

/** The player SDK reports its business exceptions through the host app's adapter. */
public class PlayerBizExceptionUtils {
    /**
     * Static and unsynchronized, so the last setAdapter call applies to every caller.
     */
    private static IPlayerBizException sAdapter;

    public static void setAdapter(IPlayerBizException adapter) {
        sAdapter = adapter;
    }

    public static void report(int bizType, String message, String url) {
        if (sAdapter != null) {
            sAdapter.report(bizType, message, url);
        }
    }

    public static void report(int bizType, float sampleRate, String message, String url) {
        if (sAdapter != null) {
            sAdapter.report(bizType, sampleRate, message, url);
        }
    }
}
