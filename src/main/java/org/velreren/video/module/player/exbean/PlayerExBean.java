/*
 * Request bean for the player module: obtain creates a new bean on each call with the action id
 * and optional context, while bundle starts null for callers to set.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the player module, by action id. */
public class PlayerExBean extends ModuleBean {
    public Context context;
    public Bundle bundle;

    public static PlayerExBean obtain(int action) {
        return obtain(action, null);
    }

    public static PlayerExBean obtain(int action, Context context) {
        PlayerExBean bean = new PlayerExBean();
        bean.mAction = action;
        bean.context = context;
        return bean;
    }
}
