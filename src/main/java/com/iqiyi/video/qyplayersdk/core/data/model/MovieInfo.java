package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * Filled only by the native core, which this build does not have.
 */
public class MovieInfo {
}
