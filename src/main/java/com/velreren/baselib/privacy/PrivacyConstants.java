package com.velreren.baselib.privacy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class PrivacyConstants {
    /** MAC values that devices report when the real address is hidden. */
    static final Set<String> INVALID_MACS = new HashSet<>(Arrays.asList(
            "02:00:00:00:00:00", "00:00:00:00:00:00", "0", "02:00:00:00:00:02", "FF:FF:FF:FF:FF:FF"));
}
