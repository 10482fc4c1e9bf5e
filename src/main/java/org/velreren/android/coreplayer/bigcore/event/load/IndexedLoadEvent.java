/*
 * Load event that adds an index as its third parameter, as decimal text; for example, 3 becomes
 * "3".
 */
package org.velreren.android.coreplayer.bigcore.event.load;

import androidx.annotation.NonNull;

public class IndexedLoadEvent extends LoadEvent {

    private final int index;

    public IndexedLoadEvent(@NonNull String action, int index) {
        super(action);
        this.index = index;
    }

    @Override
    protected String getParam3() {
        return String.valueOf(this.index);
    }
}
