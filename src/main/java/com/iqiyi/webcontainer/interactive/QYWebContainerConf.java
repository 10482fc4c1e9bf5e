package com.iqiyi.webcontainer.interactive;

import java.io.Serializable;

/**
 * What a web container page is opened with (intent extra "_$$_navigation"): the page, the title
 * bar and progress bar look, and the delegate and bridge bundle that the container loads by key or
 * class name.
 */
public class QYWebContainerConf implements Serializable {
    public String url;
    public int navBgColor = -1;
    public int navTextColor = -1;
    public String delegateKey;
    public String delegateClass;
    public boolean keepTitle;
    public String titleText;
    public int titleTextColor = 0xFF333333;
    public float titleTextSize = 18;
    public int titleBarBackgroundColor = 0xFFFFFFFF;
    public int titleBarType;
    public int progressStartColor;
    public int progressEndColor;
    public boolean showProgressBar = true;
    public String bridgeBundleKey;
    public String bridgeBundleClass;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + ", delegateKey=" + delegateKey + ", delegateClass="
                + delegateClass + ", titleBarType=" + titleBarType + ", bridgeBundleKey=" + bridgeBundleKey + "}";
    }
}
