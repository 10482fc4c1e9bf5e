/* Stand-in for the native player kernel's Java types (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.livecontroller;

/** The kernel's live-stream controller; without the native library it never initialises. */
public class LiveController {
    public static boolean InitializeLiveController(MctoLiveControllerParams params) {
        return false;
    }

    public static void UninitializeLiveController() {
    }
}
