/*
 * Operations that a host gives to its ProxyFragment pages: open, replace and remove pages, and
 * report orientation and overlay mode.
 */
package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import com.velreren.mixui.wrap.ActivityProxy;
import com.velreren.mixui.wrap.ProxyFragment;

public interface SplitScreenHost {
    //内容页面
    void addPage(Class<? extends ActivityProxy> cls, Bundle bundle);

    //内容页面
    void replacePage(Class<? extends ActivityProxy> cls, Bundle bundle);

    /**
     * Both hosts shown here reset or hide their page area once the last page is removed.
     */
    void removePage(ProxyFragment proxyFragment);

    boolean isLandscape();

    //浮层模式
    boolean isOverlayMode();
}
