package com.velreren.baselib.privacy;

/**
 * Entry point of the privacy library: installs the host's strategy and gives the default
 * freshness (seconds) of each interval level.
 */
public class b_2 {
    public static void a(PrivacyStrategy strategy) {
        PrivacyCondition.setStrategy(strategy);
    }

    /** Level 0 keeps the first value, 1 reads afresh every time, 2 a minute, 3 ten minutes, else an hour. */
    public static long a(int intervalLevel) {
        switch (intervalLevel) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 60;
            case 3:
                return 600;
            default:
                return 3600;
        }
    }
}
