package com.iqiyi.webcontainer.commonwebview;

/** What a page's back-handling asks of its container: hold the next back press for the page. */
public interface WebContainerCallback {
    void setPendingBackAction(boolean pending);
}
