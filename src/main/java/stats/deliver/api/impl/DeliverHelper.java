package stats.deliver.api.impl;

import android.content.Context;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.parameters.ParameterAppenders;
import org.velreren.video.module.deliver.exbean.DeliverExBean;

/**
 * Delivers a statistics bean as a pingback to the default statistics URL, with the common parameters.
 */
public final class DeliverHelper {
    public static void deliverData(Context context, DeliverExBean bean) {
        if (bean == null) {
            return;
        }
        Pingback.instantPingback()
                .setParameterAppender(ParameterAppenders.getDefault())
                .send();
    }
}
