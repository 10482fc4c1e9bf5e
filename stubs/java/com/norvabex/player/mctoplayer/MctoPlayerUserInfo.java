// Stand-in for the native player kernel's data type com.norvabex.player.mctoplayer.MctoPlayerUserInfo
// (not served by any registry). The kernel itself is not part of this build.
package com.norvabex.player.mctoplayer;

public class MctoPlayerUserInfo {
}
