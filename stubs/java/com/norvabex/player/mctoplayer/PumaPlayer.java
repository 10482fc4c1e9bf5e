/* Stand-in for the native player kernel's Java types (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.mctoplayer;

import android.content.Context;

/**
 * The kernel's static entry. Without the native library nothing initialises: the caller then
 * falls back to the system player. Settings (JSON commands) have nothing to apply to.
 */
public class PumaPlayer {
    /** 0 on success; the kernel is not present, so initialising always fails. */
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        return -1;
    }

    public static void UnInitializeMctoPlayer() {
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return false;
    }

    public static void UninitializeMctoP2PModule(int type) {
    }

    public static void SetMctoPlayerState(String json) {
    }

    /** The kernel's version as JSON; empty without a kernel. */
    public static String GetMctoPlayerVersion() {
        return "";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }
}
