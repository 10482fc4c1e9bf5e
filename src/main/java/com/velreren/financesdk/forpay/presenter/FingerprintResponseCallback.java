/*
 * Handles the server's reply to a fingerprint challenge request. On SUC00000 it reads the
 * uafRequest field from the JSON data, logs it, sends an input_fingerprint pingback and passes the
 * challenge to FingerprintSigner, whose result reaches ChallengeSignCallback. Other codes report a
 * failed fingerprint payment; ERR00023 first sends a reset request.
 */
package com.velreren.financesdk.forpay.presenter;

import android.text.TextUtils;

import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequestBuilder;
import com.iqiyi.finance.fingerprintpay.sign.FingerprintSigner;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.cardpay.pingback.PayPingback;
import com.velreren.financesdk.forpay.log.PayLog;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.net.adapter.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FingerprintResponseCallback implements NetworkCallback<FingerprintForPayResponse> {
    final FingerprintPayPresenter presenter;
    final OrderInfoModel model;
    /**
     * Pay type captured at request time; ChallengeSignCallback sends this value, not the
     * presenter's field.
     */
    final int payType;

    FingerprintResponseCallback(FingerprintPayPresenter presenter, OrderInfoModel payModel, int statusId) {
        this.presenter = presenter;
        model = payModel;
        payType = statusId;
    }

    @Override
    public void onResponse(FingerprintForPayResponse response) {
        // Loading is hidden first on every path. A null response does nothing beyond this.
        presenter.view.dismissLoading();
        if (response != null) {
            if ("SUC00000".equals(response.code)) {
                if (TextUtils.isEmpty(response.data)) {
                    // Success without data stops silently: there is no signing and no failure
                    // callback.
                    return;
                }
                String challenge = "";
                try {
                    JSONObject jsonObj = new JSONObject(response.data);
                    challenge = jsonObj.getString("uafRequest");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PayLog.log(FingerprintPayPresenter.TAG, "getChallenge:" + challenge);
                PayPingback.sendEvent("input_fingerprint", "");
                // Have the challenge signed; the result arrives in ChallengeSignCallback
                FingerprintSigner.signChallenge(challenge, new ChallengeSignCallback(this));
            } else {
                if ("ERR00023".equals(response.code)) {
                    // The reset result is ignored in both callbacks, and the failure is reported
                    // without waiting for it.
                    FingerprintRequestBuilder.buildResetRequest().sendRequest(new NetworkCallback<BaseFingerprintPayResponse>() {
                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            //nothing to do
                        }

                        @Override
                        public void onFailure(Exception exception) {
                        }
                    });
                }
                presenter.view.onFingerprintPayFailed();
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // A transport failure is reported the same way as an error code.
        presenter.view.dismissLoading();
        presenter.view.onFingerprintPayFailed();
    }
}
