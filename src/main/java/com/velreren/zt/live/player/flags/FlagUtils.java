/*
 * True only when every bit of flag is set in flags.
 */
package com.velreren.zt.live.player.flags;

public class FlagUtils {

    public static boolean hasFlag(long flags, long flag) {
        return (flags & flag) == flag;
    }
}
