/*
 * Shows a login QR code in a lite dialog and logs the user in once another device scans and
 * confirms it. Each onResume requests a new QR token and loads its image, then starts two delayed
 * tasks on one Handler: a full refresh after 60 seconds and a status check every 2 seconds. A
 * status of P01006 switches the view to the scanned state while checks go on; a success yields an
 * auth code that PassportApi exchanges for a login. onPause, each refresh and a successful check
 * cancel all pending tasks by dropping that Handler. Callbacks that arrive after the fragment is
 * detached return early.
 */
package com.iqiyi.pui.lite;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.QrLoginApi;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.dialog.DialogUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.utils.PageTracker;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.StringUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.helper.AccountHelper;

import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.PRL;

/**
 * Lite账号新登陆
 */

public class LiteQrLoginUI extends LiteBaseFragment implements View.OnClickListener {
    /**
     * Replaces qrProgressView once the code has been scanned; the back-to-scan button swaps them
     * back.
     */
    private PLL scanSuccessView;
    private PRL qrProgressView;
    private PDV qrImageView;
    private ImageView refreshImage;

    private View contentView;

    /**
     * Set false whenever a refresh starts and true only when the token request or the image load
     * fails, so tapping the QR image refreshes it only after a failure.
     */
    private boolean qrReady;

    /**
     * Holds both pending tasks of the current cycle; null means no polling is active.
     * checkScanStatus compares against it to drop replies from an earlier cycle.
     */
    private Handler refreshHandler;
    private TextView tipText;
    /**
     * Keeps the QR-shown pingback to once per fragment instance rather than once per refresh.
     */
    private boolean firstQrShow = true;
    private boolean scanned = false;
    /**
     * Limits the scanned-state show pingback to once, until the user goes back to scanning.
     */
    private boolean firstScan = true;

    /**
     * Optional account for the token request; a non-empty savedAccount takes precedence over
     * accountName. Neither is assigned within this class.
     */
    protected String accountName;
    protected String savedAccount;

    private View createView() {
        return View.inflate(activity, R.layout.psdk_lite_qr, null);
    }

    public static void show(FragmentActivity activity) {
        LiteQrLoginUI uiQrLogin = new LiteQrLoginUI();
        // Uses the same tag that getPageTag returns.
        uiQrLogin.show(activity.getSupportFragmentManager(), "LoginByQRCodeUI");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createView();
        initViews();
        return createDialog(contentView);
    }

    @Override
    public void onResume() {
        // Every return to the foreground gets a new token; onPause stops polling, so no checks run
        // while the dialog is hidden.
        super.onResume();
        refreshQrCode();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimers();
    }

    public void initViews() {
        TextView protocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        ProtocolUtils.bindProtocol(activity, protocol);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
        qrImageView = (PDV) contentView.findViewById(R.id.iv_qrlogin);
        refreshImage = (ImageView) contentView.findViewById(R.id.iv_qrlogin_refresh);
        tipText = (TextView) contentView.findViewById(R.id.tv_qrlogin_tip);
        qrProgressView = (PRL) contentView.findViewById(R.id.pr_qr);
        scanSuccessView = (PLL) contentView.findViewById(R.id.pl_qr_scan_success);
        ((TextView) contentView.findViewById(R.id.tv_back_to_scan)).setOnClickListener(this);
        // Taps are ignored while a request or a valid code is in place; see qrReady.
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新二维码
                if (qrReady) {
                    PingbackUtils.sendClick("psprt_qrcodechg", getPingbackBlock());
                    refreshQrCode();
                }
            }
        });
        initChangeButtons();
        //初始化其他登录方式
        LiteOwvView liteOwvView = (LiteOwvView) contentView.findViewById(R.id.other_lite_way_view);
        liteOwvView.setupWay(this, presenter, 3, getPingbackBlock());
    }

    private void initChangeButtons() {
        TextView psdkChangeLeftTv = (TextView) contentView.findViewById(R.id.psdk_change_left_tv);
        psdkChangeLeftTv.setText(getString(R.string.psdk_login_by_sms_no_pwd));
        psdkChangeLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到短信登录
                LiteSmsLoginUI.launch(activity);
                dismiss();
            }
        });
        TextView psdkChangeMiddleTv = (TextView) contentView.findViewById(R.id.psdk_change_middle_tv);
        View psdkChangeMiddleLine = contentView.findViewById(R.id.psdk_change_middle_line);
        psdkChangeMiddleLine.setVisibility(View.VISIBLE);
        psdkChangeMiddleTv.setVisibility(View.VISIBLE);
        psdkChangeMiddleTv.setText(getString(R.string.psdk_login_by_pwd));
        psdkChangeMiddleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //密码登录
                LitePhonePwdLoginUI.show((FragmentActivity) activity);
                dismiss();
            }
        });

        //初始化跳转移动登录的按钮
        if (AccountHelper.isSwitchEnabled(activity)) {
            TextView psdkChangeRightTv = (TextView) contentView.findViewById(R.id.psdk_change_right_tv);
            psdkChangeRightTv.setVisibility(View.VISIBLE);
            psdkChangeRightTv.setText(getString(R.string.psdk_login_by_mobile));
            contentView.findViewById(R.id.psdk_change_right_line).setVisibility(View.VISIBLE);
            psdkChangeRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //oneKeyLogin
                    AccountHelper.openMobileLogin(activity, LiteQrLoginUI.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            PingbackUtils.sendClick("psprt_help", getPingbackBlock());
            PassportApi.getInstance().openHelp(activity);
        } else if (id == R.id.tv_back_to_scan) {
            //回退到扫码状态
            PingbackUtils.sendClick("psprt_qragain", getPingbackBlock());
            // The scanned token is abandoned: scan flags and the shared LoginFlow state are reset,
            // polling stops, the progress view returns and a new code is requested.
            scanned = false;
            firstScan = true;
            LoginFlow.getInstance().setScanState(false);
            cancelTimers();
            scanSuccessView.setVisibility(View.GONE);
            qrProgressView.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    private void showRefreshAnimation() {
        refreshImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
        refreshImage.setAnimation(anim);
        refreshImage.startAnimation(anim);
    }

    private void hideRefreshAnimation() {
        refreshImage.clearAnimation();
        refreshImage.setVisibility(View.GONE);
    }

    /**
     * 刷新二维码
     */
    private void refreshQrCode() {
        // Clearing qrReady blocks manual refresh until this request fails; cancelTimers drops the
        // old Handler so the previous token's pending tasks cannot fire.
        this.qrReady = false;
        cancelTimers();
        showRefreshAnimation();//show refresh
        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        tipText.setVisibility(View.INVISIBLE);
        // Type starts as "0"; login type 2 or a non-empty savedAccount makes it "1"; an empty
        // resulting account forces "" and "0". Example: login type 0 with savedAccount "abc" gives
        // type "1" and account "abc"; login type 2 with no account gives type "0".
        String type = "0";
        String account = accountName;
        if (getLoginType() == 2) {
            type = "1";
        }
        if (!StringUtils.isEmpty(savedAccount)) {
            account = savedAccount;
            type = "1";
        }
        if (StringUtils.isEmpty(account)) {
            account = "";
            type = "0";
        }

        QrLoginApi.requestQrCode(type, account, new RequestCallback<String>() {
            @Override
            public void onSuccess(String qrToken) {
                // Once the fragment is detached, its views and activity must not be touched, so
                // the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                showQrCode(qrToken);
            }

            @Override
            public void onFailure(Object object) {
                // qrReady is restored even when detached, before the isAdded check.
                qrReady = true;
                if (!isAdded()) {
                    return;
                }
                qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshAnimation();
                // A String failure is a server message shown in a dialog; anything else is treated
                // as a network timeout with a toast.
                if (object instanceof String) {
                    DialogUtils.showMessageDialog(activity, (String) object, null);
                } else {
                    PingbackUtils.sendClick("psprt_timeout", getPingbackBlock());
                    ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void showQrCode(final String qrToken) {
        // The token becomes an image URL through PassportHelper.buildQrUrl with the login type;
        // polling starts only after the image has actually been displayed.
        qrImageView.setImageUri(PassportHelper.buildQrUrl("220", qrToken, getLoginType()), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (!isAdded()) {
                    return;
                }
                hideRefreshAnimation();
                startQrPolling(qrToken);
                if (firstQrShow) {
                    PingbackUtils.sendClick("psprt_qrcode", getPingbackBlock());
                    firstQrShow = false;
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                qrReady = true;
                if (!isAdded()) {
                    return;
                }
                qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshAnimation();
                // A null throwable is logged as the literal "nul".
                String exceptionMsgTips = throwable != null ? throwable.toString() : "nul";
                PsdkLog.log(getPageTag(), exceptionMsgTips);
            }
        });
    }

    /**
     * 60秒定时刷新
     */
    private void startQrPolling(final String qrToken) {
        // A new Handler per cycle lets checkScanStatus tell replies from this cycle apart from
        // those started before a refresh.
        tipText.setVisibility(View.VISIBLE);
        refreshHandler = new Handler();
        scheduleRefresh();
        scheduleScanCheck(qrToken);
    }

    private void scheduleRefresh() {
        // Does nothing if polling was cancelled first; when it fires, the 60-second task restarts
        // the whole cycle with a new token.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PingbackUtils.sendClick("psprt_qrcodechg", getPingbackBlock());
                    refreshQrCode();
                }
            }, 60 * 1000);
        }
    }

    /**
     * 检查二维码扫描状态
     *
     * @param qrToken token
     */
    private void scheduleScanCheck(final String qrToken) {
        // Posts a single check 2 seconds ahead; the next one is scheduled only from the failure
        // callback, so checks never overlap.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkScanStatus(qrToken);
                }
            }, 2 * 1000);
        }
    }

    /**
     * 检查扫描状态
     * 登录成功->登录
     * P01006-扫描中
     *
     * @param qrToken token
     */
    private void checkScanStatus(final String qrToken) {
        // Captures the Handler current when the request is sent; if a refresh or cancel has
        // replaced it by the time the reply arrives, the failure path stops instead of
        // rescheduling.
        final Handler pollHandler = refreshHandler;
        QrLoginApi.checkQrStatus(qrToken, new RequestCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                // Cancels both pending tasks before the isAdded check, so the 60-second refresh
                // cannot fire after a successful scan even when the dialog is gone.
                cancelTimers();
                if (!isAdded()) {
                    return;
                }
                loginWithToken(authCode);
            }

            @Override
            public void onFailure(Object object) {
                if (!isAdded() || pollHandler != refreshHandler) {
                    return;
                }
                // P01006 means scanned but not yet confirmed; every other failure, network errors
                // included, only retries in 2 seconds.
                if (object instanceof String && "P01006".equals(object)) {
                    //扫码完成状态
                    //切换UI到扫码成功
                    qrProgressView.setVisibility(View.GONE);
                    scanSuccessView.setVisibility(View.VISIBLE);
                    scanned = true;//扫码完成标记id
                    if (firstScan) {
                        firstScan = false;
                        PingbackUtils.sendShow(getPingbackBlock());
                    }
                    // Shares the scanned state through the LoginFlow singleton, which the
                    // back-to-scan button clears again.
                    LoginFlow.getInstance().setScanState(true);
                }
                //继续 retry
                scheduleScanCheck(qrToken);
            }
        });
    }

    /**
     * Removing every callback and nulling the field both stops pending tasks and turns
     * scheduleRefresh and scheduleScanCheck into no-ops until startQrPolling creates a new
     * Handler.
     */
    private void cancelTimers() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    private void loginWithToken(String authCode) {
        activity.showLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportApi.loginByQrToken(authCode, new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                // Page tracking ends before the isAdded check, so it is recorded even when the
                // dialog has gone.
                PageTracker.endPage(getPageTag());
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A page-from of al_hriskqr takes precedence; otherwise the choice follows
                // getPageTag, which here returns LoginByQRCodeUI, so mbaqrlgnok is sent.
                if ("al_hriskqr".equals(LoginFlow.getInstance().getPageFrom())) {
                    PingbackUtils.sendShow("al_hriskqr_lgnok");
                } else if ("LoginByQRCodeUI".equals(getPageTag())) {
                    PingbackUtils.sendShow("mbaqrlgnok");
                } else if ("PhoneVerifyQRCodeUI".equals(getPageTag())) {
                    PingbackUtils.sendShow("psprt_xsbqrok");
                }
                dismissAll();
            }

            @Override
            public void onFailure(String code, String reason) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The server's error code goes into the error pingback, and its reason is shown to
                // the user in a dialog.
                PingbackUtils.sendError(getPingbackBlock(), new String[]{code});
                DialogUtils.showMessageDialog(activity, reason, null);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_timeout", getPingbackBlock());
                ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    @Override
    protected void showLoading() {
        activity.showLoadingBar(null);
    }

    @Override
    protected void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onCancel() {
        dismissAll();
    }

    private String getPageTag() {
        return "LoginByQRCodeUI";
    }

    private String getPingbackBlock() {
        return "";
    }

    /**
     * Feeds both the QR URL and the type choice in refreshQrCode, where type 2 switches the
     * request type to "1".
     */
    protected int getLoginType() {
        return 0;
    }
}
