package org.teldetix.video.jobmanager;

import org.velreren.basecore.jobquequ.AsyncJob;

/** A background job of the player SDK, run by JobManagerUtils at the given priority. */
public abstract class PlayerJob extends AsyncJob<Object> {
    public PlayerJob(int priority) {
        super(Object.class, priority);
    }
}
