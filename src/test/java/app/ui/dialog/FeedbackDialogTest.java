/*
 * Robolectric test of FeedbackDialog against the local passport server. Confirming with an empty
 * phone field leaves the dialog open. Confirming with a number closes it, sends the number to the
 * server and shows a toast, both checked by polling.
 */
package app.ui.dialog;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportInit;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;

/** The login-problem dialog sends the phone number left in it to the passport server; an empty one keeps it open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackDialogTest {

    @Test
    public void thePhoneLeftReachesTheServer() throws Exception {
        LocalServer.ensureStarted();
        // The passport SDK must be initialised with the application before the dialog can send
        // anything.
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackDialog().showFeedbackDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The first confirm happens with the phone field still empty.
        dialog.findViewById(R.id.base_dialog_confirm).performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.psdk_et_phone_num)).setText("13800000096");
        dialog.findViewById(R.id.base_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Sending happens off the test thread, so waitFor polls the server's recorded feedbacks.
        // It looks for one ending in a space followed by the number.
        waitFor(() -> PassportHandler.feedbacks().stream().anyMatch(f -> f.endsWith(" 13800000096")));
        assertTrue(PassportHandler.feedbacks().stream().anyMatch(f -> f.endsWith(" 13800000096")));
        // The toast also appears asynchronously, after the send, so it gets its own wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已提交，客服会尽快联系你", ShadowToast.getTextOfLatestToast());
    }
}
