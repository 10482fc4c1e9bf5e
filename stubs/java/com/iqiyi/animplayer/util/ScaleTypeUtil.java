/* Stand-in for the gift animation player's scale types (com.iqiyi.animplayer, not served by any registry). */
package com.iqiyi.animplayer.util;

public class ScaleTypeUtil {
    public enum ScaleType {
        FIT_XY, FIT_CENTER, CENTER_CROP
    }
}
