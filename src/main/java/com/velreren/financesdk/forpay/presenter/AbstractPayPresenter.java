/*
 * Sends card-payment and SMS-code requests and turns each server response into calls on abstract
 * hooks, which subclasses route to their own views. payByBankCard shows loading and sends the pay
 * request. On every outcome it hides loading, reports success or failure through PayPingback
 * (except in the RISK00001 branch) and picks one hook by result code. sendSmsCode never shows
 * loading itself but hides it on both outcomes. Subclasses decide what each hook does, and some
 * leave hooks empty.
 */
package com.velreren.financesdk.forpay.presenter;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.cardpay.pingback.PayPingback;
import com.velreren.financesdk.forpay.cardpay.request.CardPayRequestBuilder;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;
import com.velreren.net.adapter.NetworkCallback;

public abstract class AbstractPayPresenter {
    /**
     * These hooks are package-private, so only subclasses in this package implement them; the
     * network callbacks below call them.
     */
    abstract void showCardError(String msg);

    abstract void showWarning(String msg);

    abstract void showRiskMessage(String msg);

    abstract void onSmsKeyReceived(String smsKey);

    abstract void showToastMessage(String msg);

    abstract void hideLoading();

    abstract void onRetryRequired();

    abstract void onLimitExceeded();

    abstract void onPaySuccess();

    abstract void onCardBlocked();

    abstract void dismissDialog();

    abstract void showLoading();

    abstract void onRiskVerify(WBankCardPayModel payInfo, String password);

    abstract void showMessageRes(int msgId);

    abstract void onPayFailed(WBankCardPayModel payInfo);

    /**
     * Requests an SMS code for the order's code and mobile number. A null response only hides
     * loading. Otherwise a recognised code passes the returned sms_key on, and any other code
     * dismisses the dialog and toasts the server message.
     */
    public void sendSmsCode(OrderInfoModel pingbackModel) {
        CardPayRequestBuilder.buildSendSmsRequest(pingbackModel.getOrder_code(), pingbackModel.getMobile()).sendRequest(new NetworkCallback<SmallChangeSendSmsRespModel>() {
            @Override
            public void onResponse(SmallChangeSendSmsRespModel model) {
                hideLoading();
                if (model != null) {
                    if ("A00000".endsWith(model.code)) {
                        onSmsKeyReceived(model.sms_key);
                    } else {
                        dismissDialog();
                        showToastMessage(model.msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                hideLoading();
                dismissDialog();
                showMessageRes(R.string.f_foray_server_error);
            }
        });
    }

    /**
     * rseat labels every pingback sent for this payment. The first request field is always empty,
     * and subclasses pass empty strings for the password, cvv or idNo fields they do not use.
     */
    public void payByBankCard(final String rseat, OrderInfoModel pingbackModel, String password, String CardNumber, String month_year, String cvv, String idNo) {
        showLoading();
        CardPayRequestBuilder.buildPayRequest("", password, pingbackModel.getOrder_code(), CardNumber, month_year, cvv, idNo).sendRequest(new NetworkCallback<WBankCardPayModel>() {
            @Override
            public void onResponse(WBankCardPayModel payInfo) {
                hideLoading();
                if (payInfo != null) {
                    // Only A00000 counts as success and sends the success pingback. Every other
                    // branch below except RISK00001 sends a fail pingback before calling its hook.
                    if ("A00000".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "success", "");
                        onPaySuccess();
                    } else if ("FP00001".equals(payInfo.code)
                            || "FP00002".equals(payInfo.code)
                            || "FP00003".equals(payInfo.code))
                    {
                        // FP00001 to FP00004 all lead to the retry hook. In BankCardPayPresenter
                        // that hook is empty, so there the user only sees loading disappear.
                        PayPingback.sendResult(rseat, "fail", "");
                        onRetryRequired();
                    } else if ("FP00004".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "fail", "");
                        onRetryRequired();
                    } else if ("RISK00001".equals(payInfo.code)) {
                        // Risk verification sends no pingback. The hook receives the password
                        // along with the response, and both subclasses forward the response's
                        // sms_key.
                        onRiskVerify(payInfo, password);
                    } else if ("ERR00004".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "fail", "");
                        onCardBlocked();
                        showToastMessage(payInfo.msg);
                    } else if ("SMS00002".equals(payInfo.code) || "FP00005".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "fail", "");
                        onLimitExceeded();
                        showToastMessage(payInfo.msg);
                    } else if ("CAR00006".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "fail", "");
                        showCardError(payInfo.msg);
                    } else if ("RISK00002".equals(payInfo.code)) {
                        PayPingback.sendResult(rseat, "fail", "");
                        // An empty risk message falls back to the generic pay-failed hook instead
                        // of showing a blank risk message.
                        if (TextUtils.isEmpty(payInfo.msg)) {
                            onPayFailed(payInfo);
                        } else {
                            showRiskMessage(payInfo.msg);
                        }
                    }else if("ERR00011".equals(payInfo.code))
                    {
                        PayPingback.sendResult(rseat, "fail", "");
                        showWarning(payInfo.msg);
                    }
                    else {
                        // Unrecognised codes end in onPayFailed, which receives the whole
                        // response.
                        PayPingback.sendResult(rseat, "fail", "");
                        onPayFailed(payInfo);
                    }
                } else {
                    // A null body is handled like a network error.
                    PayPingback.sendResult(rseat, "fail", "");
                    showMessageRes(R.string.p_network_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception is logged first. After that the outcome matches a null body:
                // loading hidden, network error shown and a fail pingback sent.
                com.velreren.financesdk.forpay.log.PayLog.logException(e);
                hideLoading();
                showMessageRes(R.string.p_network_error);
                PayPingback.sendResult(rseat, "fail", "");
            }
        });
    }
}
