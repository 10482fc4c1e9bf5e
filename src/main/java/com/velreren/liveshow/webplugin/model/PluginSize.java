package com.velreren.liveshow.webplugin.model;

/** Where a widget sits over its container: its width and height as shares of the container's. */
public class PluginSize {
    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
