package com.iqiyi.video.qyplayersdk.module.statistics.vv;

/** The host's part of a play's VV pingback, handed to the statistics collector. */
public interface IVVCollector {
}
