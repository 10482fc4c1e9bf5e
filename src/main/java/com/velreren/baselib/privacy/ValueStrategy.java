/*
 * Maps the four int results to names; any other value gives "UNKNOWN(n)", so getName(7) returns
 * "UNKNOWN(7)" rather than failing.
 */
package com.velreren.baselib.privacy;

/** Results of PrivacyCondition.checkCondition, by number. */
public final class ValueStrategy {
    public static final int NO_STRATEGY = 1;
    public static final int NOT_LICENSED = 2;
    public static final int READ = 3;
    public static final int CACHED = 4;

    public static String getName(int valueStrategy) {
        switch (valueStrategy) {
            case NO_STRATEGY:
                return "NO_STRATEGY";
            case NOT_LICENSED:
                return "NOT_LICENSED";
            case READ:
                return "READ";
            case CACHED:
                return "CACHED";
            default:
                return "UNKNOWN(" + valueStrategy + ")";
        }
    }
}
