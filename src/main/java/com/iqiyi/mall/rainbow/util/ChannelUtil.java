/*
 * Returns the distribution channel that the Walle packaging library wrote into the installed APK,
 * read under the key channel.
 */
package com.iqiyi.mall.rainbow.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

/**
 * <pre>
 *     desc   : 渠道信息获取工具类
 * </pre>
 */
public class ChannelUtil {
    /**
     * 获取应用市场渠道号
     */
    public static String getChannel(Context context) {
        return WalleChannelReader.get(context, "channel");
    }
}
