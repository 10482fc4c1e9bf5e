/*
 * Static helpers that build and show the account module's alert, confirm, choice and guide
 * dialogs. They use the base library's one-, two- and three-button builders or inflate a layout
 * into a plain Dialog. Most helpers replace an empty message with the sign-in-failed string and
 * report a show event through StatReporter. On a button click the dialog is dismissed first, then
 * the caller's optional listener runs; builder-based dialogs pass a null View to it.
 * createMessageDialog, createSimpleDialog and createDialog all end in createDialogFull, which
 * hands building to BaseConfirmDialog.buildConfirmDialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.BaseConfirmDialog;

import com.iqiyi.passportsdk.utils.PassportStat;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.PsdkUtils;
import com.iqiyi.psdk.base.utils.StatReporter;
import com.iqiyi.pui.login.register.RegisterDialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.widget.dialog.BaseDialog;
import org.velreren.basecore.widget.dialog.SingleButtonDialog;
import org.velreren.basecore.widget.dialog.ThreeButtonDialog;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;

/**
 * Every member is static; the superclass supplies buildConfirmDialog, which backs
 * createDialogFull.
 */
public class AccountDialogs extends BaseConfirmDialog {

    public static Dialog createMessageDialog(Activity activity, String title, String message, View.OnClickListener onConfirmClick, String cancel, View.OnClickListener onCancelClick) {
        // Arguments reach createDialog shifted by one position. The title slot gets null, and the
        // title (or the sign-in-failed string when empty) becomes the content. message fills the
        // confirm slot, while the listeners and cancel keep their places.
        return createDialog(activity, null, PsdkUtils.isEmpty(title) ? activity.getString(R.string.psdk_member_sign_in_failed) : title, message, onConfirmClick, cancel, onCancelClick);
    }

    /**
     * Shows a two-button warning dialog with a warning icon.
     */
    public static void showWarningDialog(Activity activity, String title, String message, String confirm, View.OnClickListener onConfirmClick, String cancel, View.OnClickListener onCancelClick) {
        // When the activity is not alive nothing is shown and no show event is reported, since the
        // report comes after this check.
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        message = PsdkUtils.isEmpty(message) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        StatReporter.reportShow("psprt_pop");
        // confirm labels the positive button and cancel the negative one; each dismisses before
        // calling its listener with a null View.
        BaseDialog.BaseBuilder<TwoButtonDialog> builder = new TwoButtonDialog.TwoButtonBuilder(activity).setIcon(R.drawable.psdk_icon_dialog_warn).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (onConfirmClick != null) {
                        onConfirmClick.onClick(null);
                    }
                }).setNegativeButton(cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (onCancelClick != null) {
                        onCancelClick.onClick(null);
                    }
                });
        // Marked non-cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The single button carries a fixed exit label and only dismisses; onDismissListener then
     * fires, so the caller reacts to the close there.
     */
    public static void showExitDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener) {
        message = PsdkUtils.isEmpty(message) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        StatReporter.reportShow("psprt_pop");
        new SingleButtonDialog.SingleButtonBuilder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, (dialog, which) -> {
                        dialog.dismiss();
                })
                .setOnDismissListener(onDismissListener)
                .setCancelable(false)
                .show();
    }

    public static Dialog createSimpleDialog(Activity activity, String text, String confirm, View.OnClickListener onConfirmClick) {
        // text, or the default when empty, goes to createMessageDialog's title. Its message and
        // its confirm listener are null, confirm becomes the cancel label, and onConfirmClick
        // becomes the cancel listener.
        return createMessageDialog(activity, PsdkUtils.isEmpty(text) ? activity.getString(R.string.psdk_member_sign_in_failed) : text, null, null, confirm, onConfirmClick);
    }

    public static void showSimpleMessage(Activity activity, String msg, String confirm, String fromPage) {
        // confirm is forwarded as showAlertDialog's code and fromPage as its template, with no
        // dismiss listener. A non-empty confirm is therefore appended to the message and drives
        // the stat report on OK.
        showAlertDialog(activity, msg, confirm, fromPage, null);
    }

    public static void showAlertDialog(Activity activity, String msg, final String code, final String template, DialogInterface.OnDismissListener onDismissListener) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        msg = PsdkUtils.isEmpty(msg) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        // Example: msg "Login failed" with code "P00117" shows "Login failed(P00117)"; a null or
        // empty code leaves msg as is.
        if (!PsdkUtils.isEmpty(code)) {
            msg += ("(" + code + ")");
        }

        new SingleButtonDialog.SingleButtonBuilder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_btn_OK, (dialog, which) -> {
                        // The check is for null, not emptiness, so an empty code still triggers a
                        // PassportStat report with the pair {"", "1/1"}.
                        if (code != null) {
                            // Code P00117 sends its own click event instead of the template-based
                            // report.
                            if ("P00117".equals(code)) {
                                StatReporter.reportClick("psprt_ok", "al_ronpwd");
                            } else {
                                PassportStat.report(template, new String[]{code, "1/1"});
                            }
                        }
                        // Reporting happens before dismiss, so any onDismissListener runs after
                        // the stat call.
                        dialog.dismiss();
                })
                .setOnDismissListener(onDismissListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Of the layout's four buttons, the third and its divider are hidden. This leaves confirm,
     * cancel and a fourth button that only dismisses.
     */
    public static void showChoiceDialog(Activity activity, String msg, String confirm, View.OnClickListener onConfirmClick, String cancel, View.OnClickListener onCancelClick) {
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_choice, null);
        TextView topTV = (TextView) view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView) view.findViewById(R.id.tv_btn2);
        TextView btn3 = (TextView) view.findViewById(R.id.tv_btn3);
        TextView btn4 = (TextView) view.findViewById(R.id.tv_btn4);

        View line1 = view.findViewById(R.id.v_divider3);
        btn3.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);

        msg = PsdkUtils.isEmpty(msg) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        topTV.setText(msg);

        btn1.setText(confirm);
        btn2.setText(cancel);
        // btn4 always shows the cancel string resource, whatever the cancel argument holds, and
        // calls no listener.
        btn4.setText(activity.getString(R.string.psdk_btn_cancel));
        btn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                if (onConfirmClick != null)
                {
                    onConfirmClick.onClick(view);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                if (onCancelClick != null)
                {
                    onCancelClick.onClick(view);
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.setTitle(null);
        // Outside taps are ignored, but setCancelable is not called, so the back key can still
        // close the dialog without any listener running.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        StatReporter.reportShow("psprt_pop");
    }

    /**
     * The message is shown as the title beside a question icon. cancel labels the positive button,
     * confirm the neutral one and gotoRegister the negative one; each dismisses before its
     * listener.
     */
    public static void showThreeButtonDialog(Activity activity, String msg, String cancel, View.OnClickListener onCancelClick, String confirm, View.OnClickListener onConfirmClick, String gotoRegister, View.OnClickListener onGotoRegisterClick) {
        msg = PsdkUtils.isEmpty(msg) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        StatReporter.reportShow("psprt_pop");

        PsdkUtils.isDarkMode(activity);

        new ThreeButtonDialog.ThreeButtonBuilder(activity).setIcon(R.drawable.psdk_icon_dialog_question).setTitle(msg)
                .setPositiveButton(cancel, (dialog, which) -> {
                        dialog.dismiss();
                        if (onCancelClick != null) {
                            onCancelClick.onClick(null);
                        }
                })
                .setNeutralButton(confirm, (dialog, which) -> {
                        dialog.dismiss();
                        if (onConfirmClick != null) {
                            onConfirmClick.onClick(null);
                        }
                })
                .setNegativeButton(gotoRegister, (dialog, which) -> {
                        dialog.dismiss();
                        if (onGotoRegisterClick != null) {
                            onGotoRegisterClick.onClick(null);
                        }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Same single-button pattern as showExitDialog, with a title and the OK label; the button only
     * dismisses.
     */
    public static void showOkDialog(Activity activity, String title, String message, DialogInterface.OnDismissListener onDismissListener) {
        message = PsdkUtils.isEmpty(message) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        StatReporter.reportShow("psprt_pop");

        new SingleButtonDialog.SingleButtonBuilder(activity).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.psdk_btn_OK, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setOnDismissListener(onDismissListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the account verification dialog with up to four choices.
     */
    public static void showVerificationDialog(Activity activity, String msg, String loginNew, View.OnClickListener onLoginNewClick, String createNew, View.OnClickListener onCreateNewClick, boolean hideCreateNew, String loginOther, View.OnClickListener onLoginOtherClick, boolean showLoginOther, String cancel, View.OnClickListener onCancelClick) {
        // btn1 to btn4 carry loginNew, createNew, loginOther and cancel; the first three each
        // report their own click event before calling back.
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_verification, null);
        TextView topTV = (TextView) view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView) view.findViewById(R.id.tv_btn2);
        TextView btn3 = (TextView) view.findViewById(R.id.tv_btn3);
        TextView btn4 = (TextView) view.findViewById(R.id.tv_btn4);

        View line1 = view.findViewById(R.id.v_divider3);
        View line2 = view.findViewById(R.id.v_divider2);

        msg = PsdkUtils.isEmpty(msg) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        topTV.setText(msg);

        btn1.setText(loginNew);
        btn2.setText(createNew);
        btn3.setText(loginOther);
        btn4.setText(cancel);
        btn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // The report is sent after dismiss and before the listener, whether or not a
                // listener was given.
                StatReporter.reportClick("bind_account", "new_account");
                if (onLoginNewClick != null)
                {
                    onLoginNewClick.onClick(view);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                StatReporter.reportClick("login_account", "new_account");
                if (onCreateNewClick != null)
                {
                    onCreateNewClick.onClick(view);
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                StatReporter.reportClick("register_account", "new_account");
                if (onLoginOtherClick != null)
                {
                    onLoginOtherClick.onClick(view);
                }
            }
        });

        // The flags have opposite sense: hideCreateNew true hides btn2, and showLoginOther false
        // hides btn3. Each button is hidden together with its divider so no stray line remains.
        if (hideCreateNew) {
            btn2.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        if (!showLoginOther) {
            line1.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        }

        btn4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                if (onCancelClick != null)
                {
                    onCancelClick.onClick(view);
                }
            }
        });

        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        // This helper reports its show under new_account, not psprt_pop like the others.
        StatReporter.reportShow("new_account");
    }

    ////////////////////////////////////////base/////////////////////////////////////////////////

    public static Dialog createCustomDialog(Activity activity, String title, String content, String confirm, String cancel, View.OnClickListener onCancelClick, boolean showCancel) {
        // The confirm label sits on the negative button, which only dismisses. The caller's
        // listener attaches only to a positive button labelled cancel, added when showCancel is
        // true. With showCancel false the dialog has a single button.
        BaseDialog.BaseBuilder<TwoButtonDialog> builder = new TwoButtonDialog.TwoButtonBuilder(activity).setTitle(title)
                .setMessage(content).setNegativeButton(confirm, (dialog, which) -> {
                    dialog.dismiss();
                }).setCancelable(false);
        if (showCancel) {
            builder.setPositiveButton(cancel, (dialog, which) -> {
                dialog.dismiss();
                if (onCancelClick != null) {
                    onCancelClick.onClick(null);
                }
            });
        }
        return builder.show();
    }

    public static Dialog createDialog(Activity activity, String title, String content, String confirm, View.OnClickListener onConfirmClick, String cancel, View.OnClickListener onCancelClick) {
        // Same as createDialogFull with no extra value.
        return createDialogFull(activity, title, content, confirm, onConfirmClick, cancel, onCancelClick, null);
    }

    public static Dialog createDialogFull(Activity activity, String title, String content, String confirm, View.OnClickListener onConfirmClick, String cancel, View.OnClickListener onCancelClick,
                                          String extra) {
        // Only forwards the arguments in order; all building happens in the base class.
        return BaseConfirmDialog.buildConfirmDialog(activity, title, content, confirm, onConfirmClick, cancel, onCancelClick, extra);
    }

    public static void showFingerprintGuide(AccountBaseActivity activity, View.OnClickListener closeClickListener, View.OnClickListener openClickListener) {
        // A null or finishing activity gets no dialog and no show report.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_finger_register_guide, null);
        ImageView ivFinger = (ImageView) view.findViewById(R.id.psdk_iv_finger);
        String stringClose = activity.getString(R.string.psdk_btn_cancel);
        String stringOpen = activity.getString(R.string.psdk_btn_open);

        StatReporter.reportShow("psprt_pop");

        // In dark mode the inflated view gets a dark background and a dark fingerprint logo;
        // otherwise the layout's own look remains.
        if (PsdkUtils.isDarkMode(activity)) {
            view.setBackgroundColor(PsdkUtils.parseColor("#1E2126"));
            ivFinger.setImageResource(R.drawable.psdk_login_finger_logo_dark);
        }

        // The custom view fills the content area. Cancel on the negative button calls
        // closeClickListener, and open on the positive button calls openClickListener, each after
        // dismissing.
        BaseDialog.BaseBuilder<TwoButtonDialog> builder = new TwoButtonDialog.TwoButtonBuilder(activity).setContentView(view).setNegativeButton(stringClose, (dialog, which) -> {
                    dialog.dismiss();
                    if (closeClickListener != null) {
                        closeClickListener.onClick(null);
                    }
                })
                .setPositiveButton(stringOpen, (dialog, which) -> {
                    dialog.dismiss();
                    if (openClickListener != null) {
                        openClickListener.onClick(null);
                    }
                });
        Dialog dialog = builder.show();

        // The back key is consumed so the guide can only be closed by its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                } else
                    return false;
            }
        });
        // Applied to the dialog returned by show(), so outside taps are ignored as well as the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
    }

    
    public static void showRegisterDialog(PBActivity pBActivity) {
        // Logs, then leaves the whole flow to the RegisterDialogHelper singleton.
        PsdkLog.log("ConfirmDialog---->", "show register dialog");
        RegisterDialogHelper.getInstance().show(pBActivity);
    }
}
