/*
 * Declares what a bridge handler offers: reading and removing keyed values, reporting results,
 * recording timed events, opening a page for a result, and switching its mode and its start/stop
 * state.
 */
package app.jsbridge.api;

import android.app.Activity;

public interface JsBridgeHandler {
    String getParam(String mKey);

    void notifyResult(String params);

    boolean isReady();

    void releaseHandler();

    void removeKey(String mKey);

    void reset();

    void setMode(int mode);

    void openPage(Activity activity, int requestCode);

    boolean recordEvent(String rpage, String rseat, String block, String rcluid, long duration);

    boolean isEnabled();

    String getValue(String rseat);

    void start();

    void stop();
}
