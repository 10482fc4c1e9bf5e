/*
 * Verifies an SMS key and checks an order through CardPayRequestBuilder, reporting results to
 * IVerifyView. Each request shows loading and hides it in both callbacks. A null body and a
 * transport failure both lead to onRequestFailed plus the generic retry string. On a server error
 * code the two differ: verify also fails the request and clears the input, while check only shows
 * the server message.
 */
package com.velreren.financesdk.forpay.presenter;

import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.cardpay.contract.IVerifyPresenter;
import com.velreren.financesdk.forpay.cardpay.contract.IVerifyView;
import com.velreren.financesdk.forpay.cardpay.request.CardPayRequestBuilder;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;
import com.velreren.net.adapter.NetworkCallback;

public class VerifyPresenter implements IVerifyPresenter {
    /**
     * Set once by the constructor; every callback reports to it.
     */
    private IVerifyView view;

    public VerifyPresenter(IVerifyView view) {
        this.view = view;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void verify(final String smsKey) {
        view.showLoading();
        CardPayRequestBuilder.buildVerifyRequest(smsKey).sendRequest(new NetworkCallback<CommonResponseModel>() {
            @Override
            public void onResponse(CommonResponseModel model) {
                view.dismissLoading();
                if (model != null) {
                    if (model.code.equals("SUC00000")) {
                        view.onVerifySuccess(smsKey);
                    } else {
                        // For a rejected key the input is cleared before the server's message is
                        // shown.
                        view.onRequestFailed();
                        view.clearInput();
                        view.showErrorMessage(model.msg);
                    }
                } else {
                    view.onRequestFailed();
                    view.showErrorRes(R.string.f_error_again);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                view.dismissLoading();
                view.onRequestFailed();
                view.showErrorRes(R.string.f_error_again);
            }
        });

    }


    @Override
    public void check(String orderCode) {
        view.showLoading();
        CardPayRequestBuilder.buildCheckRequest(orderCode).sendRequest(new NetworkCallback<CommonResponseModel>() {
            @Override
            public void onResponse(CommonResponseModel model) {
                view.dismissLoading();
                if (model != null) {
                    if (model.code.equals("SUC00000")) {
                        view.onCheckSuccess();
                    } else {
                        // Apart from this message the view stays in its current state.
                        view.showErrorMessage(model.msg);
                    }
                } else {
                    view.onRequestFailed();
                    view.showErrorRes(R.string.f_error_again);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                view.dismissLoading();
                view.onRequestFailed();
                view.showErrorRes(R.string.f_error_again);
            }
        });
    }
}
