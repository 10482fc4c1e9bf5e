package org.velreren.android.coreplayer.utils;

/**
 * Checks the kernel's md5.cfg against its RSA signature (md5.cfg.sig). The maker's public key is
 * not part of this build, so no signature verifies and downloaded kernels are never trusted.
 */
public class RSAUtils {
    public static boolean isMd5CfgFileUnmodified(String md5CfgPath, String signaturePath) {
        return false;
    }
}
