/*
 * Base class for listeners notified by CallbackRegistry; the constructor discards its tag.
 */
package app.webview.helper;

public abstract class StatusCallback {
    public static int STATE_ACTIVE = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_NONE = 0;

    public StatusCallback(String tag) {}

    public abstract void onStateChanged(int i);
}
