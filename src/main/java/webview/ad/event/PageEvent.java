/*
 * Marker interface for page events; it declares no methods.
 */
package webview.ad.event;

public interface PageEvent {
}
