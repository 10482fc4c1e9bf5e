/*
 * Drives the invitation-code page under Robolectric against the local server, with a signed-in
 * cookie and user id set first. A wrong six-character code must show a toast, empty the field and
 * keep the page open. A right one must close the page, reach the server under that cookie and set
 * the user's invitation switch preference to "0". Both checks start from setting text alone; the
 * test never presses a button.
 */
package com.iqiyi.mall.rainbow.ui.invitation;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.local.PrefSettings;

import localserver.LocalServer;
import localserver.ZhanyanHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** A signed-in user types an invitation code on the invitation page; a wrong one is refused, a right one is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class InvitationCodeTest {


    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // ZhanyanHandler records the entered code under this cookie, which is read back after the
        // right code is taken.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-invite");
        // The switch preference checked at the end is keyed by this user id.
        UserInfoGetter.getInstance().setUserId("u-invite");
    }


    @Test
    public void wrongCodeIsClearedAndRightCodeIsTaken() throws Exception {
        // setup() takes the page through create, start and resume, so the code field exists and is
        // attached.
        ActivityController<InvitationCodeActivity> controller = Robolectric.buildActivity(InvitationCodeActivity.class).setup();
        InvitationCodeActivity activity = controller.get();
        EditText pin = activity.findViewById(R.id.et_invitation_code);

        // Setting the text alone starts the check; no button is pressed.
        pin.setText("ABCDEF");
        // another screen's toast may come in meanwhile (the publish queue lives on between screens)
        waitFor(() -> ShadowToast.showedToast("邀请码无效"));
        // waitFor returns whether or not the toast came, so the result is asserted separately.
        assertTrue(ShadowToast.showedToast("邀请码无效"));
        assertEquals("", pin.getText().toString());
        assertFalse(activity.isFinishing());

        pin.setText("RB2020");
        // The right code is accepted once the page begins finishing, so the wait keys on that.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("RB2020", ZhanyanHandler.enteredCode("cookie-invite"));
        assertEquals("0", PrefSettings.INSTANCE.getInvitationCodeSwitchByUid("u-invite"));
    }
}
