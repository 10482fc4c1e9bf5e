package com.velreren.qyui.style.theme;

/** Which palette a view is styled with: the default (light) one or the dark one. */
public enum ThemeMode {
    DEFAULT, DARK
}
