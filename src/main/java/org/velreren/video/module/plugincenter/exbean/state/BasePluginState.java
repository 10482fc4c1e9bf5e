package org.velreren.video.module.plugincenter.exbean.state;

/** A plugin's state in the plugin center; each state is its own subclass. */
public class BasePluginState {
}
