/*
 * Receives the result of signing a fingerprint challenge. A non-empty signature is stored on the
 * presenter and used to start the card payment. An empty signature, an error or a cancel is each
 * reported to the presenter's view.
 */
package com.velreren.financesdk.forpay.presenter;

import android.text.TextUtils;

import com.iqiyi.finance.fingerprintpay.callback.FingerprintSignCallback;

class ChallengeSignCallback implements FingerprintSignCallback {
    /**
     * Holds the presenter, order and pay type captured when the challenge was requested.
     */
    final FingerprintResponseCallback callback;

    ChallengeSignCallback(FingerprintResponseCallback fingerprintResponseCallback) {
        callback = fingerprintResponseCallback;
    }

    @Override
    public void onSignResult(String sign) {
        if (!TextUtils.isEmpty(sign)) {
            // Stored so that a later payWithFingerprint call reuses this signature.
            callback.presenter.signData = sign;
            callback.presenter.payByBankCard("input_fingerprint", callback.model, "", "", "", sign, String.valueOf(callback.payType));
        } else {
            // An empty signature counts as a failed fingerprint payment and is logged.
            callback.presenter.view.onFingerprintPayFailed();
            com.velreren.financesdk.forpay.log.PayLog.log("BankCardActivityPresenter", "sign challenge is null from passport");
        }
    }

    @Override
    public void onFailure() {
        callback.presenter.view.onFingerprintError();
    }

    @Override
    public void onCancel() {
        callback.presenter.view.onFingerprintCancel();
    }
}
