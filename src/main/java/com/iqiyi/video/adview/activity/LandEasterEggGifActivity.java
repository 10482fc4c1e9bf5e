package com.iqiyi.video.adview.activity;

/** The easter-egg (twist) page of an ad shown over the full-screen (landscape) player. */
public class LandEasterEggGifActivity extends BaseEasterEggActivity {
}
