/* Stand-in for the native player kernel's Java entry (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.mctoplayer;

/** Kernel-wide settings are JSON commands; without the native kernel there is nothing to apply them to. */
public class PumaPlayer {
    public static void SetMctoPlayerState(String json) {
    }
}
