/*
 * Holds a single Boolean flag, DEBUG_ENABLED, set to false.
 */
package com.iqiyi.mall.rainbow;

public final class BuildFlags {
    public static final Boolean DEBUG_ENABLED = false;
}
