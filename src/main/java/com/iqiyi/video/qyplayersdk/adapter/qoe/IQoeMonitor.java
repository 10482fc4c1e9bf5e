package com.iqiyi.video.qyplayersdk.adapter.qoe;

/** A vendor's network-quality monitor; it runs while it has listeners. */
public interface IQoeMonitor {
    void addListener(IQoeListener listener);

    void removeListener(IQoeListener listener);
}
