/*
 * Request bean for the plugin center: obtain creates a fresh bean with the action id, and the
 * public fields name the plugin and its inputs. The bundle is created on the first getBundle, so
 * that getter never returns null, even after setBundle(null).
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the plugin center: which plugin, and what to do with it. */
public class PluginCenterExBean extends ModuleBean {
    public Context context;
    public String packageName;
    public String soName;
    public String filePath;
    public String bizParams;
    public Intent intent;
    public PluginCenterObserver observer;
    private Bundle bundle;

    public static PluginCenterExBean obtain(int action) {
        PluginCenterExBean bean = new PluginCenterExBean();
        bean.mAction = action;
        return bean;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
