/*
 * A process-wide singleton that passes each click to every registered ClickEvent in the order they
 * were added, and drops listeners by name.
 */
package app.webview.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.AppLog;
import org.velreren.android.corejar.utils.StringUtils;

public class ClickEventManager {

    private static final ClickEventManager INSTANCE = new ClickEventManager();
    /**
     * A plain ArrayList with no locking, so callers keep all access on one thread and do not
     * change the list while notifyClicks is iterating it.
     */
    private List<ClickEvent> listeners = new ArrayList<>();

    private ClickEventManager() {

    }

    public static ClickEventManager getInstance() {
        return INSTANCE;
    }

    public void notifyClicks() {
        for (ClickEvent listener : listeners) {
            listener.handleClick();
            AppLog.info("CustomWebViewClient",listener.getName() + "receive click event");
        }
    }

    public void addListener(ClickEvent event) {
        if (event == null) return;
        listeners.add(event);
    }

    /**
     * Removes only the first listener whose name matches, so later ones with the same name stay
     * registered; a null or empty name does nothing.
     */
    public void removeListener(String name) {

        if (StringUtils.isNullString(name)) return;
        Iterator<ClickEvent> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ClickEvent event = iterator.next();
            if (name.equals(event.getName())) {
                iterator.remove();
                break;
            }
        }
    }

}
