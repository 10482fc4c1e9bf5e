package com.iqiyi.webview.event;

import java.util.ArrayList;
import java.util.List;

import webview.ad.event.AdComponent;
import webview.ad.event.AdComponentListener;
import webview.ad.event.ClickFilter;
import webview.ad.event.LoadEvent;
import webview.ad.event.LoadFinishedListener;
import webview.ad.event.PageEvent;
import webview.ad.event.PageEventListener;

/**
 * Hands a web page's events to the listeners its extensions (the ad landing page) set: clicks
 * they may block, page load finished, the jump to another app resolved, and its result.
 */
public class WebViewEventDispatcher {

    /** A click on a link in the page. */
    public static class ClickEvent implements webview.ad.event.ClickEvent {
    }

    private final List<ClickFilter> clickFilters = new ArrayList<>();
    private final List<LoadFinishedListener> loadFinishedListeners = new ArrayList<>();
    private final List<PageEventListener> launchAppResultListeners = new ArrayList<>();
    private final List<AdComponentListener> launchAppResolvedListeners = new ArrayList<>();

    public void addViewClickListener(ClickFilter filter) {
        clickFilters.add(filter);
    }

    public void addPageLoadFinishedListener(LoadFinishedListener listener) {
        loadFinishedListeners.add(listener);
    }

    public void addLaunchAppResultListener(PageEventListener listener) {
        launchAppResultListeners.add(listener);
    }

    public void addLaunchAppResolvedListener(AdComponentListener listener) {
        launchAppResolvedListeners.add(listener);
    }

    /** True when a filter does not accept the click, i.e. the click is blocked. */
    public boolean dispatchClickEvent(webview.ad.event.ClickEvent event) {
        for (ClickFilter filter : clickFilters) {
            if (!filter.accept(event)) {
                return true;
            }
        }
        return false;
    }

    public void dispatchLoadEvent(LoadEvent event) {
        for (LoadFinishedListener listener : loadFinishedListeners) {
            listener.onLoadFinished(event);
        }
    }

    public void dispatch(AdComponent event) {
        for (AdComponentListener listener : launchAppResolvedListeners) {
            listener.onComponent(event);
        }
    }

    public void dispatch(PageEvent event) {
        for (PageEventListener listener : launchAppResultListeners) {
            listener.onPageEvent(event);
        }
    }
}
