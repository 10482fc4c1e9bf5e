/*
 * Shows dialogs in a fully set-up activity and takes the newest one from Robolectric's dialog
 * shadow. It finds the message and button views by the widget library's ids, checks their texts,
 * and clicks a button with performClick to see which listener runs and with what value.
 */
package org.velreren.basecore.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.teldetix.video.adapter.sdk.PlayerWidgetAdapter;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.List;

/** The player's two-choice prompt and the single-button alert show their texts and answer their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertDialogTest {

    @Test
    public void playerPromptShowsHintAndAnswersPreferentialButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // The texts go in as message, left and right; the asserts show the left text on the cancel
        // view and the right text on the confirm view.
        new PlayerWidgetAdapter().showCustomDialog(activity, "Watch the full episode?", "Later", "Buy",
                (d, which) -> clicks.add("left"), (d, which) -> clicks.add("right:" + which));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Watch the full episode?", ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.base_dialog_cancel)).getText().toString());
        TextView buy = dialog.findViewById(R.id.base_dialog_confirm);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        // The right listener receives BUTTON_POSITIVE as which, and being the first entry shows
        // the left listener did not run before it.
        assertEquals("right:" + DialogInterface.BUTTON_POSITIVE, clicks.get(0));
    }

    @Test
    public void singleButtonAlertKeepsItsPositiveButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        new SingleButtonDialog.SingleButtonBuilder(activity).setMessage("Saved")
                .setPositiveButton("OK", (d, which) -> clicks.add(which)).show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(R.id.base_dialog_confirm);
        // The single-button alert puts its only button on the confirm view, which must be visible.
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Exactly one call reached the listener for one click.
        assertEquals(1, clicks.size());
    }
}
