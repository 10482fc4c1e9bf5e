/*
 * Lets the signed-in user edit either their nickname or their self-introduction, chosen by an int
 * read from the activity's transform Bundle. onViewCreated sets up the matching layout and
 * baseline text. A TextWatcher keeps the counter, clear button and title-bar save button in step
 * with the input and trims text that is too long. Saving checks the length, sends the value
 * through EditInfoApi.updateInfo, and on success writes it into the cached user and closes the
 * page. The shared exiting flag decides whether back closes the page at once or first asks whether
 * to discard the changes.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.UIConfig;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.StatUtils;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.passportsdk.utils.UserInfoUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.StatisticsUtil;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialogs;
import com.iqiyi.pui.widget.PsdkDialog;

import com.velreren.baselib.utils.ui.ColorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.extraapi.EditInfoApi;

/**
 * 修改昵称，修改签名page
 *
 */
public class PhoneEditRealInfoPage extends PUIPage implements View.OnClickListener {
    private EditText editText;
    private ImageView clearButton;
    private TextView numTips;
    private TextView tipsView;

    /**
     * 1 selects the nickname page and any other value selects the intro page. It stays 0, which
     * means intro, when the transform data is not a Bundle; the default of 1 applies only when a
     * Bundle lacks the key.
     */
    private int editType;
    /**
     * Limit measured with StringUtils.getTextLength rather than String.length: 30 for a nickname,
     * 280 for an intro.
     */
    private int maxLength;
    /**
     * Baseline for isTextChanged, taken from the imported name or else from the current user's
     * login response.
     */
    private String originalText;

    /**
     * Once true, onKeyDown passes back presses to super and confirmExit closes without a dialog.
     * Set by finishPage, by the discard button, and by a P00181 response.
     */
    private boolean exiting;

    /**
     * "0" while the StatisticsUtil flag is on and "1" otherwise; sent with every page-show and
     * click event.
     */
    private String realInfoFlag;
    private String pageTag;// 页面标识

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_fragment_edit_nickname_selfinfo;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        View nicknameLayout = contentView.findViewById(R.id.rl_nickname);
        View introLayout = contentView.findViewById(R.id.rl_self_intro);
        // Anything other than a Bundle is ignored, leaving editType and originalText at their
        // defaults.
        final Object objectParam = mActivity.getTransformData();
        if (objectParam instanceof Bundle) {
            Bundle bundle = (Bundle) objectParam;
            editType = bundle.getInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            originalText = bundle.getString("KEY_EDIT_INFO_IMPORT_NAME");
        }
        tipsView = (TextView) contentView.findViewById(R.id.psdk_tv_tips);

        final UserInfo userInfo = PassportBase.getCurrentUser();

        if (editType == 1) {
            // 修改昵称页面
            realInfoFlag = StatisticsUtil.isNicknameFlagOn() ? "0" : "1";

            numTips = (TextView) contentView.findViewById(R.id.psdk_tv_nickname_num_tips);
            clearButton = (ImageView) contentView.findViewById(R.id.psdk_iv_nickname_clear);
            editText = (EditText) contentView.findViewById(R.id.psdk_et_nickname);
            editText.setHint(R.string.psdk_editinfo_good_name_hint);
            maxLength = 30;
            clearButton.setOnClickListener(this);
            nicknameLayout.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            // 设置昵称
            if (!UserInfoUtils.shouldSkipDefaultNickname() && StringUtils.isEmpty(originalText)) {
                originalText = userInfo.getLoginResponse().uname;
            }
            pageTag = "nkname_edit";
        } else {
            // 签名页面
            realInfoFlag = StatisticsUtil.isIntroFlagOn() ? "0" : "1";

            numTips = (TextView) contentView.findViewById(R.id.psdk_tv_self_intro_num_tips);
            editText = (EditText) contentView.findViewById(R.id.psdk_et_self_intro);
            editText.setHint(R.string.psdk_editinfo_intro_hint);
            maxLength = 280;
            nicknameLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            // 设置留言
            if (StringUtils.isEmpty(originalText)) {
                originalText = userInfo.getLoginResponse().self_intro;
            }
            pageTag = "sign_edit";
        }

        StatUtils.sendPageShow(pageTag, realInfoFlag);

        // The title bar must exist before addTextWatcher, because initInputText's setText fires
        // onTextChanged, which calls updateSaveButton on the top-right view.
        initTitleBar();
        loadTips();
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = String.valueOf(s);
                if (StringUtils.isEmpty(text) && clearButton != null) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }

                int length = StringUtils.getTextLength(text);
                // For example, a nickname measuring 31 shows a toast and is trimmed. limitLength's
                // setText re-enters this method with the shorter text, which then takes the else
                // branch and refreshes the counter.
                if (length > maxLength) {
                    if (editType == 1) {
                        ToastUtils2.show(mActivity, R.string.psdk_half_info_nickname_within_number);
                        limitLength(text, 30);
                    } else {
                        ToastUtils2.show(mActivity, R.string.psdk_intro_max);
                        limitLength(text, 280);
                    }
                } else {
                    numTips.setText(length + "/" + maxLength);
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after registration so that setting originalText updates the counter and save button
        // through the watcher. With no initial text, setText is skipped, so the counter and clear
        // button are set by hand.
        initInputText();
    }

    private void initInputText() {
        if (!TextUtils.isEmpty(originalText)) {
            editText.setText(originalText);
            // Places the caret after the prefilled text.
            editText.setSelection(editText.getText().toString().length());
        } else {
            numTips.setText("0/" + maxLength);
            if (clearButton != null) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        editText.requestFocus();
        ProtocolUtils.showKeyboard(editText, mActivity);
    }

    private void initTitleBar() {
        PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) mActivity;

        TextView backButton = phoneAccountActivity.getTopLeftView();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editType == 1) {
                    StatUtils.sendClick("back", "top_navigation_bar", "nkname_edit", realInfoFlag);
                } else {
                    StatUtils.sendClick("back", "top_navigation_bar", "sign_edit", realInfoFlag);
                }

                exitPage();
            }
        });

        // Starts disabled; updateSaveButton enables it only while the input differs from
        // originalText.
        TextView saveTitle = phoneAccountActivity.getTopRightView();
        saveTitle.setVisibility(View.VISIBLE);
        saveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        saveTitle.setEnabled(false);
        saveTitle.setText(R.string.psdk_phone_my_account_save);
        saveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editType == 1) {
                    StatUtils.sendClick("save_nkname", "top_navigation_bar", "nkname_edit", realInfoFlag);
                } else {
                    StatUtils.sendClick("save_sign", "top_navigation_bar", "sign_edit", realInfoFlag);
                }

                hideKeyboard();
                saveInput();
            }
        });
    }

    private void updateSaveButton() {
        ((PhoneAccountActivity) mActivity).getTopRightView().setEnabled(isTextChanged());
    }

    private boolean isTextChanged() {
        String text = editText.getText().toString();
        // Plain string equality, so an edit that only adds or removes spaces still counts as a
        // change.
        return !text.equals(originalText);
    }

    private void hideKeyboard() {
        ProtocolUtils.hideKeyboard(mActivity);
    }

    private void exitPage() {
        ProtocolUtils.hideKeyboard(mActivity);
        confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only until exiting is set; after that, the default handling runs.
        if (!exiting && keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        if (!isAdded())
            return;

        // This local shadows the field and compares against the value stored on the account, not
        // the imported text. An unedited imported name that differs from uname therefore still
        // triggers the dialog.
        UserInfo userInfo = PassportBase.getCurrentUser();
        String originalText;
        if (editType == 1) {
            originalText = userInfo.getLoginResponse().uname;
        } else {
            originalText = userInfo.getLoginResponse().self_intro;
        }
        String text = editText.getText().toString();
        // Empty input, a page already exiting, or text matching the stored value closes the page
        // without asking.
        if (TextUtils.isEmpty(text) || exiting || text.equals(originalText)) {
            finishPage();
            return;
        }
        // The first button discards the changes and closes the page; the second runs the same save
        // path as the title-bar button.
        showConfirmDialog(
                this.mActivity,
                getString(R.string.psdk_phone_my_account_is_save),
                getString(R.string.psdk_phone_my_account_not_save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exiting = true;
                        finishPage();
                    }
                },
                getString(R.string.psdk_phone_my_account_save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveInput();
                    }
                });
    }

    private static void showConfirmDialog(Activity activity, String title, String message, View.OnClickListener cancelListener, String surText,
                                          View.OnClickListener surListener) {
        if (StringUtils.isEmpty(title)) {
            title = activity.getString(org.velreren.android.video.ui.account.R.string.psdk_member_sign_in_failed);
        }

        PsdkDialog.Builder dialogBuilder = ConfirmDialogs.create(activity, null,
                title,
                message,
                cancelListener,
                surText,
                surListener
        );

        int backgroundColor = ColorUtils.parseColor(UIConfig.getInstance().getColorConfig().dialogBgColor);
        dialogBuilder.setBackgroundColor(backgroundColor);
        // Touching outside cannot dismiss the dialog, so one of its two buttons must be chosen.
        dialogBuilder.getDialog().setCanceledOnTouchOutside(false);
    }

    private void finishPage() {
        // Set before closing so that a back press during the close is not intercepted again.
        exiting = true;
        mActivity.closeCurrentPage();
    }

    /**
     * 请求修改资料
     */
    private void saveInput() {
        String result = editText.getText().toString();
        int length = StringUtils.getTextLength(result);
        if (editType == 1) {
            // A nickname must measure 4 to 30. For example, a length of 3 or 31 shows a toast and
            // sends no request.
            if (length > 30 || length < 4) {
                ToastUtils2.show(mActivity.getApplicationContext(),
                        R.string.psdk_half_info_nickname_must_be_legal);
            } else {
                // The field not being edited is sent as an empty string; requestSave receives only
                // one non-empty value.
                saveIfLoggedIn(result, "");
            }
        } else {
            if (length > 280) {
                ToastUtils2.show(mActivity.getApplicationContext(), R.string.psdk_intro_max);
            } else {
                saveIfLoggedIn("", result);
            }
        }
    }

    private void saveIfLoggedIn(String uname, String selfIntro) {
        UserInfo info = PassportBase.getCurrentUser();
        // With no login response, nothing is sent and no message is shown.
        if (info.getLoginResponse() == null) {
            return;
        }
        requestSave(uname, selfIntro);
    }

    private void requestSave(String uname, final String selfIntro) {
        // Both callbacks dismiss this bar before checking isAdded, so it is not left on screen
        // after the page detaches.
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        EditInfoApi.updateInfo(uname, selfIntro, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String data) {
                mActivity.dismissLoadingBar();
                if (!isAdded())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = JsonUtils.readString(jsonObject, "code");
                    String msg = JsonUtils.readString(jsonObject, "msg");
                    // A00000 means success. Any other code shows the server's msg and keeps the
                    // page open. P00181 also sets exiting, so the next back press closes without
                    // the dialog.
                    if ("A00000".equals(code)) {
                        ToastUtils2.show(mActivity.getApplicationContext(),
                                R.string.psdk_half_info_save_success);
                        updateLocalUserInfo();
                        exiting = true;
                        finishPage();
                    } else {
                        if ("P00181".equals(code)) {
                            exiting = true;
                        }
                        ToastUtils2.show(mActivity.getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    PsdkLog.log("PhoneEditRealInfoPage-->", e.getMessage());
                    ToastUtils2.show(mActivity.getApplicationContext(),
                            R.string.psdk_half_info_save_failed);
                }
            }

            @Override
            public void onFailure(Object response) {
                mActivity.dismissLoadingBar();
                if (!isAdded())
                    return;
                mActivity.showErrorTips(false,
                        getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    private void updateLocalUserInfo() {
        UserInfo userInfo = PassportBase.getCurrentUser();
        // Reads the current input and writes it into the cached login response. setCurrentUser
        // then stores the updated user. Clearing the flag makes later page-shows report
        // realInfoFlag "1".
        String text = editText.getText().toString();
        if (editType == 1) {
            userInfo.getLoginResponse().uname = text;
            StatisticsUtil.setNicknameFlag(false);
            StatUtils.sendClick("save_nkname_suc", "", pageTag, realInfoFlag);
        } else {
            userInfo.getLoginResponse().self_intro = text;
            StatisticsUtil.setIntroFlag(false);
            StatUtils.sendClick("save_sign_suc", "", pageTag, realInfoFlag);
        }
        PassportBase.setCurrentUser(userInfo);
    }


    private void loadTips() {
        // The stored value is a JSON array. If it cannot be parsed, the error is logged and the
        // layout's default tip stays in place.
        String data = StatisticsUtil.getEditInfoTips();
        try {
            JSONArray jsontips = new JSONArray(data);
            // 第0项为昵称提示，第1项为签名提示
            JSONObject tipsObject = JsonUtils.readObject(jsontips, editType == 1 ? 0 : 1);
            String msg = JsonUtils.readString(tipsObject, "msg");
            if (!StringUtils.isEmpty(msg)) {
                tipsView.setText(msg);
            }
        } catch (JSONException e) {
            PsdkLog.log("PhoneEditRealInfoPage-->", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psdk_iv_nickname_clear) {
            // Only the nickname layout wires this button. Clearing the text fires the watcher,
            // which hides the button and resets the counter to 0.
            editText.setText(null);
        }
    }

    /**
     * Drops the last character until the measured length fits. A paste in the middle therefore
     * loses text from the end, not at the caret. The caret is then restored, clamped to the new
     * length. The counter uses the field maxLength, which matches the argument passed for each
     * page type.
     */
    private void limitLength(String text, int maxLength) {
        while (StringUtils.getTextLength(text) > maxLength) {
            int end = text.length() - 1;
            text = text.substring(0, end);
        }

        int selectionEnd = editText.getSelectionEnd();
        int result = StringUtils.getTextLength(text);
        numTips.setText(result + "/" + this.maxLength);

        editText.setText(text);
        editText.setSelection(Math.min(selectionEnd, text.length()));
    }
}
