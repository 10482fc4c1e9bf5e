/*
 * Reads the A/B test parameter and group id from shared preferences through QyContext's context,
 * with "" as the default for each.
 */
package org.velreren.android.pingback.context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PingbackPrefs {
    public static String getAbTestParam() {
        return SharedPreferencesFactory.getString(QyContext.getAppContext(), "recommend_bi_abtest", "");
    }

    public static String getGroupId() {
        return SharedPreferencesFactory.getString(QyContext.getAppContext(), "pingback.grpid", "");
    }
}
