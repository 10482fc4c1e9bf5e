package com.iqiyi.video.qyplayersdk.module.statistics.vv;

/** One play's VV (video view) pingback record, as the statistics collector keeps it. */
public class VVRecord {
}
