/* Stand-in for the kernel's native-library version table (libmcto_media_player): no kernel is loaded here. */
package com.norvabex;

public class NativeSoVersion {
    /** The library version the kernel supports; none without a kernel. */
    public static String getSupportVersion(NativeSoProvider provider) {
        return "";
    }
}
