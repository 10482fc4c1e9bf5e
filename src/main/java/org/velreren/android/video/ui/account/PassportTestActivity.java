/*
 * Debug screen for the login SDK: a grid of test actions, plus a button whose label and click
 * action follow the login state. onCreate binds the views, then creates a UserTracker that
 * relabels the button when the current user changes, and sets the button once for the present
 * user. It then starts a login-state check; when that succeeds, a user-info refresh follows. If
 * either step fails, the re-login guide opens with the expired ids. onDestroy stops the tracker.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportStore;
import com.iqiyi.passportsdk.callback.PassportCallback;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportToast;
import com.iqiyi.psdk.base.core.PsdkBaseHelper;
import com.iqiyi.pui.dialog.PassportDialogs;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.navigation.AccountPageLauncher;
import org.velreren.video.module.event.passport.UserTracker;

public class PassportTestActivity extends Activity {

    private UserTracker userTracker;
    private GridView gridView;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.iqiyi.psdk.exui.R.layout.psdk_activity_test_passport);
        // updateLoginButton dereferences loginButton, so the views must be bound before the
        // tracker or the first update can reach it.
        initViews();
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo user, UserInfo lastUser) {
                updateLoginButton(user);
            }
        };
        // Sets the button for the state at startup instead of waiting for a change callback.
        updateLoginButton(PassportApi.getCurrentUser());
        registerLoginCallbacks();
        PsdkBaseHelper.init();
        InterflowHelper.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker so its callback no longer updates this destroyed activity's button.
        userTracker.stopTracking();
    }

    private void initViews() {
        loginButton =
                (Button) findViewById(com.iqiyi.psdk.exui.R.id.bt_login);
        gridView = (GridView) findViewById(com.iqiyi.psdk.exui.R.id.gv_main);
        String[] testArr = new String[]{"换肤", "账号与安全页", "最近的passport接口log", "wiki", "退登"};
        gridView.setAdapter(new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                testArr));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow testArr: 0 skin (no action), 1 account page, 2 log search, 3
                // copy text, 4 logout.
                switch (i) {
                    case 3:
                        // wiki.
                        String content = "Demo demo";
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, content);
                        cm.setPrimaryClip(clip);

                        PassportToast.show(getActivity(), "已复制:" + content);
                        break;
                    case 2:
                        // 搜索日志页面
                        Intent intent = new Intent();
                        // Targets the activity by class name within this app's package and passes
                        // this class's name as the "text" extra; if no such activity is declared,
                        // startActivity throws ActivityNotFoundException.
                        intent.setClassName(PassportTestActivity.this.getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        intent.putExtra("text", (PassportTestActivity.class.getName()));
                        startActivity(intent);
                        break;
                    case 1:
                        AccountPageLauncher.open(getActivity(), -2, false, -1);
                        break;
                    case 4:
                        // 退登
                        PassportApi.logout();
                        break;
                    case 0:
                        // 换肤
                        break;

                }
            }
        });

    }

    /**
     * The branch is chosen by PassportApi.isLogin(), not by current, so current may be null while
     * logged out. When logged in, the click shows current.toString() as captured when this method
     * ran.
     */
    private void updateLoginButton(final UserInfo current) {
        if (PassportApi.isLogin()) {
            loginButton.setText("查看用户信息");
            // 用户信息界面
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportDialogs.showMessage(getActivity(), current.toString(), null, "");
                }
            });
        } else {
            loginButton.setText("未登录");
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountPageLauncher.open(getActivity(), 1, false, -1);

                }
            });
        }
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Checks the login state first and refreshes user info only on success; network errors are
     * ignored in both steps.
     */
    private void registerLoginCallbacks() {
        PassportApi.checkLoginState(new PassportCallback() {
            @Override
            public void onFailed(String expiredUid, String expiredVipId) {
                // The guide receives the VIP id before the uid, the reverse of the callback's
                // parameter order.
                GuideReLoginActivity.start(getActivity(), expiredVipId, expiredUid);
            }

            @Override
            public void onSuccess() {
                requestLoginCallbacks();
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void requestLoginCallbacks() {
        // The refresh uses the stored user token; success and network error trigger nothing
        // further here.
        PassportApi.refreshUserInfo(PassportStore.getUserToken(), new PassportCallback() {
            @Override
            public void onFailed(String expiredUid, String expiredVipId) {
                GuideReLoginActivity.start(getActivity(), expiredVipId, expiredUid);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
