package org.velreren.android.video.ui.account.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.baseui.R;

/**
 * Base of the passport activities: the lite page on show and the loading bar over it.
 */
public class PBActivity extends FragmentActivity {
    private PBLiteBaseFragment currentLiteFragment;
    private ProgressDialog loadingBar;

    public void setCurrentLiteFragment(PBLiteBaseFragment fragment) {
        this.currentLiteFragment = fragment;
    }

    public PBLiteBaseFragment getCurrentLiteFragment() {
        return currentLiteFragment;
    }

    /** Shows the loading bar with the text, or the default "loading" text for null. */
    public void showLoadingBar(String text) {
        if (isFinishing()) {
            return;
        }
        if (loadingBar == null) {
            loadingBar = new ProgressDialog(this);
            loadingBar.setCancelable(false);
        }
        loadingBar.setMessage(text == null ? getString(R.string.psdk_loading_wait) : text);
        loadingBar.show();
    }

    public void dismissLoadingBar() {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingBar();
        super.onDestroy();
    }
}
