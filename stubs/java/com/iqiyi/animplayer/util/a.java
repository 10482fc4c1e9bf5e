/* Stand-in for the gift animation player's log settings (com.iqiyi.animplayer, not served by any registry). */
package com.iqiyi.animplayer.util;

/** Log switches of the player: a turns its own debug log on, b receives its messages. */
public class a {
    public static boolean a;
    public static a_2 b;

    public interface a_2 {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable e);

        void i(String tag, String msg);
    }
}
