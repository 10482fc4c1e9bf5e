/*
 * Marker state for a failed plugin download; carries no data.
 */
package org.velreren.video.module.plugincenter.exbean.state;

public class DownloadFailedState extends BasePluginState {
}
