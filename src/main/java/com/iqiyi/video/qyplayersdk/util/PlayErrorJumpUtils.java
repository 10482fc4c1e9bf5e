/*
 * Reads per-error-code settings from PlayErrorMessageMgr and turns them into UI decisions: which
 * jump action follows an error, and whether the feedback and refresh controls are shown. The jump
 * action arrives from the manager as a string and is parsed into an int matching the ERROR_
 * constants. The two flags are true only when the error's config exists and its field equals 1.
 */
package com.iqiyi.video.qyplayersdk.util;

import com.velreren.baselib.utils.BaseUtils;
import org.teldetix.video.data.PlayErrorMessageMgr;
import org.velreren.basecore.exception.ExceptionReporter;

/**
 * To handle the jumping of error
 */
public class PlayErrorJumpUtils {
    /**
     * Values that getJumpType can return; they are parsed from configuration, so any other numeric
     * value is passed back as it is.
     */
    public static final int ERROR_NO_JUMP = 0;
    public static final int ERROR_JUMP_REQUEST_BUY = 1;
    public static final int ERROR_JUMP_ZONE_LIMIT = 2;
    public static final int ERROR_JUMP_CONCURRENT = 3;
    public static final int ERROR_JUMP_BLOCK_VIP = 4;
    public static final int ERROR_JUMP_DOWNLOAD_FULL_KERNEL = 5;
    public static final int ERROR_JUMP_UNLOCK_PANEL = 6;
    public static final int ERROR_JUMP_GO_GLOBAL_APP = 7;
    public static final int ERROR_JUMP_LOGIN = 8;
    /**
     * ERROR CODE FOR JUMP
     * @see #ERROR_JUMP_ZONE_LIMIT
     */
    public static final String ZONE_LIMIT_ERROR_CODE = "3-3-Q00508";

    /**
     * Get JUMP type form {@link PlayErrorMessageMgr#getJumpType(String)}
     * @see PlayErrorJumpUtils#ERROR_NO_JUMP
     * @see PlayErrorJumpUtils#ERROR_JUMP_BLOCK_VIP
     * @see PlayErrorJumpUtils#ERROR_JUMP_CONCURRENT
     * @see PlayErrorJumpUtils#ERROR_JUMP_REQUEST_BUY
     * @see PlayErrorJumpUtils#ERROR_JUMP_ZONE_LIMIT
     * @see PlayErrorJumpUtils#ERROR_JUMP_DOWNLOAD_FULL_KERNEL
     */
    public static int getJumpType(String errorCode) {
        String errorJumpValue = PlayErrorMessageMgr.getInstance().getJumpType(errorCode);
        // A value that BaseUtils.isEmpty treats as empty skips parsing and gives 0, which is
        // ERROR_NO_JUMP.
        if (!BaseUtils.isEmpty(errorJumpValue)) {
            try {
                int jumpType = Integer.valueOf(errorJumpValue);
                return jumpType;
            } catch (NumberFormatException e) {
                // A non-numeric value such as "abc" is reported and also gives ERROR_NO_JUMP, so
                // the caller never sees the exception.
                ExceptionReporter.report(e);
            }
        }
        return 0;
    }

    /**
     * Should show feedback or not
     */
    public static boolean needShowFeedback(String errorCode) {
        PlayErrorMessageMgr.ErrorConfig errorConfig = PlayErrorMessageMgr.getInstance().getErrorConfig(errorCode);
        // Only the value 1 turns the feedback control on; 0, 2 or a missing config all give false.
        // needShowRefresh applies the same rule to showRefresh.
        if (errorConfig != null && errorConfig.showFeedback == 1) {
            return true;
        }
        return false;
    }

    /**
     * Should show refresh button or not
     */
    public static boolean needShowRefresh(String errorCode) {
        PlayErrorMessageMgr.ErrorConfig errorConfig = PlayErrorMessageMgr.getInstance().getErrorConfig(errorCode);
        return errorConfig != null && errorConfig.showRefresh == 1;
    }
}
