/*
 * Shows a two-button dialog with a text field and submits its text through FeedbackManager.
 * showFeedbackDialog inflates the layout and stores the EditText in phoneInput, which the submit
 * click reads through getInputText. Each new call replaces the stored field. Auto-dismiss is off,
 * so cancel always closes the dialog, while submit closes it only for non-empty text.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.feedback.FeedbackManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;

public class FeedbackDialog {

    private EditText phoneInput;

    private void sendFeedback(Context context, String feedback) {
        FeedbackManager.getInstance().submit(context, feedback);
    }

    private String getInputText() {
        return phoneInput.getText().toString();
    }

    public void showFeedbackDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_feedback_dialog, null);
        phoneInput = (EditText) view.findViewById(R.id.psdk_et_phone_num);
        new TwoButtonDialog.TwoButtonBuilder(activity)
                .setTitleRes(R.string.psdk_phone_my_account_login_problem_title)
                .setContentView(view)
                .setNegativeButton(R.string.psdk_phone_my_account_cancel, (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton(R.string.psdk_phone_my_account_login_problem_submit, (dialog1, which) -> {
                    String feedback = getInputText();
                    // Empty text keeps the dialog open and sends nothing; whitespace-only text
                    // counts as non-empty and is submitted.
                    if (feedback.length() != 0) {
                        dialog1.dismiss();
                        sendFeedback(activity, feedback);
                    }
                })
                .setAutoDismiss(false)
                .setCancelable(false)
                .show();
    }
}
