/* Stand-in for the kernel's native-library version table (libmcto_media_player): no kernel is loaded here. */
package com.norvabex;

/** The native libraries whose supported versions the kernel reports. */
public enum NativeSoProvider {
    NativeSoProvider_HCDN,
}
