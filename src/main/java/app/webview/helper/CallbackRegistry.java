/*
 * Process-wide singleton that keeps StatusCallback listeners in registration order and forwards
 * each state value to all of them; null listeners are ignored, duplicates are kept and none are
 * ever removed.
 */
package app.webview.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private List<StatusCallback> callbacks = new ArrayList();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void notifyCallbacks(int i) {
        Iterator<StatusCallback> it = this.callbacks.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(i);
        }
    }

    public void addCallback(StatusCallback statusCallback) {
        if (statusCallback == null) {
            return;
        }
        this.callbacks.add(statusCallback);
    }
}
