package com.iqiyi.video.qyplayersdk.adapter;

/** Base of the host app's player switches; the app's PlayerConfigAdapter gives every value. */
public abstract class BasePlayerConfigAdapter implements ISwitchAdapter {
}
