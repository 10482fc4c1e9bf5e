/*
 * Fingerprint-payment presenter. requestChallenge records the pay type and asks the server for a
 * challenge; FingerprintResponseCallback has it signed, and ChallengeSignCallback stores the
 * signature in signData and pays. payWithFingerprint reuses payType and signData, so it depends on
 * a challenge having been signed first; until then signData is null and payType is 0. Hooks
 * forward to IFingerprintPayView: retry codes become fingerprint failures, and the card-blocked,
 * warning and SMS paths are empty.
 */
package com.velreren.financesdk.forpay.presenter;

import android.view.View;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.cardpay.contract.IFingerprintPayPresenter;
import com.velreren.financesdk.forpay.cardpay.contract.IFingerprintPayView;
import com.velreren.financesdk.forpay.common.fingerprint.FingerprintPayRequestBuilder;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

public class FingerprintPayPresenter extends AbstractPayPresenter implements IFingerprintPayPresenter {
    static final String TAG = "com.velreren.financesdk.forpay.l.e.c";
    /**
     * Package-private so the callback classes can reach the view directly.
     */
    IFingerprintPayView view;
    /**
     * Set by requestChallenge and read by payWithFingerprint.
     */
    private int payType;
    /**
     * Signature written by ChallengeSignCallback after a successful sign.
     */
    String signData;

    public FingerprintPayPresenter(IFingerprintPayView view) {
        this.view = view;
    }

    @Override
    void showCardError(String msg) {
        view.showCardError(msg);
    }

    /**
     * Empty, so for ERR00004 the user sees only the server message toast.
     */
    @Override
    void onCardBlocked() {

    }

    @Override
    void showRiskMessage(String msg) {
        view.showRiskMessage(msg);
    }

    @Override
    void onSmsKeyReceived(String smsKey) {
        view.onSmsKeyReceived(smsKey);
    }

    @Override
    void showToastMessage(String msg) {
        view.showToast(msg);
    }

    @Override
    void hideLoading() {
        view.dismissLoading();
    }

    @Override
    void onRetryRequired() {
        view.onFingerprintPayFailed();
    }

    @Override
    void onLimitExceeded() {
        view.onLimitExceeded();
    }

    @Override
    void onPaySuccess() {
        view.onPaySuccess();
    }

    @Override
    void dismissDialog() {
        view.dismissDialog();
    }

    @Override
    void showLoading() {
        view.showLoading();
    }

    @Override
    public void requestChallenge(OrderInfoModel payModel, int statusId) {
        payType = statusId;
        view.showLoading();
        FingerprintPayRequestBuilder.buildChallengeRequest(String.valueOf(payType)).sendRequest(new FingerprintResponseCallback(this, payModel, statusId));
    }

    @Override
    public void payWithFingerprint(OrderInfoModel payModel, String monthYear, String cvv) {
        // Resends the payment with the stored signature and pay type and an empty password.
        payByBankCard("input_fingerprint", payModel, "", monthYear, cvv, signData, String.valueOf(payType));
    }

    @Override
    void onRiskVerify(WBankCardPayModel payInfo, String password) {
        view.onRiskVerify(payInfo.sms_key, password);
    }

    @Override
    void showMessageRes(int msgId) {
        view.showErrorRes(msgId);
    }

    @Override
    void onPayFailed(WBankCardPayModel payInfo) {
        view.onPayFailed(payInfo);
    }


    /**
     * Empty, so ERR00011 ends with only the fail pingback.
     */
    @Override
    void showWarning(String msg) {

    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    /**
     * Overridden to do nothing, so this presenter never sends an SMS code request.
     */
    @Override
    public void sendSmsCode(OrderInfoModel pingbackModel) {

    }
}
