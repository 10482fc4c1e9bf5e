/*
 * Declares a single-method listener that receives BaseEventBusMessageEvent messages.
 */
package org.velreren.video.module.api.message;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public interface MessageListener
{
    void onMessageEvent(BaseEventBusMessageEvent msg);
}
