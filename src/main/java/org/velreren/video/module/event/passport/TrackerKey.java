/*
 * Holds no state; its constructor accepts an instance id and stores nothing.
 */
package org.velreren.video.module.event.passport;

public class TrackerKey
{
    public TrackerKey(int instanceId)
    {

    }
}
