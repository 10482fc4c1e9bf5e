/*
 * Page load callback; AdBusinessExtension schedules its page-finished stage from it.
 */
package webview.ad.event;

public interface LoadFinishedListener {

    void onLoadFinished(LoadEvent event);
}
