package com.iqiyi.video.qyplayersdk.model;

/**
 * What the server told about the video being played. The system core plays addresses only, so
 * this stays empty here.
 */
public class PlayerInfo {
}
