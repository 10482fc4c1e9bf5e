/*
 * Checks profile editing. SignedIn's asAnn signs a user in, and the in-process CommunityStore
 * holds that user's nickname. The test opens the profile edit page and waits for its server load
 * to fill the nickname row. It then builds the nickname page from the same "param" bundle the row
 * hands on and checks how the Save button enables as the input changes. After a save it checks
 * three things: the store, the result code and the user info sent back.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.mine.MineBean;
import com.iqiyi.mall.rainbow.ui.activity.mine.NicknameEditActivity;

import localserver.CommunityStore;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Profile edit: the page shows the signed-in user's profile from the server; the nickname page saves a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class UserInfoEditTest {
    /**
     * Runs before each test. The nickname is put back to "Ann" because the test below overwrites
     * it in the shared store, and a later run would otherwise start from "Annabel".
     */
    @Before
    public void setUp() throws Exception {
        asAnn();
        CommunityStore.get().user("201").nickname = "Ann";
    }

    private static String rowText(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void nicknameChangeIsSavedAndReturned() throws Exception {
        ActivityController<UserInfoEditActivity> edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
        // The row fills only after the server answers, so the test polls for it. An immediate
        // assert would see an empty row.
        waitFor(() -> "Ann".equals(rowText(edit.get(), R.id.mNicknameItem)));
        assertEquals("Ann", rowText(edit.get(), R.id.mNicknameItem));
        MineBean.UserInfo info = edit.get().getUserInfo();
        // The uid matches the store entry seeded in setUp, which ties the page's data to the
        // signed-in user.
        assertEquals("201", info.getUid());

        // What the nickname row hands on (ActivityRouter's "param" bundle).
        Bundle param = new Bundle();
        // The user info travels as a Serializable under KEY_USERINFO inside the outer "param"
        // extra, the same nesting the row's navigation uses.
        param.putSerializable("KEY_USERINFO", info);
        Intent intent = new Intent(edit.get(), NicknameEditActivity.class).putExtra("param", param);
        ActivityController<NicknameEditActivity> nick = Robolectric.buildActivity(NicknameEditActivity.class, intent).setup();
        EditText input = nick.get().findViewById(R.id.mInputEt);
        // The nickname page starts from the handed-on nickname, which proves it read the bundle.
        assertEquals("Ann", input.getText().toString());
        TextView save = nick.get().getRightTextBtn();
        // A two-character nickname leaves Save disabled and the seven-character one enables it.
        // The exact limit lies between them and is not pinned here.
        input.setText("Ab");
        assertTrue(!save.isEnabled());
        input.setText("Annabel");
        assertTrue(save.isEnabled());
        save.performClick();
        // The page finishes only after its save call returns, so waiting for isFinishing also
        // waits for the server.
        waitFor(() -> nick.get().isFinishing());

        assertEquals("Annabel", CommunityStore.get().user("201").nickname);
        ShadowActivity shadow = shadowOf(nick.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the updated user info back under the same key it came in with.
        MineBean.UserInfo returned = (MineBean.UserInfo) shadow.getResultIntent().getSerializableExtra("KEY_USERINFO");
        assertEquals("Annabel", returned.getNickname());
    }
}
