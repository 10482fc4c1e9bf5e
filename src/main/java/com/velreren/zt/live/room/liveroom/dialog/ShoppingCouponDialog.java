/*
 * Shows a promotional popup whose image, title, button color and label come from a
 * ShoppingPopupInfo. It can also count down and close itself when the count ends. updateInfo
 * stores the info and binds it at once only after findViews has run; otherwise initData binds it
 * when the dialog builds its views. onResume starts the countdown and onPause disposes it, so the
 * timer runs only while the dialog is in the foreground and continues from the seconds left. A tap
 * on the action runs handleAction, which either waits for a login through NotificationCenter or
 * opens the target by a jump or a background HTTP request whose reply message is toasted.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.ShoppingPopupInfo;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.net.sign.RequestSigner;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.StatsReporter.BlockClickBuilder;
import com.velreren.zt.live.room.util.StatsReporter.ExposureBuilder;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 带购物跳转的弹窗
 */
public class ShoppingCouponDialog extends BaseDialog implements View.OnClickListener, NotificationCenter.NotificationObserver {

    /**
     * Set by findViews; until then the view fields are null, so updateInfo only stores the info
     * and leaves binding to initData.
     */
    private boolean viewsReady = false;

    private SimpleDraweeView image;
    private TextView title;
    private TextView actionButton;
    private View closeButton;
    /**
     * OkHttp callbacks arrive off the main thread, so toasts are posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left, copied from info.countdown in bindInfo and decremented on each tick, so a
     * pause and resume continues from the remaining value instead of restarting.
     */
    private volatile int countdown = 0;
    private Disposable countdownDisposable;

    private ShoppingPopupInfo info;

    /**
     * When login is required and missing, the dialog stays open and subscribes to login changes;
     * didReceivedNotification calls this again after a login, and then the target opens and the
     * dialog closes.
     */
    private void handleAction() {
        if (info == null) {
            return;
        }
        if (info.needLogin == 1 && !LoginHelper.isLoggedIn()) {
            NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
            LoginHelper.launchLogin(getContext());
        } else {
            openPopupTarget(getContext(), info);
            dismiss();
        }
    }

    private void disposeCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Emits one tick per second, capped by take at the remaining count: with countdown 3 the label
     * shows 2s, 1s, 0s and onComplete then dismisses. Any earlier subscription is disposed first
     * so two timers never decrement the same counter.
     */
    private void startCountdown() {
        if (countdown > 0) {
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            Observable
                    .interval(1, TimeUnit.SECONDS)
                    .take(countdown)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onPause, the close button and updateInfo can stop the timer.
                            countdownDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            countdown--;
                            actionButton.setText(info.buttonLabel + "(" + countdown + "s)");
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        // Reached only after every tick is delivered; a disposed subscription
                        // never completes, so pausing or closing does not trigger this dismiss.
                        @Override
                        public void onComplete() {
                            dismiss();
                        }
                    });
        }
    }

    private void bindInfo() {
        if (info == null) {
            return;
        }
        image.setImageURI(info.image);
        title.setText(info.title);
        if (!TextUtils.isEmpty(info.buttonColor)) {
            String buttonColor = info.buttonColor;
            // Accepts colors with or without a leading '#', for example "FF7A27" becomes
            // "#FF7A27". The cast below expects the layout to give the button a GradientDrawable
            // background.
            if (!buttonColor.startsWith("#")) {
                buttonColor = "#" + buttonColor;
            }
            int colorValue = Color.parseColor(buttonColor);
            ((GradientDrawable) actionButton.getBackground()).setColor(colorValue);
        }
        actionButton.setText(info.buttonLabel);

        // A countdown of zero or less leaves the plain label, and the field is not overwritten, so
        // startCountdown decides from the stored value.
        int countdown = info.countdown;
        if (countdown > 0) {
            this.countdown = countdown;
            actionButton.setText(info.buttonLabel + "(" + countdown + "s)");
        }
        // Stopping the timer before dismissing keeps a pending onComplete from calling dismiss
        // again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
                dismiss();
            }
        });
        actionButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_coupon;

    }

    @Override
    protected void initData() {
        // Outside taps do not close the popup; only the close button, the action or the end of the
        // countdown do.
        setOutsideCancelable(false);
        bindInfo();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> paramMap) {
        // Only a change that leaves the user logged in retries the action; a logout notification
        // is ignored.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE && LoginHelper.isLoggedIn()) {
            handleAction();
        }
    }

    @Override
    protected void findViews(View v) {
        image = v.findViewById(R.id.dialog_coupon_img);
        title = v.findViewById(R.id.dialog_coupon_text);
        actionButton = v.findViewById(R.id.dialog_coupon_action);
        closeButton = v.findViewById(R.id.dialog_coupon_close);
        viewsReady = true;
    }

    @Override
    public void onClick(View v) {
        handleAction();
        // The click event is reported whichever branch handleAction took.
        ExposureBuilder builder = new ExposureBuilder("pop_ups");
        builder.setRpage("vertical_screen");
        builder.setRseat("pop_ups_click");
        builder.setOrderItemId();
        StatsReporter.reportExposure(builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer that handleAction may have registered while waiting for login.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        disposeCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
    }

    /**
     * Stops a running timer, binds the new info, and restarts the timer only if one was running,
     * so a paused dialog waits for onResume. An action event is reported on every non-null call,
     * even before the views exist.
     */
    public void updateInfo(ShoppingPopupInfo info) {
        if (info == null) {
            return;
        }

        boolean wasCounting = countdownDisposable != null && !countdownDisposable.isDisposed();
        if (wasCounting) {
            countdownDisposable.dispose();
        }

        this.info = info;
        if (viewsReady) {
            bindInfo();
            if (wasCounting) {
                startCountdown();
            }
        }

        BlockClickBuilder builder = new BlockClickBuilder("pop_ups");
        builder.setRpage("vertical_screen");
        builder.setOrderItemId();
        StatsReporter.reportAction(builder.build());
    }

    private void openPopupTarget(Context context, ShoppingPopupInfo info) {
        // bizParams take precedence; url is used only when bizParams is empty.
        if (!TextUtils.isEmpty(info.bizParams)) {
            JumpDataHolder.getInstance().handleJump(context, info.bizParams);
        } else if (!TextUtils.isEmpty(info.url)) {

            HttpUrl httpUrl;
            try {
                // The auth cookie is appended as an extra query parameter; a parse exception or a
                // null result ends the action with no request sent.
                httpUrl = HttpUrl.parse(info.url + "&authcookie=" + LoginHelper.getAuthCookie());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (httpUrl == null) {
                return;
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(httpUrl).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.net_request_fail_tip);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A successful body is parsed as ResponseT and its message is toasted, and an
                    // empty body toasts the generic failure text. Parse errors are swallowed, and
                    // a failed status closes the response without a toast.
                    if (response.isSuccessful()) {
                        final String body = RequestSigner.responseBodyToString(response.body());
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!TextUtils.isEmpty(body)) {
                                            com.velreren.zt.live.room.apiservice.http.ResponseT jsonData = new Gson()
                                                    .fromJson(body, com.velreren.zt.live.room.apiservice.http.ResponseT.class);
                                            ToastUtils.show(context, jsonData.getMessage());
                                        } else {
                                            ToastUtils.show(context, R.string.net_request_fail_tip);
                                        }
                                    } catch (Exception e) {
                                        // malformed response bodies are ignored
                                    }
                                }
                            });
                        }
                    } else {
                        response.close();
                    }
                }
            });
        }

    }
}
