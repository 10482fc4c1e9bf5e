package webview.ad.event;

/**
 * Listener for PageEvent
 */
public interface PageEventListener {

    /**
     * Sole method; receives the PageEvent being reported.
     */
    void onPageEvent(PageEvent event);
}
