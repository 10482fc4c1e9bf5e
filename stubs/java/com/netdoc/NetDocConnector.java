/* Stand-in for the network-diagnosis SDK (libnetdoc, no public build): there is no native library to run it. */
package com.netdoc;

import android.content.Context;

/** Connects the app to the network doctor; without its native library it does nothing. */
public class NetDocConnector {
    public NetDocConnector(String libPath) {
    }

    public boolean initNetDoctor(Context context) {
        return false;
    }

    public void setNetDoctor(int key, Object value) {
    }
}
