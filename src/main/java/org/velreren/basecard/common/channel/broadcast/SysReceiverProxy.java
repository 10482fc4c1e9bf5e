/*
 * Forwards each received broadcast intent to its ReceiverCallback when one is set; with none set,
 * the broadcast is ignored.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SysReceiverProxy extends BroadcastReceiver {
    private ReceiverCallback listener;

    private SysReceiverProxy() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.onReceive(intent);
        }
    }
}
