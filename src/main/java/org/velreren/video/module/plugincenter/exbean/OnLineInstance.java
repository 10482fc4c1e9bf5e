package org.velreren.video.module.plugincenter.exbean;

import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;

/** One plugin known to the plugin center, with its current state. */
public class OnLineInstance {
    public String packageName;
    public BasePluginState mPluginState;
}
