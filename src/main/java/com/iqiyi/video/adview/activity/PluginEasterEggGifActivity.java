package com.iqiyi.video.adview.activity;

/** The easter-egg (twist) page of an ad shown from a plugin process. */
public class PluginEasterEggGifActivity extends BaseEasterEggActivity {
}
