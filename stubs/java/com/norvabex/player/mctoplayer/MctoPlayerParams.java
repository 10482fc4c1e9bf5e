/* Stand-in for the native player kernel's Java types (libmcto_media_player): no kernel is loaded here. */
package com.norvabex.player.mctoplayer;

/** Start-up parameters of the kernel. */
public class MctoPlayerParams {
    public String module_path_json;
    public int platform;
    public String business_user;
    public String platform_code;
    public boolean print_in_console;
    public String mctoid;
    public String app_version;
    public String extend_info;
    public String log_path_file;
    public String config_root_directory;
    public String data_root_directory;
    public int p1_id;
    public int p2_id;
    public String global_domain;
    public int max_memory_size;
}
