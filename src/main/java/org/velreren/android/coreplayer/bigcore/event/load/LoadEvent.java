/*
 * Load event whose second parameter is the action string given by the caller, under one load event
 * type that subclasses such as the indexed load event share.
 */
package org.velreren.android.coreplayer.bigcore.event.load;

import androidx.annotation.NonNull;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

public class LoadEvent extends BigCoreEvent {
    private final String action;

    public LoadEvent(@NonNull String action) {
        this.action = action;
    }

    @Override
    protected String getParam2() {
        return this.action;
    }

    @Override
    protected String getEventType() {
        return "BIG_CORE_EVENT_LOAD";
    }
}
