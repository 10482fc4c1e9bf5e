/*
 * Single-method predicate deciding whether a ClickEvent is accepted.
 */
package webview.ad.event;

public interface ClickFilter {

    boolean accept(ClickEvent clickEvent);
}
