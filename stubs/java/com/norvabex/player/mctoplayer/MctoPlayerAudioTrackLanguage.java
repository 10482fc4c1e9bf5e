// Stand-in for the native player kernel's data type com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage
// (not served by any registry). The kernel itself is not part of this build.
package com.norvabex.player.mctoplayer;

public class MctoPlayerAudioTrackLanguage {
}
