package com.iqiyi.video.adview.roll;

/** The part of a roll ad whose views live and go with the ad (the skip roll and its guide). */
interface RollAdLifecycleOwner {
}
