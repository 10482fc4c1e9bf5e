package org.velreren.android.video.ui.account.base;

/**
 * Base of the full-page account screens (the page host and the new account screen).
 */
public class AccountBaseActivity extends PBActivity {
}
