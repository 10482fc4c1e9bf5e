/*
 * Two queries: whether the video is panoramic and whether orientation is locked.
 */
package com.velreren.zt.live.player.ui.screens;

interface PanoramicAware {
    boolean isPanoramicVideo();
    boolean isOrientationLocked();
}
