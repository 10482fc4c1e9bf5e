package com.velreren.danmaku.danmaku.model;

/** One bullet on the danmaku layer: its text and colour. */
public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
}
