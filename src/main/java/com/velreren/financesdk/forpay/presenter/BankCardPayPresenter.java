/*
 * Card-payment presenter that sends card details through payByBankCard and forwards each result
 * hook to its IBankCardPayView, mostly one-to-one. The retry hook is left empty, so FP00001 to
 * FP00004 responses only hide loading here.
 */
package com.velreren.financesdk.forpay.presenter;

import android.content.Context;
import android.view.View;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.cardpay.contract.IBankCardPayPresenter;
import com.velreren.financesdk.forpay.cardpay.contract.IBankCardPayView;
import com.velreren.financesdk.forpay.router.PayRouter;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

public class BankCardPayPresenter extends AbstractPayPresenter implements IBankCardPayPresenter {
    /**
     * Receives every hook call; it is set once in the constructor.
     */
    IBankCardPayView view;

    public BankCardPayPresenter(IBankCardPayView view) {
        this.view = view;
    }

    /**
     * This presenter supplies no click listener and always reports itself as disabled.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void payByCard(String rseat, OrderInfoModel pingbackModel, String CardNumber, String month_year) {
        payByBankCard(rseat, pingbackModel, "", CardNumber, month_year, "", "");
    }

    @Override
    void showCardError(String msg) {
        view.showCardError(msg);
    }

    @Override
    void showWarning(String msg) {
        view.showWarning(msg);
    }

    @Override
    void onCardBlocked() {
        view.onCardBlocked();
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

    /**
     * Left empty, so retry codes cause no view change beyond hiding loading and the fail pingback.
     */
    @Override
    void onRetryRequired() {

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
    public void payByCardWithCvv(String rseat, OrderInfoModel pingbackModel, String password, String CardNumber, String month_year) {
        payByBankCard(rseat, pingbackModel, password, CardNumber, month_year, "", "");
    }

    @Override
    public void openPage(Context context) {
        // Opens the router page identified by 1002 in the given context.
        PayRouter.open(context, 1002);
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
}
