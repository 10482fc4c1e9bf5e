/*
 * Transparent host activity that exists only to show one of two dialogs and closes when that
 * dialog goes away. startTest and startResult launch it with a boolean extra, and onCreate uses
 * that extra to pick the dialog. The test path shows its dialog at most once per app version and
 * only for users whose profile has no tags. The result path plays a loading animation for three
 * seconds, then posts a refresh event. The dialog's dismiss override finishes the activity, and
 * onDestroy releases the presenter.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.mine.MineBean;
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter;

public class SkinTestActivity extends Activity {
    // 启动Activity的key
    static String testExtraKey = "key_test";

    // 启动肤质测试弹窗
    public static void startTest(Context context) {
        Intent intent = new Intent(context, SkinTestActivity.class);
        intent.putExtra(testExtraKey, true);
        context.startActivity(intent);
    }

    // 每个版本只显示一次测试弹窗
    private void showTestDialog(final Context context) {
        // The version is stored only when the dialog is actually shown. After a failed request, or
        // for a user who already has tags, the check runs again on the next launch.
        String versionName = AppPrefs.getInstance().getString("key_skin_test_version", "");
        if (versionName.equals(AppUtils.getVersionName(context))) {
            LogUtils.i("showTestDialog -> showTestDialog -> dialog already showed in same version");
            finish();
            return;
        }
        // Created lazily and kept in a field so onDestroy can release it.
        if (userInfoPresenter == null) userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.getMyProflie(new BasePresenter.OnRequestDataListener<MineBean>() {
            @Override
            public void returnDataSuccess(MineBean data) {
                // Assumes getMyInfo() is non-null on a successful response.
                String userTags = data.getMyInfo().getUserTags();
                LogUtils.i("showTestDialog -> showTestDialog -> profile userTags = " + userTags);
                // Non-empty tags mean the test was already taken, so the activity closes without
                // showing anything.
                if(userTags!=null && !"".equals(userTags)) {// 用户已做过肤质测试
                    finish();
                } else {
                    // 显示dialog
                    new SkinTestDialog(context, "test").show();
                    AppPrefs.getInstance().putString("key_skin_test_version", AppUtils.getVersionName(context));
                }
            }

            @Override
            public void returnDataFailed(String errorCode, String message) {
                // On failure nothing is shown and no version is recorded.
                finish();
                LogUtils.w("showTestDialog -> showTestDialog -> returnDataFailed = " + message);
            }
        });
    }

    // 启动检测结果弹窗
    public static void startResult(Context context) {
        Intent intent = new Intent(context, SkinTestActivity.class);
        intent.putExtra(testExtraKey, false);
        context.startActivity(intent);
    }

    // 显示检测结果弹窗
    private void showResultDialog(Context context) {
        // Shown unconditionally, with no version or profile check.
        new SkinTestDialog(context, "result").show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarIcon(this, false, true);
        Intent intent = getIntent();
        // A missing extra defaults to false, so a plain launch shows the result dialog.
        if (intent.getBooleanExtra(testExtraKey, false)) {
            showTestDialog(this);
        } else {
            showResultDialog(this);
        }
    }

    // 根据类型显示测试弹窗或结果弹窗
    class SkinTestDialog extends Dialog {
        /**
         * type is expected to be "test" or "result"; any other value gives a dialog with no
         * content view that is still shown.
         */
        public SkinTestDialog(@NonNull Context mContext, String type) {
            super(mContext);

            // Outside touches do not close it, but the back key still cancels it, and cancel ends
            // in dismiss, which finishes the activity.
            setCanceledOnTouchOutside(false);
            getWindow().setWindowAnimations(R.style.SkinTestDialogStyle);

            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            if (type.equals("test")) {
                setContentView(R.layout.dialog_skintest);
                findViewById(R.id.tv_test_start).setOnClickListener(v -> {
                    // Without a network connection, only a toast is shown and the dialog stays
                    // open.
                    if (!DeviceUtil.isNetworkConnected()) {
                        ToastUtils.showText(mContext, mContext.getString(R.string.common_no_network_toast));
                        return;
                    }
                    // 开始进行测试
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasTitlebar", false);
                    String url = "https://mall.shop.example/skin/userTestQuestion";
                    bundle.putString("url", url);
                    bundle.putBoolean("H5_BGTRANSPARENT", true);
                    // Opens the H5 test page with no title bar and a transparent background.
                    // dismiss then finishes this host activity.
                    ActivityRouter.launchActivity(mContext, "/app/ACTIVITY_H5", url,bundle);
                    dismiss();
                });
                // 关闭按钮
                findViewById(R.id.iv_test_close).setOnClickListener(v -> {
                    // The close button posts the refresh event with 2, while the result path posts
                    // 1, so listeners can tell the two apart.
                    NotificationUtil.getInstance().postNotificationName(
                            R.id.EVENT_ID_REFRESH_BY_TESTRESULT, 2);
                    dismiss();
                });
            } else if (type.equals("result")) {
                setContentView(R.layout.dialog_skintested);
                // loading 3s，之后通知刷新
                ImageView ivLoading = findViewById(R.id.iv_skintest_loading);
                // The cast requires the layout's image drawable to be an AnimationDrawable.
                AnimationDrawable ad = (AnimationDrawable) ivLoading.getDrawable();
                ad.start();
                // Handler() binds to the looper of the creating thread, the main thread here, so
                // the callback runs on the UI thread.
                new Handler().postDelayed(() -> {
                    NotificationUtil.getInstance().postNotificationName(
                            R.id.EVENT_ID_REFRESH_BY_TESTRESULT, 1);
                    dismiss();
                }, 3000);
            }
        }

        @Override
        public void dismiss() {
            // Every way the dialog closes passes through here, so the host activity never outlives
            // its dialog.
            super.dismiss();
            SkinTestActivity.this.finish();
        }
    }

    private UserInfoPresenter userInfoPresenter;

    @Override
    protected void onDestroy() {
        if (userInfoPresenter != null) {
            // Setting the field to null after onDestory prevents it from being used again.
            userInfoPresenter.onDestory();
            userInfoPresenter = null;
        }
        super.onDestroy();
    }
}
