package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyContract;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The lite (half-screen) login: a see-through activity that opens the login page its action id
 * asks for. Every action opens the phone + SMS code login, the one login way of this app.
 */
public class LiteAccountActivity extends PBActivity implements ThirdpartyContract.View {

    public static void show(Context context, int actionId) {
        Intent intent = new Intent(context, LiteAccountActivity.class);
        intent.putExtra("actionid", actionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LiteSmsLoginUI.launch(this);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Ends the login flow under way: no scan waits, no security check is on. */
    public void resetLoginState() {
        LoginFlow.getInstance().setScanState(false);
        LoginFlow.getInstance().setVerifyInfo(null);
        LoginFlow.getInstance().setVerifyFlag(false);
    }

    public ThirdpartyContract.View getThirdpartyView() {
        return this;
    }
}
