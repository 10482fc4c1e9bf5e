// Stand-in for the host video app's plugin center (the first bus's "plugincenter" module; the host app is not
// in the tree and no registry serves it): this device has no plugins, so a plugin asked about is neither
// installed (action 100) nor available (103), other reads answer nothing, and requests to download, install
// or start a plugin do nothing.
package org.velreren.video.module.plugincenter;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PluginCenterModule implements ICommunication<PluginCenterExBean> {
    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(PluginCenterExBean bean) {
        int action = bean.getAction();
        return action == 100 || action == 103 ? (V) Boolean.FALSE : null;
    }

    @Override
    public void sendDataToModule(PluginCenterExBean bean) {
    }

    @Override
    public <V> void sendDataToModule(PluginCenterExBean bean, Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromHostProcessModule(PluginCenterExBean bean) {
        return getDataFromModule(bean);
    }

    @Override
    public void sendDataToHostProcessModule(PluginCenterExBean bean) {
    }
}
