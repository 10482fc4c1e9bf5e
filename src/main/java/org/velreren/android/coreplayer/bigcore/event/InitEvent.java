/*
 * Initialization event; it sends only biztype and key1 because neither extra-parameter hook is
 * overridden.
 */
package org.velreren.android.coreplayer.bigcore.event;

/*
 *   初始化
 */
public class InitEvent extends BigCoreEvent {

    @Override
    public String getEventType() {
        return "BIG_CORE_EVENT_INIT";
    }
}
