package com.iqiyi.video.qyplayersdk.preload;

/** How the next video is loaded ahead (set by the host with the video that comes next). */
public class PreLoadConfig {
}
