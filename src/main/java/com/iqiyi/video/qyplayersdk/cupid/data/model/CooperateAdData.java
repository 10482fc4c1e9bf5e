package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of a cooperate ad, as the ad engine's slot JSON gives it. */
public class CooperateAdData {
}
