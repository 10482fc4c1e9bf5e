package com.iqiyi.video.qyplayersdk.player;

/** The host's source of the video that plays next, handed to the preloader. */
public interface IFetchNextVideoInfo {
}
