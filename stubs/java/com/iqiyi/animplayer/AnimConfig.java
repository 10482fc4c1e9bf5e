/* Stand-in for the gift animation player's video config (com.iqiyi.animplayer, not served by any registry). */
package com.iqiyi.animplayer;

/** Size and frame count of an animation video. */
public class AnimConfig {
    public int width;
    public int height;
    public int totalFrames;
    public int fps;
}
