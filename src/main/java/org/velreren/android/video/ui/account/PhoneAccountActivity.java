/*
 * Hosts one account page inside the psdk_page_container view and lets that page reach the title
 * bar views. onCreate reads the page id from the intent and passes it, with the intent's extras,
 * to openUIPage. createPage and getPageContainerId are the base class's hooks, overridden here to
 * map a page id to its Fragment and to name the container. The three title getters look their view
 * up each time instead of caching it.
 */
package org.velreren.android.video.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.pexui.editinfo.PhoneEditRealInfoPage;
import com.iqiyi.pexui.mdevice.PhonePrimaryDeviceUI;
import com.iqiyi.pexui.mdevice.PhoneTrustDeviceUI;
import com.iqiyi.pexui.register.PhoneNumberChangeUI;
import com.iqiyi.pui.login.LoginBySecondVerifyPage;
import com.iqiyi.pui.register.PhoneBindPhoneNumberUI;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * The full-page account screen: a title bar whose left and right items the page on show sets
 * up, and the page its "actionid" names (a UiId ordinal, or 6105, the second verify that
 * app.login.verify.SecondVerifyController opens), handed the intent's extras.
 */
public class PhoneAccountActivity extends PUIPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_phone_account);
        // Only on first creation: after recreation savedInstanceState is non-null, so the page is
        // not opened a second time.
        if (savedInstanceState == null) {
            // A missing "actionid" gives -1, which matches no case in createPage.
            openUIPage(getIntent().getIntExtra("actionid", -1), getIntent().getExtras());
        }
    }

    @Override
    protected Fragment createPage(int pageId) {
        // Page ids are UiId ordinals, so reordering UiId changes which int maps to which page.
        // 6105 is a fixed number checked among them, and the first match wins.
        if (pageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            return new PhoneEditRealInfoPage();
        }
        if (pageId == UiId.CHANGE_PHONE.ordinal()) {
            return new PhoneNumberChangeUI();
        }
        if (pageId == UiId.TRUST_DEVICE.ordinal()) {
            return new PhoneTrustDeviceUI();
        }
        if (pageId == UiId.PRIMARYDEVICE.ordinal()) {
            return new PhonePrimaryDeviceUI();
        }
        if (pageId == 6105) {
            return new LoginBySecondVerifyPage();
        }
        if (pageId == UiId.BIND_PHONE_NUMBER.ordinal()) {
            return new PhoneBindPhoneNumberUI();
        }
        if (pageId == UiId.VERIFY_SMS_CODE.ordinal()) {
            return new PhoneVerifySmsCodeUI();
        }
        // Null for any id not listed above.
        return null;
    }

    @Override
    protected int getPageContainerId() {
        return R.id.psdk_page_container;
    }

    /**
     * Looks the view up and casts it on every call; gives null if the current layout has no such
     * id.
     */
    public TextView getTopLeftView() {
        return (TextView) findViewById(R.id.phoneTitleLeft);
    }

    public TextView getTopRightView() {
        return (TextView) findViewById(R.id.phoneTopMyAccountRight);
    }

    public ImageView getTopRightButton() {
        return (ImageView) findViewById(R.id.phoneTopRightButton);
    }
}
