/*
 * A callback for page events, carrying a numeric message type and a string result.
 */
package app.webview.helper;

public interface PageEventListener {
    void onPageEvent(int mesType, String result);
}
