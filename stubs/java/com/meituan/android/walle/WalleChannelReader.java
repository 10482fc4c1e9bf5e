// Stand-in for Walle (com.meituan.android.walle, not served): reads the channel written into the
// APK signing block. get(ctx, key) on a build without a channel block answers null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String get(Context context, String key) {
        return null;
    }
}
