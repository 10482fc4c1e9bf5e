package com.iqiyi.pui.verification;

import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.iface.PassportApi;
import com.iqiyi.pui.inspection.InspectionJumper;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * Checks the user's identity by the phone: a phone with an account passes (G00000); an unknown
 * one is refused.
 */
public class PhoneVerification {

    public void checkPhone(String areaCode, String phone, final PhoneVerificationCallback callback) {
        PassportApi.checkPhone(areaCode, phone, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean registered) {
                if (Boolean.TRUE.equals(registered)) {
                    callback.onResult("G00000", null);
                } else {
                    callback.onResult("P00108", null);
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onResult(error instanceof String ? (String) error : "", error instanceof String ? (String) error : null);
            }
        });
    }

    /** The inspect page checks the user before the action goes on. */
    public void startVerify(PUIPageActivity activity, String areaCode, String phone) {
        InspectionJumper.toInspectVerifyPage(activity, "", phone, areaCode, 9, true, "");
    }
}
