/* Stand-in for the gift animation player's listener (com.iqiyi.animplayer, an MP4 alpha-video player not served by any registry). */
package com.iqiyi.animplayer;

/** Playback events of an AnimView: a() complete, b() destroyed, c() started, a(int,String) failed. */
public interface h {
    void a();

    void b();

    void a(int errorType, String errorMsg);

    boolean a(AnimConfig videoConfig);

    void c();

    void a(int frameIndex, AnimConfig config);
}
