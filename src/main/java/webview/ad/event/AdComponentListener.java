/*
 * Callback receiving an AdComponent through its single method onComponent.
 */
package webview.ad.event;

public interface AdComponentListener {

    void onComponent(AdComponent component);
}
