/*
 * Adds the configured language as "n_lang" to each pingback it is given.
 */
package org.velreren.android.pingback.params;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackSdk;
import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.parameters.ParameterAppender;

/**
 * 将语言参数作为pingback的参数上报
 */
public final class LangParamsAppender extends ParameterAppender {
    @Override
    public boolean append(Pingback pingback) {
        AppContext config = PingbackSdk.getContextConfig();
        // Without an SDK context config, nothing is added and false is returned; otherwise the
        // call returns true.
        if (config == null) {
            return false;
        }

        // n_lang: 语言参数
        pingback.addParamIfNotContains("n_lang", config.getLanguage());
        return true;
    }
}
