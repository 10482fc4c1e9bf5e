package com.iqiyi.video.qyplayersdk.adapter;

/** Slot for optional player features (casting); the host app fills it with an empty adapter. */
public interface IOptionalAdapter {
}
