/* Stand-in for the native player kernel's Java types (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.livecontroller;

/** Start-up parameters of the kernel's live controller. */
public class MctoLiveControllerParams {
    public String app_version;
    public String mctoid;
    public String extend_info;
    public String global_domain;
    public int p1_id;
    public int p2_id;
    public int platform;
    public String platform_code;
    public String os;
}
