/*
 * Marker interface for ad components; it declares no methods.
 */
package webview.ad.event;

public interface AdComponent {
}
