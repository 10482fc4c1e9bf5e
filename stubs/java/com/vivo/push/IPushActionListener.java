/* Stand-in for the vivo push SDK (com.vivo.push, a vendor SDK no registry serves): result of a push switch, 0 = success. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
