package com.iqiyi.pui.verification;

import android.app.Activity;
import android.widget.TextView;

import com.iqiyi.pbui.util.ProtocolUtils;

/**
 * The carrier's one-key check of the SIM's own number. No carrier sign-in service is on this
 * device, so every check fails with "no SIM number" and the pages fall back to a typed number.
 */
public class MobileVerifyHelper {

    public void prefetchMobile(Activity activity, MobileVerifyCallback callback) {
        callback.onFailed("NO_CARRIER", "");
    }

    public void verifyMobile(Activity activity, int bizType, MobileVerifyCallback callback) {
        callback.onFailed("NO_CARRIER", "");
    }

    /** The agreement line shown under the one-key check. */
    public void showProtocol(Activity activity, TextView protocolText) {
        ProtocolUtils.bindProtocol(activity, protocolText);
    }
}
