/*
 * Marker state for an installed plugin; carries no data.
 */
package org.velreren.video.module.plugincenter.exbean.state;

public class InstalledState extends BasePluginState {
}
