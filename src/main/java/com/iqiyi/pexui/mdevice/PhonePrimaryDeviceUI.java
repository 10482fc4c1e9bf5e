/*
 * Drives the account page that shows this device's primary-device status and offers the matching
 * actions. The static show entry point checks root status and a bound phone, then maps the
 * server's MdeviceInfo to an integer pageAction through getPageAction and opens the page with it
 * in a Bundle. On creation or re-display the page reads areaCode, phoneNumber and pageAction back
 * from saved state or the host activity, and refreshView resets every view before the switch on
 * pageAction configures one state. Network actions (unbind, cancel, online devices, reload) show a
 * loading bar, check isAdded before touching the UI, and then set pageAction and redraw or open
 * another page.
 */
package com.iqiyi.pexui.mdevice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.helper.MdeviceStatusHolder;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceHelper;
import com.iqiyi.passportsdk.mdevice.MdeviceResultCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.RootChecker;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.util.LayoutUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.WebPageHelper;

/**
 * Fragment-style page hosted by a PUIPageActivity; pageAction, phoneNumber and areaCode are the
 * only state that drives what refreshView draws.
 */
public class PhonePrimaryDeviceUI extends PUIPage
{

    private TextView tvAttention;
    private ImageView pwdImg;
    private ImageView phoneImg;
    private ImageView manageDeviceImg;
    private View diviBelowPhone;
    private View diviBelowPwd;
    private View diviBelowDevice;
    /**
     * 页面来源
     */
    private int pageAction;

    /**
     * Kept so bindViews can look up children after onViewCreated has stored it.
     */
    private View rootView = null;

    private String phoneNumber;
    private String areaCode;
    private TextView submitButton;
    private TextView removeButton;
    private TextView tipBottom;
    /**
     * Captured once from the layout so refreshView can put the bottom tip back after states 4, 7,
     * 12 and 13 replace it with the unbind-attention text.
     */
    private CharSequence tipBottomDefaultText;
    private TextView phoneTitle;
    private TextView primaryDeviceText2;
    private TextView primaryDeviceText1;
    private LinearLayout bottomUnbindLayout;
    /**
     * Row list with dividers, made visible only in state 3; mdeviceCandoHideLayout is the icon
     * strip used by the other states.
     */
    private LinearLayout mdevCandoLayout;
    private TextView notVerifyModifyPhone;
    private TextView notVerifyModifyPwd;
    private TextView manageOnlineDevice;
    private TextView modPhoneText;
    private TextView modPwdText;
    private TextView manageDeviceText;
    private LinearLayout mdeviceCandoHideLayout;

    @Override
    protected int getLayoutId()
    {
        return R.layout.psdk_primarydevice;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;

        // Must run before refreshView, which dereferences every field bound here.
        bindViews();

        // Saved instance state wins over the activity's data; the keys match those written in
        // onSaveInstanceState and in show.
        if (savedInstanceState != null)
        {
            pageAction = savedInstanceState.getInt("page_action_primary");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        else
        {
            // On a first creation the values come from the Bundle that show passed to openUIPage;
            // a missing page_action_primary reads as 0, and refreshView then draws nothing.
            restoreFromActivity();
        }

        refreshView();
        // Applied after refreshView so the layout is adjusted with the final visibilities of this
        // state.
        LayoutUtils.adjustLayout(rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Same keys restoreFromActivity reads, so a recreated page returns to the same state
        // without another request.
        outState.putInt("page_action_primary", pageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the page is shown again it re-reads whatever data the activity currently holds, so
        // an unchanged activity Bundle redraws the old state.
        if (!hidden)
        {
            restoreFromActivity();
            refreshView();
        }
    }

    private void initHelpButton()
    {
        // The cast assumes the host is a PhoneAccountActivity; any other host throws
        // ClassCastException here, on every refreshView call.
        ImageView iv = ((PhoneAccountActivity) mActivity).getTopRightButton();
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help web page for the primary-device feature.
                WebPageHelper.openUrl("https://www.video.example/kszt/mainDevice.html");
            }
        });
    }

    private void bindViews()
    {
        submitButton = rootView.findViewById(R.id.tv_submit);
        phoneTitle = rootView.findViewById(R.id.tv_shoujihao);
        primaryDeviceText1 = rootView.findViewById(R.id.tv_primarydevice_text1);
        primaryDeviceText2 = rootView.findViewById(R.id.tv_primarydevice_text2);
        removeButton = rootView.findViewById(R.id.tv_primarydevice_remove);
        tipBottom = rootView.findViewById(R.id.tv_tip_bottom);
        // Read right after binding, before any refreshView call changes the text.
        tipBottomDefaultText = tipBottom.getText();
        bottomUnbindLayout = rootView.findViewById(R.id.ll_bottom_unbind_mdevice);

        mdevCandoLayout = rootView.findViewById(R.id.ll_mdev_cando);
        notVerifyModifyPhone = rootView.findViewById(R.id.tv_not_verify_modify_phone);
        notVerifyModifyPwd = rootView.findViewById(R.id.tv_not_verify_modify_pwd);
        manageOnlineDevice = rootView.findViewById(R.id.tv_manage_online_device);
        diviBelowPhone = rootView.findViewById(R.id.divi_below_phone);
        diviBelowPwd = rootView.findViewById(R.id.divi_below_pwd);
        diviBelowDevice = rootView.findViewById(R.id.divi_below_device);
        mdeviceCandoHideLayout = rootView.findViewById(R.id.ll_mdevice_cando_hide);
        modPhoneText = rootView.findViewById(R.id.tv_mod_phone);
        modPwdText = rootView.findViewById(R.id.tv_mod_pwd);

        manageDeviceText = rootView.findViewById(R.id.tv_manage_device);
        phoneImg = rootView.findViewById(R.id.img_phone);
        pwdImg = rootView.findViewById(R.id.img_pwd);
        manageDeviceImg = rootView.findViewById(R.id.ima_manage_device);
        tvAttention = rootView.findViewById(R.id.tv_attention);
    }

    /**
     * 进入主设备页面，未绑定手机时提示先绑定
     */
    public static void show(final PUIPageActivity activity, MdeviceInfo mdeviceInfo)
    {
        // Rooted devices are stopped before any lookup; the tips dialog is shown and the page is
        // not opened.
        if (RootChecker.isRooted())
        {
            PassportDialogs.showTipsDialog(activity, activity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }

        String phone = PassportHelper.getUserPhone();
        // Without a bound phone the page is not opened; the confirm button instead leads to the
        // security check with isSetPrimaryDeviceToBind set to true.
        if (TextUtils.isEmpty(phone))
        {
            PassportDialogs.showDoubleButtonDialog(activity,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    activity.getString(R.string.psdk_btn_cancel),
                    null,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            gotoBindPrimaryDevice(activity, true);
                        }
                    }
            );
            return;
        }

        // The phone comes from the logged-in user rather than from mdeviceInfo, while the area
        // code comes from mdeviceInfo.
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", mdeviceInfo.areaCode);
        bundle.putString("phoneNumber", phone);

        // The state is computed now and handed over, so the page needs no extra request to draw
        // its first view.
        bundle.putInt("page_action_primary", getPageAction(mdeviceInfo));

        activity.openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
    }

    /**
     * Maps server info to a page state, checking in-progress operations before the device
     * relation, so an account with an operation in flight never lands in 3, 4, 5 or 2. Example:
     * accountInProcess.status 2 with relation 1 gives 12; status 3 with relation 2 gives 7; a
     * non-null accountInProcess with status 0 falls through to the relation checks. Each value
     * returned here is one handled by refreshView, and 14 is never returned.
     */
    private static int getPageAction(MdeviceInfo mdeviceInfo)
    {
        int pageAction;
        if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.status == 1)
        {
            //设置主设备进行中
            pageAction = 11;
        }
        else if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.status == 2)
        {
            //更换绑定
            pageAction = mdeviceInfo.relation == 1 ? 12 : 13;
        }
        else if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.status == 3)
        {
            //解绑
            pageAction = mdeviceInfo.relation == 1 ? 6 : 7;
        }
        else if (mdeviceInfo.relation == 1)//验证自己手机有关联设备无正在进行中的事务
        {
            pageAction = 3;
        }
        else if (mdeviceInfo.relation == 2)//验证别人手机有关联设备无正在进行中的事务
        {
            pageAction = 4;
        }
        else if (mdeviceInfo.mdeviceStatus == 2)//非关联设备,并设置成功了主设备
        {
            // Side effect: only the last two branches write the shared MdeviceStatusHolder, "1"
            // here and "2" below; every other branch leaves it unchanged.
            MdeviceStatusHolder.getInstance().setMdeviceStatus("1");
            pageAction = 5;
        }
        else//非关联设备,且未设置主设备
        {
            MdeviceStatusHolder.getInstance().setMdeviceStatus("2");
            pageAction = 2;
        }
        return pageAction;
    }



    /**
     * Static so show can call it before the page exists; it always sends the user's email and
     * page_action_vcode 2 to the security-check page.
     */
    private static void gotoBindPrimaryDevice(final PUIPageActivity activity, boolean isSetPrimaryDeviceToBind)
    {
        Bundle bundle = new Bundle();
        bundle.putString("email", PassportHelper.getUserEmail());
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("isSetPrimaryDeviceToBind", isSetPrimaryDeviceToBind);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Redraws the whole page from pageAction, first resetting the shared views to defaults so
     * nothing left over from the previous state survives, then letting one case hide or fill what
     * it needs. It runs on creation, on re-display and after unbind, cancel or reload results.
     */
    private void refreshView()
    {
        initHelpButton();

        // State 0 is the empty page: only the help button is set up, and the views keep whatever
        // they already show.
        if (pageAction == 0)
        {
            return;
        }

        phoneTitle.setVisibility(View.VISIBLE);
        phoneTitle.setText(R.string.psdk_account_primarydevice_account);

        primaryDeviceText1.setVisibility(View.VISIBLE);
        // Texts are cleared so a case that sets no text leaves the view empty instead of keeping
        // text from the previous state.
        primaryDeviceText1.setText(null);

        primaryDeviceText2.setVisibility(View.VISIBLE);
        primaryDeviceText2.setText(null);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(null);
        tvAttention.setVisibility(View.GONE);

        // Default layout: row list hidden, icon strip fully visible; cases then prune it through
        // updateCanDoLayout or hide it outright.
        mdevCandoLayout.setVisibility(View.GONE);
        showMdeviceCandoViews();

        removeButton.setVisibility(View.VISIBLE);
        bottomUnbindLayout.setVisibility(View.GONE);
        // Restores the layout's default tip, undoing the override made by states 4, 7, 12 and 13.
        tipBottom.setText(tipBottomDefaultText);

        switch (pageAction)
        {

            case 2://非关联设备,且未设置主设备
            {
                primaryDeviceText1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                phoneTitle.setText(R.string.psdk_account_primarydevice_account2);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));

                submitButton.setText(R.string.psdk_phone_my_account_primarydevice_set);
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        gotoSetPrimary();
                    }
                });

                // Shows only the capability icons whose features PassportHelper enables.
                updateCanDoLayout();
            }
            break;

            case 3://验证自己手机有关联设备无正在进行中的事务

            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                phoneTitle.setText(R.string.psdk_account_primarydevice_account2);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                submitButton.setVisibility(View.GONE);

                // In this state the icon strip gives way to the tappable row list set up by
                // updateMdevCandoLayout.
                mdeviceCandoHideLayout.setVisibility(View.GONE);
                updateMdevCandoLayout();

                // Click handlers are attached only when MdeviceHelper allows the action;
                // visibility of the same rows is decided separately by the PassportHelper flags in
                // updateMdevCandoLayout.
                if (MdeviceHelper.canChangePhone())
                {
                    notVerifyModifyPhone.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            gotoChangePhone();
                        }
                    });
                }
                if (MdeviceHelper.canChangePwd())
                {
                    notVerifyModifyPwd.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The LoginFlow flag is set before navigating so the change-password
                            // flow knows it started here.
                            LoginFlow.getInstance().setFromMdeviceChangePwd(true);
                            gotoChangePwd();
                        }
                    });
                }
                if (PassportHelper.isManageDeviceEnabled())
                {
                    manageOnlineDevice.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            gotoManageOnlineDevice();
                        }
                    });
                }


                // Only states 3, 4, 7, 12 and 13 show the bottom unbind area, and only state 3
                // keeps the remove button visible and clickable.
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Unbinding needs a confirmation; cancelling the dialog does nothing.
                        PassportDialogs.showDoubleButtonDialog(mActivity, getString(R.string.psdk_account_primarydevice_unbindtext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_btn_OK),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        unbindDevice();
                                    }
                                }
                        );
                    }
                });
            }
            break;

            case 4:
                //验证别人手机有关联设备无正在进行中的事务
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_device_is_other);
                phoneTitle.setText(R.string.psdk_account_primarydevice_please_login);
                primaryDeviceText2.setVisibility(View.GONE);

                submitButton.setText(R.string.psdk_account_primarydevice_chg_account);

                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Logs the current account out before opening the phone login page, so the
                        // user can sign in with the account that owns this device.
                        PassportApi.logout();
                        mActivity.openUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                    }
                });
                mdeviceCandoHideLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);

            }
            break;

            case 5:
                //非关联设备,并设置成功了主设备
            {

                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_one_device_account);
                phoneTitle.setVisibility(View.GONE);
                primaryDeviceText2.setVisibility(View.GONE);
                // Asks for confirmation before starting the same secured set-primary flow used in
                // state 2.
                submitButton.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PassportDialogs.showDoubleButtonDialog(mActivity, getString(R.string.psdk_account_primarydevice_otherdeivcetext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_account_primarydevice_otherdeivcetext_do),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        gotoSetPrimary();
                                    }
                                }
                        );
                    }
                });
                updateCanDoLayout();
                tvAttention.setVisibility(View.VISIBLE);
            }
            break;

            case 6:
                //解绑
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                submitButton.setVisibility(View.VISIBLE);

                submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
                // Cancels the pending unbind; on success cancelUnbind moves the page to state 3.
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        cancelUnbind();
                    }
                });
                updateCanDoLayout();
                tvAttention.setVisibility(View.VISIBLE);
            }
            break;

            case 7:
                //解绑
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                // Same message as state 6 but without the cancel button, and with the attention
                // tip at the bottom instead.
                submitButton.setVisibility(View.GONE);
                mdeviceCandoHideLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
            }
            break;

            case 11:
                //设置主设备进行中
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                // While setting is in progress there is no action button, only the capability
                // icons and the attention text.
                submitButton.setVisibility(View.GONE);
                updateCanDoLayout();
                tvAttention.setVisibility(View.VISIBLE);
            }
            break;

            case 12:
                //更换绑定
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
                // Cancelling a pending change of binding uses the same request as cancelling an
                // unbind and also ends in state 3.
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        cancelUnbind();
                    }
                });
                mdeviceCandoHideLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
            }
            break;

            case 13:
                //更换绑定
            {
                primaryDeviceText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryDeviceText2.setText(formatPhone(areaCode, phoneNumber));
                submitButton.setVisibility(View.GONE);
                mdeviceCandoHideLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
            }
            break;

            case 14: //请求主设备信息后刷新页面
                // State 14 draws nothing itself; loadPrimaryDevice fetches fresh info and calls
                // refreshView again with a state from getPageAction, which cannot be 14, so this
                // does not repeat.
                loadPrimaryDevice();
                break;
            default: break;
        }
    }

    /**
     * Opens the security-check page for a phone change; page_action_vcode 12 together with
     * isMdeviceChangePhone selects that flow there.
     */
    private void gotoChangePhone()
    {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("isMdeviceChangePhone", true);
        bundle.putInt("page_action_vcode", 12);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Same as gotoChangePhone but with page_action_vcode 11 and without the phone-change flag.
     */
    private void gotoChangePwd()
    {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 11);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 安全验证后设置主设备
     */
    private void gotoSetPrimary()
    {
        // The root check is repeated because this is also reached from buttons on this page, not
        // only through show.
        if (RootChecker.isRooted())
        {
            PassportDialogs.showTipsDialog(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // Carries the current phone and area code so the security-check page can verify them
        // before setting this device as primary.
        bundle.putInt("page_action_vcode", 6);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 解绑
     */
    private void unbindDevice()
    {
        // The loading bar stays up until one of the callbacks below dismisses it.
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.unbindMdevice(new RequestCallback()
        {
            @Override
            public void onSuccess(Object event)
            {
                handleSuccess((Void) event);
            }

            public void handleSuccess(Void object)
            {
                // The request may finish after the page is detached; returning early leaves the
                // activity's loading bar as it is.
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();

                PassportDialogs.showTitleTipsDialog(mActivity,
                        getString(R.string.psdk_account_primarydevice_unbindoktitle),
                        getString(R.string.psdk_account_primarydevice_unbindoktext),
                        new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                // After the success dialog closes, the state becomes 6 (unbind in
                                // progress). If a result callback is registered in MdeviceCache,
                                // the activity is finished and the callback receives "1";
                                // otherwise the page redraws in state 6.
                                pageAction = 6;
                                MdeviceResultCallback manager = MdeviceCache.getInstance().getResultCallback();
                                if (manager != null)
                                {
                                    mActivity.finish();
                                    manager.onResult("1");
                                }
                                else
                                {
                                    refreshView();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Object error)
            {
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();
                // A String error is taken as a server message and shown in a dialog; any other
                // error, null included, gives the generic network toast.
                if (error instanceof String)
                {
                    PassportDialogs.showTipsDialog(mActivity, (String) error, null, "");
                }
                else
                {
                    ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 取消解绑、更换绑定
     */
    private void cancelUnbind()
    {
        // Shared by states 6 and 12 to cancel the pending unbind or change of binding.
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.cancelMdeviceOperation(new RequestCallback()
        {
            @Override
            public void onSuccess(Object event)
            {
                handleSuccess((Void) event);
            }

            public void handleSuccess(Void object)
            {
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();

                // A successful cancel returns the page to state 3, the own-phone associated device
                // with nothing pending.
                pageAction = 3;
                refreshView();
            }

            @Override
            public void onFailure(Object error)
            {
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();
                if (error instanceof String)
                {
                    PassportDialogs.showTipsDialog(mActivity, (String) error, null, "");
                }
                else
                {
                    ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Delegates to ProtocolUtils.maskPhone, passing the area code along with the number.
     */
    private String formatPhone(String areaCode, String phone)
    {
        return com.iqiyi.pbui.util.ProtocolUtils.maskPhone(areaCode, phone);
    }

    /**
     * Reads the Bundle the activity holds for this page; if it holds anything else, all three
     * fields keep their previous values.
     */
    private void restoreFromActivity()
    {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle)
        {
            Bundle bundle = (Bundle) object;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_primary");
        }
    }

    /**
     * Fetches the online device list, stores it in MdeviceCache and opens the account-protect page
     * with isNeedRefreshData true.
     */
    private void gotoManageOnlineDevice()
    {
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.requestOnlineDevices(new RequestCallback()
        {
            @Override
            public void onSuccess(Object event)
            {
                handleSuccess((OnlineDeviceInfo) event);
            }

            public void handleSuccess(OnlineDeviceInfo object)
            {
                // A null result is handled as a failure, so the loading bar is dismissed and the
                // toast is shown.
                if (object == null)
                {
                    onFailure(null);
                    return;
                }

                // The cache is written before the isAdded check, so the data is kept even if this
                // page was detached meanwhile.
                MdeviceCache.getInstance().setOnlineDevices(object);

                if (!isAdded()) return;

                mActivity.dismissLoadingBar();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
            }

            // Every failure shows the generic network toast, whatever the error object holds.
            @Override
            public void onFailure(Object error)
            {
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * Resets the icon strip to fully visible so that updateCanDoLayout, which only hides items,
     * starts from a known state.
     */
    private void showMdeviceCandoViews()
    {
        mdeviceCandoHideLayout.setVisibility(View.VISIBLE);
        modPhoneText.setVisibility(View.VISIBLE);
        modPwdText.setVisibility(View.VISIBLE);
        manageDeviceText.setVisibility(View.VISIBLE);
        phoneImg.setVisibility(View.VISIBLE);
        pwdImg.setVisibility(View.VISIBLE);
        manageDeviceImg.setVisibility(View.VISIBLE);
    }

    /**
     * Prunes the icon strip to the features PassportHelper enables and hides the whole strip when
     * none are enabled. Left margins are zeroed so the first visible item lines up on the left.
     * Example: phone disabled, password and manage enabled gives zero margin for the password icon
     * and text, while manage keeps its margin; with both phone and password disabled, the manage
     * icon and text get zero margin.
     */
    private void updateCanDoLayout()
    {
        if (!PassportHelper.isManageDeviceEnabled() && !PassportHelper.isChangePhoneEnabled() && !PassportHelper.isChangePwdEnabled())
        {
            mdeviceCandoHideLayout.setVisibility(View.GONE);
        }
        else
        {
            // These flags record which earlier items stayed visible, so the later items know
            // whether they are now first.
            boolean didDisplayPhone = true;
            boolean didDisplayPwd = true;
            if (!PassportHelper.isChangePhoneEnabled())
            {
                modPhoneText.setVisibility(View.GONE);
                phoneImg.setVisibility(View.GONE);
                didDisplayPhone = false;
            }
            if (!PassportHelper.isChangePwdEnabled())
            {
                modPwdText.setVisibility(View.GONE);
                pwdImg.setVisibility(View.GONE);
                didDisplayPwd = false;
            }
            else
            {
                if (!didDisplayPhone)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pwdImg.getLayoutParams();
                    params.leftMargin = 0;
                    pwdImg.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) modPwdText.getLayoutParams();
                    params.leftMargin = 0;
                    modPwdText.setLayoutParams(params);
                }
            }
            if (!PassportHelper.isManageDeviceEnabled())
            {
                manageDeviceText.setVisibility(View.GONE);
                manageDeviceImg.setVisibility(View.GONE);
            }
            else
            {
                if (!didDisplayPhone && !didDisplayPwd)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manageDeviceImg
                            .getLayoutParams();
                    params.leftMargin = 0;
                    manageDeviceImg.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) manageDeviceText.getLayoutParams();
                    params.leftMargin = 0;
                    manageDeviceText.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Row-list counterpart of updateCanDoLayout for state 3, hiding each disabled row together
     * with its divider and the whole list when all three features are disabled.
     */
    private void updateMdevCandoLayout()
    {
        if (!PassportHelper.isManageDeviceEnabled() && !PassportHelper.isChangePhoneEnabled() && !PassportHelper.isChangePwdEnabled())
        {
            mdevCandoLayout.setVisibility(View.GONE);
        }
        else
        {
            mdevCandoLayout.setVisibility(View.VISIBLE);
            if (!PassportHelper.isChangePhoneEnabled())
            {
                notVerifyModifyPhone.setVisibility(View.GONE);
                diviBelowPhone.setVisibility(View.GONE);
            }
            if (!PassportHelper.isChangePwdEnabled())
            {
                notVerifyModifyPwd.setVisibility(View.GONE);
                diviBelowPwd.setVisibility(View.GONE);
            }
            if (!PassportHelper.isManageDeviceEnabled())
            {
                manageOnlineDevice.setVisibility(View.GONE);
                diviBelowDevice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by state 14 to fetch MdeviceInfo from the server and rebuild the page state from it.
     */
    private void loadPrimaryDevice()
    {
        mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object event) {
                handleSuccess((MdeviceInfo) event);
            }

            public void handleSuccess(MdeviceInfo object) {
                if (object == null) {
                    onFailure(null);
                    return;
                }

                // As with the online devices, the cache is updated before the isAdded check.
                MdeviceCache.getInstance().setMdeviceInfo(object);

                if (!isAdded()) return;

                mActivity.dismissLoadingBar();

                areaCode = object.areaCode;
                phoneNumber = PassportHelper.getUserPhone();
                // The phone is re-read from the logged-in user and the state is recomputed with
                // the same mapping show uses.
                pageAction = getPageAction(object);
                refreshView();
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) return;

                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                // On failure the state becomes 0, so refreshView leaves the views as the state-14
                // pass reset them, with empty texts and no actions set.
                pageAction = 0;
                refreshView();
            }
        });
    }

}
