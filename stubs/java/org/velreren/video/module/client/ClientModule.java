// Stand-in for the host video app's client module (the first bus's "qiyi_client" module; the host app is not
// in the tree and no registry serves it): the host app is not on this device, so what is sent to it (an ad's
// link for the app store, the ad click it counts) goes nowhere and reads answer nothing.
package org.velreren.video.module.client;

import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;

public class ClientModule implements ICommunication<ClientExBean> {
    @Override
    public <V> V getDataFromModule(ClientExBean bean) {
        return null;
    }

    @Override
    public void sendDataToModule(ClientExBean bean) {
    }

    @Override
    public <V> void sendDataToModule(ClientExBean bean, Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromHostProcessModule(ClientExBean bean) {
        return null;
    }

    @Override
    public void sendDataToHostProcessModule(ClientExBean bean) {
    }
}
