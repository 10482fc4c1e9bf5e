/* Stand-in for the native player kernel's Java types (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.mctoplayer;

/** Start-up parameters of the kernel's P2P module. */
public class MctoPlayerP2PParams {
    public int max_cache_size;
    public int type;
    public int platform;
    public String platform_code;
    public String mctoid;
    public String extend_info;
}
