/*
 * Collects the SMS verification code sent to a phone number and passes it to the account operation
 * the page was opened for. That operation may be login or registration, binding, unbinding or
 * changing a phone, identity or device checks, or one of the finger flows. The phone, area code,
 * actionVcode and inspect flags come from the activity's transform data on first creation, or from
 * the saved-instance bundle after recreation. actionVcode then picks the submit path in
 * submitByAction, the follow-up in onNextAction, the statistics page and the scene type. When
 * input is complete, onInputComplete joins the digits into smsCode, shows the loading bar and
 * dispatches. Most request callbacks then return early if the fragment is detached, dismiss the
 * loading bar, post message 2 to smsHandler on failure, and either reset the inputs or open the
 * next page.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.InspectHelper;
import com.iqiyi.passportsdk.PassportPrefs;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.sms.ChangePhoneCallback;
import com.iqiyi.passportsdk.listener.PhoneCheckCallback;
import com.iqiyi.passportsdk.manager.SmsCodeCallback;
import com.iqiyi.passportsdk.utils.LoginTypeRecorder;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import org.velreren.context.utils.AppVariantUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.lite.SmsCodeView;
import com.iqiyi.pbui.lite.SmsHandler;
import com.iqiyi.pbui.lite.SmsInputCallback;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.utils.StatisticsUtil;
import com.iqiyi.pui.PassportUiHelper;
import com.iqiyi.pui.dialog.DialogHelper;
import com.iqiyi.pui.dialog.ListItemDialog;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import com.iqiyi.pui.login.finger.FingerHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PsdkUtils;

/**
 * Implements SmsInputCallback, so the code view can report a complete entry, a resend tap and a
 * keyboard request. Implements SmsHandler.SmsHandlerCallback, so the handler can update the resend
 * button through updateCountdown and resetSendButton.
 */
public class PhoneVerifySmsCodeUI extends AbsMultiAccountUI implements SmsInputCallback,
SmsHandler.SmsHandlerCallback {
    /**
     * 区域码
     */
    private String areaCode = "";
    /**
     * Starts empty. It is filled from the transform data or the saved state and written back in
     * onSaveInstanceState, so it survives recreation together with the phone number.
     */
    private String areaName = "";


    /**
     * 手机号
     */
    private String phoneNumber;

    /**
     * Read from the arguments and carried through onSaveInstanceState and onViewCreated. Keep both
     * sides in step if its key changes.
     */
    private boolean isBaseLine = false;
    /**
     * Rebuilt from the input boxes on every onInputComplete, so it always holds the latest entry.
     * It is read by the verify, bind, change and login requests and by the FingerHelper calls.
     */
    private String smsCode;//用户输入的验证码
    /**
     * Created in initViews. Every method that touches the code boxes, resend view or phone label
     * depends on initViews having run first in onViewCreated.
     */
    private SmsCodeView smsView;

    /**
     * Built at field initialisation with this page as its callback, so it exists before any view
     * is created. Messages 1 and 2 are posted to it from the send and failure paths.
     */
    private SmsHandler smsHandler = new SmsHandler(this);
    /**
     * Holds the listener returned by addKeyboardListener, because the same instance has to be
     * handed back to removeKeyboardListener in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Tears down what onViewCreated set up: the keyboard listener that repositions problemsView,
     * and any pending message 1 on smsHandler. Otherwise these could still reach smsView after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.iqiyi.psdk.base.LoginRequestHelper.getInstance().removeKeyboardListener(mActivity, layoutListener);
        smsHandler.removeMessages(1);
    }

    /**
     * Shows the remaining seconds in the resend view and disables it while counting. For example,
     * seconds = 42 formats the remain-counter string with 42 and leaves the button unclickable.
     */
    @Override
    public void updateCountdown(int seconds) {
        smsView.resendView.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, seconds));
        smsView.resendView.setEnabled(false);
    }

    /**
     * Restores the get-code label and re-enables the resend view, so onResend can be triggered
     * again.
     */
    @Override
    public void resetSendButton() {
        smsView.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.resendView.setEnabled(true);
    }


    /**
     * Must run after mContentView is assigned, because SmsCodeView and the problems link are
     * looked up in it. It must also run before initPhoneData and scheduleRecheck, which use
     * smsView.
     */
    private void initViews() {
        smsView = new SmsCodeView(mContentView, this);

        problemsView = (TextView) mContentView.findViewById(R.id.tv_problems);
        problemsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full help dialog is only offered when interflow is available or the app is
                // the main variant. Otherwise a plain message dialog with a no-op dismiss listener
                // is shown.
                if (InterflowHelper.isInterflowAvailable(mActivity) || AppVariantUtils.isMainApp(mActivity)) {
                    showProblemDialog();
                } else {
                    com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, getString(R.string.psdk_phone_my_account_no_sms_tip),
                            new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            }
        });
        // Registers a keyboard listener and keeps its handle for removal in onDestroyView.
        layoutListener = com.iqiyi.psdk.base.LoginRequestHelper.getInstance().addKeyboardListener(mActivity,
                new com.iqiyi.passportsdk.model.KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean show) {
                // Fresh layout params are built on every change, so the bottom margin falls back
                // to 0 when the keyboard hides. When it shows, the link sits 20 px less than the
                // keyboard height above the bottom; for example, a height of 800 gives a margin of
                // 780.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (show) {
                    params.bottomMargin = com.iqiyi.psdk.base.LoginRequestHelper.getInstance().getKeyboardHeight(mActivity) - 20;
                }
                problemsView.setLayoutParams(params);
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
            }
        });

    }


    /**
     * 问题和帮助
     */
    private ListItemDialog problemDialog;
    /**
     * The help link at the bottom of the layout. It is moved by the keyboard listener and opens
     * showProblemDialog or a message dialog when tapped.
     */
    private TextView problemsView;

    /**
     * The dialog is created lazily, once per fragment instance. Its item list is fixed by
     * actionVcode at that moment and is reused on later taps.
     */
    private void showProblemDialog() {
        if (problemDialog == null) {
            problemDialog = new ListItemDialog(mActivity);
            // actionVcode 1 and 2 use the verify3 item array; every other value uses verify2. The
            // click handler below must use the same split so positions map to the right action.
            if (actionVcode == 2 || actionVcode == 1) {
                problemDialog.setItems(mActivity.getResources().getStringArray(
                        R.array.psdk_account_problems_verify3));
            } else {
                problemDialog.setItems(mActivity.getResources().getStringArray(
                        R.array.psdk_account_problems_verify2));
            }
            problemDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemDialog.dismissDialog();
                    // Maps tapped positions by the same actionVcode test. For 1 or 2: position 0
                    // shows the SMS delay tip, 1 opens help and 2 opens help. For other values: 0
                    // starts the appeal, 1 shows the delay tip and 2 opens help. Unknown positions
                    // do nothing.
                    switch (position) {
                    case 0: {
                        if (actionVcode == 2 || actionVcode == 1) {
                            showSmsDelayTips();
                        } else {
                            handleAppeal();
                        }
                        break;
                    }
                    case 1: {
                        if (actionVcode == 2 || actionVcode == 1) {
                            openHelp();
                        } else {
                            showSmsDelayTips();
                        }
                        break;
                    }
                    case 2: {
                        openHelp();
                        break;
                    }
                    default:
                        break;
                    }
                }
            });

        }

        problemDialog.showDialog();

        PingbackUtils.sendClick("psprt_help", getStatisticsPage());
    }

    /**
     * Records the appeal click, then opens the appeal page only when PsdkUtils allows it.
     * Otherwise it falls back to the general help page.
     */
    private void handleAppeal() {
        PingbackUtils.sendClick("psprt_appeal", getStatisticsPage());
        if (PsdkUtils.canAppeal()) {
            PsdkUtils.openAppeal();
        } else {
            com.iqiyi.passportsdk.PassportApi.getInstance().openHelp(mActivity);
        }
    }

    /**
     * The pingback is sent before the isAdded check, so the click is counted even if the fragment
     * has already been detached and no toast is shown.
     */
    private void showSmsDelayTips() {
        PingbackUtils.sendClick("psprt_smsdelay", getStatisticsPage());
        if (!isAdded()) {
            return;
        }
        ToastUtils2.show(mActivity, R.string.psdk_sms_over_reg_tips);
    }

    /**
     * Sends the help click pingback and opens the passport help page through PassportApi.
     */
    private void openHelp() {
        PingbackUtils.sendClick("psprt_help", getStatisticsPage());
        com.iqiyi.passportsdk.PassportApi.getInstance().openHelp(mActivity);
    }

    /**
     * Used for actionVcode 6 when inspectFlag is false. On success it hands off to
     * continueAfterVerify. On failure, a String response is treated as a server message: it is
     * toasted and the inputs are reset. Any other failure value is counted as a timeout and shown
     * in the network-failure dialog.
     */
    private void verifyPhoneCode() {
        PassportUiHelper.getInstance().verifyPhoneCode(smsCode, areaCode, phoneNumber, new RequestCallback() {

            @Override
            public void onSuccess(Object response) {
                handleSuccess((Void) response);
            }

            // Returns early when the fragment is detached, so no dialog or page is opened for a
            // page that has gone.
            public void handleSuccess(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                continueAfterVerify();
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                // The type of the failure object chooses the reset style: a String gets a
                // toast-only reset, anything else gets the blocking dialog.
                if (response instanceof String) {
                    showFailureAndReset((String) response, null);
                } else {
                    PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Passes the activity, area code and phone to PassportUiHelper, which decides where the flow
     * goes after a successful verification.
     */
    private void continueAfterVerify() {
        PassportUiHelper.getInstance().continueAfterVerify(mActivity, areaCode, phoneNumber);
    }

    /**
     * Reached from dispatchByLoginType for login type 1 (false) and 5 (true). It sends the same
     * verifyPhoneCode request as verifyPhoneCode, but on success it opens the trust-device page or
     * the account-protect page with isNeedRefreshData set.
     */
    private void handleSecurityResult(final boolean isTrustDevice) {
        PassportUiHelper.getInstance().verifyPhoneCode(smsCode, areaCode, phoneNumber, new RequestCallback() {

            @Override
            public void onSuccess(Object response) {
                handleSuccess((Void) response);
            }

            public void handleSuccess(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                // Clears the login type to 0 before leaving. A later dispatchByLoginType on this
                // manager then falls to the default verifySmsCode branch instead of repeating this
                // one.
                com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().setLoginType(0);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                if (isTrustDevice) {
                    mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
                } else {
                    mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
                }
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                if (response instanceof String) {
                    showFailureAndReset((String) response, null);
                } else {
                    PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * 验证失败返回的错误处理
     * 
     * @param msg
     *            dialog显示的错误提示信息
     * @param uploadMsg
     *            服务器返回的错误码
     */
    public void showErrorDialog(String msg, final String uploadMsg) {
        // Clears pendingCode and marks every code box enabled and selected at once. The inputs
        // themselves are emptied only when the user taps OK, so the wrong code stays visible
        // behind the dialog.
        smsView.pendingCode = null;
        for (View box : smsView.codeBoxes) {
            box.setEnabled(true);
            box.setSelected(true);
        }

        DialogHelper.showSingleButtonDialog(mActivity, msg, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // uploadMsg is the server error code. It is reported together with "1/1" only when
                // one was given; network failures pass null and send nothing here.
                if (uploadMsg != null) {
                    PingbackUtils.sendError(getStatisticsPage(), new String[]{uploadMsg, "1/1"});
                }
                // The order is: reset the box index, focus the first input, empty every input, set
                // needClear, then post focusTask 650 ms later on delayView. This restarts entry
                // from the first box.
                smsView.currentIndex = 0;//重置step
                smsView.getFirstInput().requestFocus();
                for (EditText edit : smsView.codeInputs) {
                    edit.setText(null);
                }
                smsView.needClear = true; //清空
                smsView.delayView.postDelayed(smsView.focusTask, 650);
            }
        });

    }

    /**
     * 验证失败返回的错误处理，并重置验证码，不弹dialog
     * 
     * @param msg
     *            错误提示信息
     * @param uploadMsg
     *            服务器返回的错误码
     */
    public void showFailureAndReset(String msg, String uploadMsg) {
        // Performs the same reset as showErrorDialog but straight away. The message is shown as a
        // toast instead of waiting for a dialog button.
        smsView.pendingCode = null;
        for (View box : smsView.codeBoxes) {
            box.setEnabled(true);
            box.setSelected(true);
        }
        ToastUtils2.show(mActivity, msg);
        if (uploadMsg != null) {
            PingbackUtils.sendError(getStatisticsPage(), new String[]{uploadMsg, "1/1"});
        }
        smsView.currentIndex = 0;
        smsView.getFirstInput().requestFocus();
        for (EditText edit : smsView.codeInputs) {
            edit.setText(null);
        }
        smsView.needClear = true; //清空
        smsView.delayView.postDelayed(smsView.focusTask, 650);
    }

    /**
     * Called by SmsCodeView when it wants the soft keyboard for a given input; delegates to
     * ProtocolUtils.
     */
    @Override
    public void showKeyboard(View view) {
        com.iqiyi.pbui.util.ProtocolUtils.showKeyboard(view, mActivity);
    }

    /**
     * Set only when the user picks the leave button in the back dialog. After that, back presses
     * return false and are handled normally.
     */
    private boolean backConfirmed;//退出当前界面的确认对话框是否确认过

    /**
     * Returns true to consume a back press while it has not been confirmed, and false for all
     * other keys. The back pingback is sent on every back press, whether or not it was confirmed
     * before.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackUtils.sendClick("psprt_back", getStatisticsPage());//返回按钮
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !backConfirmed) {
            // 弹窗
            if (!isAdded()) {//UI页面飞走的容错判断
                return true;
            }
            com.iqiyi.pui.dialog.PassportDialogs.showDoubleButtonDialog(mActivity, mActivity.getString(R.string.psdk_get_verify_code_back_tip),
                    getString(R.string.psdk_no_wait), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PingbackUtils.sendClick("psprt_cncl", getStatisticsPage());
                            backConfirmed = true;
                            // cancelInspect runs before the page closes, so finger verify info is
                            // cleared first. Any exception from either call is logged and
                            // swallowed, leaving the page open.
                            try {
                                cancelInspect();
                                mActivity.closeCurrentPage();
                            } catch (Exception e) {
                                PsdkLog.log("PhoneVerifyCodeUI", "sendBackKey:" + e.getMessage());
                            }
                        }
                    }, getString(R.string.psdk_wait_again), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PingbackUtils.sendClick("psprt_ok", getStatisticsPage());
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * Clears finger verify info with two empty strings, and only for actionVcode 130.
     */
    private void cancelInspect(){
        if (actionVcode == 130){
            FingerHelper.clearVerifyInfo("", "");
        }
    }

    /**
     * 初始化UI数据，手机号
     * 
     * @param bundle
     */
    private void initPhoneData(Bundle bundle) {
        // Only fills from the bundle when no phone was already read. The bundle passed in is
        // savedInstanceState, which is null on first creation, so there the values from
        // readArguments stand. If readArguments found no Bundle, phoneNumber stays null.
        if (TextUtils.isEmpty(phoneNumber) && bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
        }
        smsView.phoneView.setText(formatPhone());
        // Posts message 1 to smsHandler each time the view is created. pendingCode is cleared
        // afterwards so no stale entry is kept.
        smsHandler.sendEmptyMessage(1);
        smsView.pendingCode = null;
    }

    /**
     * 返回格式化的手机号
     * 
     * @return
     */
    private String formatPhone() {
        // Returns the area code and phone combined by ProtocolUtils for the phone label.
        return ProtocolUtils.formatPhone(areaCode, phoneNumber);
    }

    /**
     * 界面旋转时保存用户输入的信息
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The keys written here must match the ones onViewCreated reads back; a field added to one
        // side needs the other too. smsCode is not saved, so a recreated page starts with no
        // entered code.
        super.onSaveInstanceState(outState);

        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putInt("page_action_vcode", actionVcode);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
    }

    /**
     * Passed to changePhone. On success it also selects page_action_vcode 1 (true) or 2 (false)
     * for the next page.
     */
    private boolean mdeviceChangePhone;

    /**
     * 隐藏的手机号码
     */
    private String hiddenPhoneNum;

    /**
     * Defaults to 0 when the arguments lack the key. In that case submitByAction falls to
     * verifySmsCode, getStatisticsPage returns "bn_input_verification", and the problem dialog
     * uses the verify2 items.
     */
    private int actionVcode;

    /**
     * Selects the InspectHelper send and verify calls over the SmsVerifyManager ones. It is also
     * forwarded to the next pages in several onNextAction branches.
     */
    private boolean inspectFlag;

    /**
     * Only read in handleInspectBind, where it sends an inspect-mode bind or change to
     * InspectionHelper.onSecondInspectSuccess instead of opening the bind or change page.
     */
    private boolean fromSecondInspect; // 标记是否从二次感知流程进来的

    /**
     * Runs after verifySmsCode succeeds, while the loading bar is still showing. Branches that
     * open a page dismiss it here. Branches that start another request leave it for that request's
     * callbacks. The keyboard is hidden first in every case.
     */
    private void onNextAction(int vcode) {
        com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
        switch (vcode) {
            case 2:
            case 7:
                handleInspectBind();
                break;
            case 6:
                // In inspect mode, verification success is reported to InspectionHelper with the
                // hidden number, phone, area code and the stored inspect extra, and no bind
                // request is sent.
                if (inspectFlag) {
                    com.iqiyi.pui.inspection.InspectionHelper.onInspectSuccess(mActivity, hiddenPhoneNum, actionVcode,
                            phoneNumber, areaCode, PassportPrefs.getInspectExtra(), false, getStatisticsPage());
                    break;
                }
                bindPhoneRequest(false);
                break;
            case 8:
            case 11:
                mActivity.dismissLoadingBar();
                // In inspect mode, the modify-password page gets the inspect flag, actionVcode,
                // phone and area code. Otherwise LoginFlow's from-inspect flag is cleared and the
                // page opens with no arguments.
                if (inspectFlag){
                    Bundle cBundle = new Bundle();
                    cBundle.putBoolean("KEY_INSPECT_FLAG", true);
                    cBundle.putInt("page_action_vcode", actionVcode);
                    cBundle.putString("phoneNumber", phoneNumber);
                    cBundle.putString("areaCode", areaCode);
                    mActivity.openUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), cBundle);
                }else{
                    com.iqiyi.passportsdk.login.LoginFlow.getInstance().setFromInspect(false);
                    mActivity.openUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), null);
                }
                break;
            case 9:
                verifyIdentity();
                break;
            // Opens the change-phone page with isMdeviceChangePhone false, forwarding inspectFlag
            // and the hidden number.
            case 12: {
                mActivity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                bundle.putBoolean("isMdeviceChangePhone", false);
                bundle.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
                mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            }
            default:
                bindPhoneRequest(false);
                break;
        }
    }

    /**
     * Only called from onNextAction for actionVcode 2 or 7. Outside inspect mode both bind
     * directly through bindPhoneRequest.
     */
    private void handleInspectBind() {
        if (inspectFlag){
            if (fromSecondInspect){
                com.iqiyi.pui.inspection.InspectionHelper.onSecondInspectSuccess(mActivity, hiddenPhoneNum, phoneNumber,
                        areaCode, actionVcode, false, getStatisticsPage());
            }else{
                mActivity.dismissLoadingBar();

                // Since only 2 and 7 reach here, exactly one of these opens a page: 7 goes to
                // change phone and 2 goes to bind phone.
                if (actionVcode == 7) {
                    openChangePhone();
                } else if (actionVcode == 2) {
                    openBindPhone();
                }
            }
        }else{
            bindPhoneRequest(false);
        }
    }

    /**
     * 打开修改绑定手机
     */
    private void openChangePhone() {
        // Always passes inspect mode and vcode 7, whatever this page's own flags are.
        Bundle cBundle = new Bundle();
        cBundle.putBoolean("KEY_INSPECT_FLAG", true);
        cBundle.putInt("page_action_vcode", 7);
        mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), cBundle);
    }

    /**
     * 打开手机绑定界面
     */
    private void openBindPhone() {
        // Always passes vcode 2 and inspect mode to the bind page.
        Bundle cBundle = new Bundle();
        cBundle.putInt("page_action_vcode", 2);
        cBundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), cBundle);
     }

    /**
     * Used for actionVcode 9 after the SMS code has been verified. If PhoneVerification asks for
     * further verification, it is started with the same phone. A result code "G00000" continues to
     * startSecondInspect. Any other non-empty code shows the message and finishes the activity
     * when the dialog is dismissed. An empty code is treated as a network failure and only toasts.
     */
    private void verifyIdentity() {
        final com.iqiyi.pui.verification.PhoneVerification verfication = new com.iqiyi.pui.verification.PhoneVerification();
        verfication.checkPhone(areaCode, phoneNumber, new com.iqiyi.pui.verification.PhoneVerificationCallback() {
            @Override
            public void onNeedVerify(String sms) {
                verfication.startVerify(mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onResult(String code, String msg) {
                mActivity.dismissLoadingBar();
                if ("G00000".equals(code)) {
                    startSecondInspect();
                }else{
                    if(!TextUtils.isEmpty(code)){
                        com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mActivity.finish();
                            }
                        });
                    }else{
                        ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }

        });

    }

    /**
     * Opens page 6000 with from_second_inspect set and the current phone and area code. These are
     * the same keys readArguments reads.
     */
    private void startSecondInspect(){
        Bundle cBundle = new Bundle();
        cBundle.putBoolean("from_second_inspect", true);
        cBundle.putString("areaCode", areaCode);
        cBundle.putString("phoneNumber", phoneNumber);
        mActivity.openUIPage(6000, cBundle);
    }

    /**
     * Used for actionVcode 3. On success the login type and login way are saved before the isAdded
     * check, so they persist even if the page is gone. Only the UI steps are skipped.
     */
    private void verifyXsbSms(){
        PingbackUtils.sendClick("xsb_sryzm_wcbd","xsb_sryzm");
        com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().verifyXsbSmsCode(areaCode, phoneNumber, smsCode,
                new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                LoginTypeRecorder.save("LoginByPhoneUI");
                PassportPrefs.setLoginWay(0);
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);

                goAfterLogin();
                PingbackUtils.sendShow("xsb_dlcg");
            }

            @Override
            public void onFailure(String code, String msg) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                // This sends one error pingback. showFailureAndReset then sends a second with the
                // same code and "1/1".
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                showFailureAndReset(msg, code);
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Shows the keyboard on the first input 100 ms after the view is set up, rather than in the
     * same pass.
     */
    private void scheduleRecheck(){
        smsView.getFirstInput().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.iqiyi.pbui.util.ProtocolUtils.showKeyboard(smsView.getFirstInput(), mActivity);
            }
        }, 100);
    }

    /**
     * Answers the base class hook by starting finger login on the activity.
     */
    @Override
    protected void proceedToNext() {
        FingerHelper.startFingerLogin(mActivity);
    }

    /**
     * Picks the pingback page from actionVcode. For 9 it also consults LoginFlow, checking online
     * login before account login; for example, 9 from an online login gives "ol_verification_sms".
     * Values not listed, including 0, give "bn_input_verification".
     */
    @Override
    protected String getStatisticsPage() {

        if (actionVcode == 5) {
            return "resl_input_verification";
        }else if(actionVcode == 4) {
            return "sl_input_verification";
        }else  if (actionVcode == 1) {
            return "input_verification";
        } else if (actionVcode == 3) {
            return "xsb_sryzm";
        } else if (actionVcode == 9) {
            if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().isFromOnlineLogin()) {
                return "ol_verification_sms";
            } else if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().isFromAccountLogin()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        } else if (actionVcode == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    /**
     * Each caller here passes false for isUnicomAph, and the extra argument is always an empty
     * string. On success it toasts the bind success and moves on through goAfterLogin.
     */
    private void bindPhoneRequest(boolean isUnicomAph) {
        com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().bindPhone(isUnicomAph, areaCode, phoneNumber, smsCode, "",
                new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();

                com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                ToastUtils2.show(mActivity, R.string.psdk_phone_my_account_bind_success);
                goAfterLogin();
            }

            @Override
            public void onFailure(String code, String msg) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                smsHandler.sendEmptyMessage(2);
                // For "P00183" only the server message is shown in a plain dialog and the inputs
                // are left as they are. Any other code resets them through showErrorDialog, which
                // also reports the code when OK is tapped.
                if ("P00183".equals(code)) {
                    com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, msg, null);
                } else {
                    showErrorDialog(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * The checks run in order. Register type 2 opens the edit-personal-info page; failing that,
     * login state -2 opens the under-login page; otherwise the activity is finished.
     */
    private void goAfterLogin() {
        com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
        if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().getRegisterType() == 2) {
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), null);
        } else if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().getLoginState() == -2) {
            mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Used for resends in inspect mode. On a successful send it clears the inputs, resets the
     * index to 0 and shows the keyboard, but it does not set needClear or post message 2.
     */
    private final SmsCodeCallback smsCallback = new SmsCodeCallback() {
        @Override
        public void onSmsSent() {
            if(!isAdded()){
                return;
            }
            mActivity.dismissLoadingBar();
            ToastUtils2.show(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            smsView.currentIndex = 0;
            for (EditText editText : smsView.codeInputs) {
                editText.setText(null);
            }
            com.iqiyi.pbui.util.ProtocolUtils.showKeyboard(smsView.getFirstInput(), mActivity);
        }

        // Over-limit only toasts and counts the event; it does not post message 2 to smsHandler,
        // unlike the failure and timeout paths.
        @Override
        public void onOverLimit() {
            if(!isAdded()){
                return;
            }
            mActivity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", getStatisticsPage()); // 短信发送超限
            ToastUtils2.show(mActivity, getString(R.string.psdk_sms_over_limit_tips));
        }

        @Override
        public void onSmsFailed(String code, String msg) {
            if(!isAdded()){
                return;
            }
            mActivity.dismissLoadingBar();
            PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
            smsHandler.sendEmptyMessage(2);
            DialogHelper.showCodeErrorDialog(mActivity, msg, code, getStatisticsPage());
        }

        @Override
        public void onTimeout() {
            if(!isAdded()){
                return;
            }
            mActivity.dismissLoadingBar();
            smsHandler.sendEmptyMessage(2);
            //网络超时
            PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
            ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

    };

    /**
     * Used for non-inspect resends and for the token-based send in onActivityResult. It differs
     * from smsCallback in how it handles failure codes and over-limit.
     */
    private SmsCodeCallback verifyCallback = new SmsCodeCallback() {

        @Override
        public void onSmsSent() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            ToastUtils2.show(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            smsView.currentIndex = 0;
            for (EditText editText : smsView.codeInputs) {
                editText.setText(null);
            }
            com.iqiyi.pbui.util.ProtocolUtils.showKeyboard(smsView.getFirstInput(), mActivity);
        }

        @Override
        public void onSmsFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
            smsHandler.sendEmptyMessage(2);
            // getLevel is only evaluated when the code is "P00223", because the && short-circuits,
            // so the verify info is read only on that path. A level of 3 falls through to the
            // generic error dialog.
            com.iqiyi.passportsdk.bean.VerifyInfo loginResponse =
                    com.iqiyi.passportsdk.login.LoginFlow.getInstance().getVerifyInfo();
            // "P00223" below level 3 starts a further verification with type 2 and the verify
            // token. "P00421" and "P00422" show a single-button dialog, each with its own show and
            // click pingbacks. Any other code goes to showCodeErrorDialog.
            if ("P00223".equals(code) && loginResponse.getLevel() != 3) {
                com.iqiyi.pui.inspection.InspectionJumper.startVerification(mActivity, mActivity.getCurrentPage(), 2,
                        loginResponse.getToken(), getSceneType());
            } else if ("P00421".equals(code)) {
                DialogHelper.showSingleButtonDialog(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 确定
                        PingbackUtils.sendClick("psprt_P00421_1/1", getStatisticsPage());
                    }
                });
                PingbackUtils.sendShow("ver_versmstop");
            } else if ("P00422".equals(code)) {
                DialogHelper.showSingleButtonDialog(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 确定
                        PingbackUtils.sendClick("psprt_P00422_1/1", getStatisticsPage());
                    }
                });
                PingbackUtils.sendShow("ver_vercounttop");
            } else {
                DialogHelper.showCodeErrorDialog(mActivity, msg, code, getStatisticsPage());
            }
        }

        @Override
        public void onTimeout() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            smsHandler.sendEmptyMessage(2);
            //网络超时
            PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
            ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onOverLimit() {
            if(!isAdded()){
                return;
            }
            mActivity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", getStatisticsPage()); // 短信发送超限
            // Inspect mode toasts the resolved string and sends a show pingback that depends on
            // whether actionVcode is 9. Outside inspect mode the same resource is toasted by id
            // with no extra pingback.
            if (inspectFlag) {
                ToastUtils2.show(mActivity, getString(R.string.psdk_sms_over_limit_tips));
                if (actionVcode == 9) {
                    PingbackUtils.sendShow("ver_smstop");
                } else {
                    PingbackUtils.sendShow("sxdx_dxsx");
                }
            } else {
                ToastUtils2.show(mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };


    /**
     * Request code 1 with RESULT_OK binds by token. Code 1 with any other result returns to the
     * under-login page with a failure toast. Code 2 with RESULT_OK requests a new SMS using the
     * returned token. Code 2 with any other result does nothing. The values 1 and 2 match those
     * passed to openVerifyPage and InspectionJumper.startVerification in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A null Intent yields a null token, which is passed on unchanged.
            String token = data != null ? data.getStringExtra("token") : null;
            bindPhoneWithToken(token);
        } else if (requestCode == 1) {
            mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
            ToastUtils2.show(mActivity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            smsHandler.sendEmptyMessage(1);

            String token = data != null ? data.getStringExtra("token") : null;

            com.iqiyi.passportsdk.manager.PassportRequestManager.getInstance().requestSmsCodeWithToken(getSceneType(), phoneNumber,
                    areaCode, token, verifyCallback);
        }
    }

    /**
     * Every outcome ends on the under-login page. Success, server failure and network failure
     * differ only in the toast and pingback.
     */
    private void bindPhoneWithToken(String token) {
        mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().bindPhoneByToken(areaCode, phoneNumber, token,
                new AuthCodeCallback() {

            @Override
            public void onSuccess() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
                ToastUtils2.show(mActivity, R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailure(String code, String msg) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
                ToastUtils2.show(mActivity, msg);
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Used for actionVcode 7 outside inspect mode. On success it opens the under-login page with
     * the new phone and page_action_vcode 1 or 2, depending on mdeviceChangePhone.
     */
    private void changePhoneVerify() {
        PassportUiHelper.getInstance().changePhone(mdeviceChangePhone, smsCode, areaCode, phoneNumber, new ChangePhoneCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, getString(R.string.psdk_account_changephone_setsuccuss));
                Bundle cBundle = new Bundle();
                cBundle.putString("areaCode", areaCode);
                cBundle.putString("phoneNumber", phoneNumber);
                if (mdeviceChangePhone) {
                    cBundle.putInt("page_action_vcode", 1);
                } else {
                    cBundle.putInt("page_action_vcode", 2);
                }
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), cBundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                // "P00159" shows the message, and on dismiss sends a click, hands the conflict to
                // PsdkUtils and finishes the activity. "P00183" only shows the message. Other
                // codes toast and reset the inputs.
                if ("P00159".equals(code)) {
                    com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PingbackUtils.sendClick("psprt_P00159_1/1", getStatisticsPage());
                            PsdkUtils.handlePhoneConflict(mActivity);
                            mActivity.finish();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, msg, null);
                } else {
                    showFailureAndReset(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                smsHandler.sendEmptyMessage(2);
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            // Does not check isAdded. It dismisses the loading bar and opens the verify page from
            // the current page with value 1.
            @Override
            public void onNeedVerify() {
                mActivity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_P00913", getStatisticsPage());
                PsdkUtils.openVerifyPage(mActivity, mActivity.getCurrentPage(), 1);
            }
        });
    }

    /**
     * Reads the arguments the activity hands over, and only when they are a Bundle. Phone and area
     * code default to empty strings, while areaName and hiddenPhoneNum default to null and
     * actionVcode to 0. If no Bundle is present every field keeps its initial value, leaving
     * phoneNumber null.
     */
    private void readArguments(){
        Object obj = mActivity.getTransformData();
        if (obj != null && obj instanceof Bundle) {
            Bundle pageData = (Bundle) obj;
            phoneNumber = pageData.getString("phoneNumber", "");
            areaCode = pageData.getString("areaCode", "");
            areaName = pageData.getString("areaName");
            hiddenPhoneNum = pageData.getString("psdk_hidden_phoneNum");
            inspectFlag = pageData.getBoolean("KEY_INSPECT_FLAG", false);
            isBaseLine = pageData.getBoolean("isBaseLine", false);
            mdeviceChangePhone = pageData.getBoolean("isMdeviceChangePhone", false);
            actionVcode = pageData.getInt("page_action_vcode");
            fromSecondInspect = pageData.getBoolean("from_second_inspect");
        }
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyCodeUI";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_code;
    }

    /**
     * Saved state takes priority over the transform data. The order of the setup calls matters:
     * initViews builds smsView, which initPhoneData and scheduleRecheck then use, and the
     * multi-account view is set up last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContentView = view;
        if (savedInstanceState == null) {
            readArguments();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            actionVcode = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
        }

        initViews();
        initPhoneData(savedInstanceState);
        scheduleRecheck();
        initMultiAccountView();
    }

    /**
     * Dispatches the entered code by actionVcode. The FingerHelper calls receive this page and
     * smsHandler so they can report back through the same reset and countdown paths. Codes 6 and 7
     * use the generic verifySmsCode in inspect mode and their own requests otherwise. Unlisted
     * values go to verifySmsCode.
     */
    private void submitByAction(int vcode) {
        switch (vcode) {
            case 1:
            case 4:
            case 5:
                checkPhoneRegistered();
                break;
            case 9:
                dispatchByLoginType();
                break;
            case 141:
                FingerHelper.checkSmsCode(mActivity, smsCode, this, smsHandler);
                break;
            case 3:
                verifyXsbSms();
                break;
            case 6:
                if (inspectFlag) {
                    verifySmsCode();
                } else {
                    verifyPhoneCode();
                }
                break;
            case 7:
                if (inspectFlag) {
                    verifySmsCode();
                } else {
                    changePhoneVerify();
                }
                break;
            case 13:
                // Finger login registers a new account with the code; otherwise the code is used
                // to log in.
                if (com.iqiyi.passportsdk.login.LoginFlow.getInstance().isFingerLogin()) {
                    FingerHelper.verifyCodeAndRegister(mActivity, smsCode, this, smsHandler);
                } else {
                    FingerHelper.verifyCodeAndLogin(mActivity, smsCode, this, smsHandler);
                }
                break;
            case 14: {
                // Uses the token held by SmsVerifyManager from an earlier step, together with the
                // entered code.
                String token = com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().getToken();
                FingerHelper.verifyCodeWithToken(mActivity, token, smsCode, this, smsHandler);
                break;
            }
            case 18:
            case 19:
            case 20:
            case 21:
                bindOrUnbindPhone(vcode);
                break;
            case 130:
                FingerHelper.verifyBindCode(mActivity, smsCode, this, smsHandler);
                break;
            case 131:
                FingerHelper.verifyChangeCode(mActivity, smsCode, this, smsHandler);
                break;
            default:
                verifySmsCode();
                break;
        }
    }

    /**
     * Only actions 18 to 21 reach here. On success 18 and 19 toast the bind message and 20 and 21
     * the unbind message, then page 6007 opens. A String failure is toasted and the inputs reset;
     * any other failure is treated as a network error.
     */
    private void bindOrUnbindPhone(final int action) {
        PassportUiHelper.getInstance().bindOrUnbindPhone(action, smsCode, areaCode, phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((Void) response);
            }

            public void handleSuccess(Void response) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                if (action == 18 || action == 19) {
                    //绑定（设置绑定手机）
                    ToastUtils2.show(mActivity, R.string.psdk_phone_my_account_bind_success);
                } else {//解绑
                    ToastUtils2.show(mActivity, R.string.psdk_phone_my_account_unbind_success);
                }
                mActivity.openUIPage(6007, null);
            }

            @Override
            public void onFailure(Object response) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                if (response instanceof String) {
                    showFailureAndReset((String) response, null);
                } else {
                    PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * smsCode is reset to empty and rebuilt from every input in order. For example, inputs "4",
     * "8", "1" and "9" give "4819". Stale digits from an earlier try cannot leak in.
     */
    @Override
    public void onInputComplete() {
        smsView.pendingCode = null;
        PingbackUtils.sendClick("iv_sent", getStatisticsPage());//确定
        mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // 再次拼接字符串，重新输入验证码后，取到的是最新的值
        smsCode = "";
        for (EditText editText : smsView.codeInputs) {
            smsCode += editText.getText().toString();
        }

        submitByAction(actionVcode);
    }

    /**
     * Records the resend click, then sends a new code.
     */
    @Override
    public void onResend() {
        PingbackUtils.sendClick("iv_resent", getStatisticsPage());
        resendSmsCode();
    }

    /**
     * Shows the loading bar and posts message 1 before the request is sent. Inspect mode sends
     * through InspectHelper with the SmsCodeManager auth token and smsCallback; otherwise
     * PassportRequestManager is used with verifyCallback.
     */
    private void resendSmsCode() {
        mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        smsHandler.sendEmptyMessage(1);
        if (inspectFlag) {
            InspectHelper.sendSmsCode(phoneNumber, com.iqiyi.passportsdk.sms.SmsCodeManager.getInstance().getAuthToken(),
                    getSceneType(), areaCode, smsCallback);
        } else {
            com.iqiyi.passportsdk.manager.PassportRequestManager.getInstance().requestSmsCode(getSceneType(), phoneNumber, areaCode,
                    verifyCallback);
        }
    }

    /**
     * On success the loading bar is left up and onNextAction continues the flow. A server failure
     * resets through the blocking dialog, while a network failure resets with a toast only.
     */
    private void verifySmsCode() {
        AuthCodeCallback callback = new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                smsHandler.sendEmptyMessage(2);
                ToastUtils2.show(mActivity,R.string.psdk_phone_my_account_vcode_success);
                onNextAction(actionVcode); //进入下一步
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                smsHandler.sendEmptyMessage(2);
                showErrorDialog(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                smsHandler.sendEmptyMessage(2);
                showFailureAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // Inspect mode verifies with the code alone. Otherwise area code, phone and scene type are
        // sent too.
        if (inspectFlag){
            InspectHelper.verifySmsCode(smsCode, callback);
        }else{
            com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().verifySmsCode(areaCode, smsCode, phoneNumber,
                    getSceneType(), callback);
        }
    }

    /**
     * Used for actionVcode 1, 4 and 5. On success, the returned token and the new-account flag go
     * straight to loginWithPhoneCode. For vcode 1 with an existing account, a show pingback is
     * sent first.
     */
    private void checkPhoneRegistered() {
        com.iqiyi.passportsdk.PassportHelper.checkPhoneCode(getSceneType(), areaCode, phoneNumber, smsCode, new PhoneCheckCallback() {
            @Override
            public void onSuccess(String token, boolean isNewAccount) {
                if(actionVcode == 1 && !isNewAccount){
                    PingbackUtils.sendShow("ar_alreadyreg");//手机号已经注册
                }
                loginWithPhoneCode(token, isNewAccount);
            }

            @Override
            public void onFailure(String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                // For messages starting with "P00182", the text after the first '#' is shown in a
                // dialog; for example, "P00182#abc" shows "abc". With no '#', indexOf returns -1
                // and substring(0) shows the whole message.
                if (!TextUtils.isEmpty(msg) && msg.startsWith("P00182")) {
                    int index = msg.indexOf("#");
                    String text = msg.substring(index + 1);
                    com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, text, null);
                } else {
                    showFailureAndReset(msg, null);
                }
            }

            // onError only shows the message dialog and does not reset the inputs.
            @Override
            public void onError(String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                DialogHelper.showMessageDialog(mActivity, msg,
                    getStatisticsPage());

            }
            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                showFailureAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });

    }

    /**
     * Logs in with the token from checkPhoneRegistered. The new-user flag and the SMS login type
     * are recorded before the isAdded check, so they are kept even when the page has gone.
     */
    private void loginWithPhoneCode(String token, final boolean isNewAccount) {
        com.iqiyi.psdk.base.LoginRequestHelper.loginWithCode(token, new AuthCodeCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                showErrorDialog(msg, code);
            }

            @Override
            public void onSuccess() {
                StatisticsUtil.setLoginNewUser(isNewAccount);
                if (actionVcode == 4 || actionVcode == 5) {
                    LoginTypeRecorder.save("LoginBySMSUI");
                    PingbackUtils.sendShow("mbasmslgnok");
                }
                if (actionVcode == 1) {
                    LoginTypeRecorder.save("LoginBySMSUI");
                }
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The login-success toast is shown only for existing accounts on vcode 1 or 4. A
                // new account on vcode 1 goes to the registration next page when one is set, or
                // finishes with a registration toast. All other cases hand off to
                // checkMultiAccountLogin.
                if (!isNewAccount && (actionVcode == 1 ||
                        actionVcode == 4)) {
                    ToastUtils2.show(mActivity, getString(R.string.psdk_login_success));
                }
                if (actionVcode == 1 && isNewAccount) {
                    PingbackUtils.sendShow("set_pwd");
                    if (PassportUiHelper.getInstance().hasRegisterNextPage()) {
                        PassportUiHelper.getInstance().openRegisterNextPage(mActivity);
                    } else {
                        com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                        ToastUtils2.show(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                        mActivity.finish();
                    }
                } else {
                    com.iqiyi.pbui.util.ProtocolUtils.hideKeyboard(mActivity);
                    checkMultiAccountLogin();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * 通过loginType执行对应的操作
     */
    private void dispatchByLoginType() {
        // Only reached for actionVcode 9. Login type 1 and 5 run handleSecurityResult without and
        // with trust-device, 2 verifies login SMS, 3 verifies device SMS and 4 logs in by account
        // code. Any other value, including the 0 set after a success, uses verifySmsCode.
        int loginType = com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().getLoginType();
        if (loginType == 1) {
            handleSecurityResult(false);
        } else if (loginType == 5) {
            handleSecurityResult(true);
        } else if (loginType == 2) {
            verifyLoginSms();
        } else if (loginType == 3) {
            verifyDeviceSms();
        } else if (loginType == 4) {
            loginByAccountCode();
        } else {
            verifySmsCode();
        }
    }

    /**
     * Hands the activity, phone, code and actionVcode to PassportUiHelper, which carries on from a
     * successful check. A server failure toasts and resets the inputs.
     */
    private void verifyLoginSms() {
        PassportUiHelper.getInstance().verifyLoginSms(mActivity, new AuthCodeCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                showFailureAndReset(msg, code);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onNetworkError() {
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }, phoneNumber, smsCode, actionVcode);
    }

    /**
     * Same shape as verifyLoginSms, but for the device SMS check.
     */
    private void verifyDeviceSms() {
        PassportUiHelper.getInstance().verifyDeviceSms(mActivity, new AuthCodeCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                smsHandler.sendEmptyMessage(2);
                showFailureAndReset(msg, code);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onNetworkError() {
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }, phoneNumber, smsCode, actionVcode);
    }

    /**
     * Works in two steps. The entered code is verified against the LoginFlow account key, which
     * yields a String token, and that token is then used to log in. The login type is reset to 0
     * as soon as the first step succeeds.
     */
    private void loginByAccountCode() {
        final com.iqiyi.passportsdk.account.AccountCodeApi loginApi = new com.iqiyi.passportsdk.account.AccountCodeApi();
        loginApi.verifyCode(com.iqiyi.passportsdk.login.LoginFlow.getInstance().getAccountInfo().accountKey, smsCode, areaCode,
                phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                com.iqiyi.passportsdk.sms.SmsVerifyManager.getInstance().setLoginType(0);
                String token = (String) o;
                loginApi.loginByToken(token, new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                        mActivity.dismissLoadingBar();
                        com.iqiyi.passportsdk.account.AccountCodeData.AccountInfo info =
                                com.iqiyi.passportsdk.login.LoginFlow.getInstance().getAccountInfo();
                        // Falls back to an empty prefix when LoginFlow has no account info, so the
                        // format call always gets a non-null argument.
                        String prefix;
                        if (info != null) {
                            prefix = info.accountName;
                        } else {
                            prefix = "";
                        }
                        ToastUtils2.show(mActivity, String.format(getString(R.string.psdk_use_account_login),
                                prefix));
                        mActivity.finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mActivity.dismissLoadingBar();
                        smsHandler.sendEmptyMessage(2);
                        showErrorDialog(msg, code);
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailure(Object o) {
                // A non-null failure object is taken as a String message, toasted, and the inputs
                // reset. A null one is treated as a network failure.
                if (o != null) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    smsHandler.sendEmptyMessage(2);
                    showFailureAndReset((String) o, null);
                } else {
                    mActivity.dismissLoadingBar();
                    ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Converts actionVcode to the business type through VcodeUtils. This value is sent with every
     * SMS send and verify request that takes a scene type.
     */
    private int getSceneType() {
        return com.iqiyi.pui.util.VcodeUtils.toBizType(actionVcode);
    }

    /**
     * Fills the code boxes from the given text through SmsCodeView.fillText.
     */
    public void showText(String text) {
        smsView.fillText(text);
    }
}
