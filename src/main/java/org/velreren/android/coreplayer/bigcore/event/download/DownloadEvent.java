/*
 * Base for the download events: it fixes the event type that every download subclass shares and
 * leaves the parameters to them.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

public class DownloadEvent extends BigCoreEvent {
    @Override
    protected String getEventType() {
        return "BIG_CORE_EVENT_DOWNLOAD";
    }
}
