/*
 * Reads a string of '0'/'1' flags from local preferences and answers whether the flag at a given
 * position is on.
 */
package org.velreren.android.pingback.interceptor;

import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 降低风险开关设置，从本地配置读取
 */
public class ReduceRiskSwitches {
    private static String switches;

    /**
     * 对应开关是否打开。示例: switches为'00000001'时，则isRiskSwitchOn(7) return true
     * 开关的默认状况都是关闭
     */
    public static boolean isRiskSwitchOn(int index) {
        // An empty cache triggers a read; once a non-empty string is cached, it is kept for the
        // rest of the process.
        if (TextUtils.isEmpty(switches)) {
            switches = SharedPreferencesFactory.getString(QyContext.getAppContext(), "reduce_risk_switchs", "00000000");
        }

        // A position past the end counts as off, e.g. index 8 against "00000000".
        if (switches != null && switches.length() > index) {
            return "1".equals(String.valueOf(switches.charAt(index)));
        }

        return false;
    }
}
