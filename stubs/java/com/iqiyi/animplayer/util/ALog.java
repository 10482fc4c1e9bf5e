/* Stand-in for the gift animation player's log settings (com.iqiyi.animplayer, not served by any registry). */
package com.iqiyi.animplayer.util;

/** Log switches of the player: isDebug turns its own debug log on, log receives its messages. */
public class ALog {
    public static boolean isDebug;
    public static IALog log;

    public interface IALog {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable e);

        void i(String tag, String msg);
    }
}
