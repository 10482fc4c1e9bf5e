/*
 * Marker interface for click events; it declares no methods.
 */
package webview.ad.event;

public interface ClickEvent {
}
