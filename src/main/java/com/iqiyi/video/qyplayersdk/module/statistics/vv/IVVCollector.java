package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

/** The host's part of a play's VV pingback, handed to the statistics collector. */
public interface IVVCollector {
    /**
     * The host's numbered VV values for the play, given the collector's values 61 and 83 (the
     * extra-info JSON); null when the host has none.
     */
    SparseArray<String> collectVV(String value61, String value83);
}
