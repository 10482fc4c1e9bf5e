/*
 * Marker interface for the event passed to LoadFinishedListener.
 */
package webview.ad.event;

public interface LoadEvent {
}
