/*
 * Collects the automatic parameter set that an /act pingback would carry. It builds a POST /act
 * pingback with the default appender and returns that pingback's params map.
 */
package org.velreren.android.pingback.cloud;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.parameters.ParameterAppenders;

public class ActParamsBuilder {

    public static Map<String, String> buildActParams() {
        Pingback pingback = Pingback.instantPingback()
                .initUrl("/act")
                .usePostMethod()
                .setParameterAppender(ParameterAppenders.getDefault());
        pingback.addAutoParameters();
        return pingback.getParams();
    }
}
