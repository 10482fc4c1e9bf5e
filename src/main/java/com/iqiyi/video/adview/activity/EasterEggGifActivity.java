package com.iqiyi.video.adview.activity;

/** The easter-egg (twist) page of an ad, in the app's process. */
public class EasterEggGifActivity extends BaseEasterEggActivity {
}
