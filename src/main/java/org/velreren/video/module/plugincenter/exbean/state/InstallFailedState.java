/*
 * Marker state for a failed plugin install; carries no data.
 */
package org.velreren.video.module.plugincenter.exbean.state;

public class InstallFailedState extends BasePluginState {
}
