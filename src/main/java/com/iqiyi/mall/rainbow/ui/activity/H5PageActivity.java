/*
 * Hosts a web fragment and connects it to the activity. findViewByIds picks a setup from the
 * "param" extra. A back press goes to the fragment's web history first. Image saving asks for
 * storage permission and reports the outcome in toasts, and a successful result for request 1000
 * reloads the page. contentFragment is the shared state: the setters and the permission handler
 * need addFragment or loadFragmentByUrl to have run first.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.webview.H5WebFragment;

/**
 * Hosts one H5WebFragment in fl_container. "param" is either a Bundle of options or, when it is not
 * a Bundle, the URL string itself.
 */
@Route(path = "/app/ACTIVITY_H5")
public class H5PageActivity extends MallBaseActivity implements H5WebFragment.H5Callback {

    /**
     * Set by addFragment or loadFragmentByUrl and null before findViewByIds. Back handling and
     * onDestroy check for null; setFragmentBackgroundColor, setFragmentFlag and
     * onRequestPermissionsResult do not.
     */
    H5WebFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
    }

    private void loadFragmentByUrl(String url) {
        contentFragment = H5WebFragment.newInstance(url);
        // replace swaps out any fragment already in fl_container. commitAllowingStateLoss commits
        // even after state has been saved, but such a commit is not kept if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment).commitAllowingStateLoss();
    }

    /**
     * Finishes only when there is no fragment or the fragment reports it could not go back, so
     * in-page history is used up before the screen closes.
     */
    private void handleBackPress() {
        if (contentFragment == null) {
            finish();
        } else {
            if (!contentFragment.goBackIfPossible()) {
                finish();
            }
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initParams() {

    }

    protected void addFragment(Bundle bundle) {
        // Expects the Bundle to carry the page address under "H5_URL", as findViewByIds builds it.
        contentFragment = H5WebFragment.newInstanceFromBundle(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment).commitAllowingStateLoss();
    }

    @Override
    public void saveImage(String url) {
        // When offline, it stops with a toast before any permission is requested.
        if (!DeviceUtil.isNetworkConnected()) {
            ToastUtils.showText(this, "没有网络连接", 3000);
            return;
        }
        String[] neededPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(mActivity, neededPermission, 200, new PermissionUtil.RequestPermissionCallBack() {
            @Override
            public void permissionGranted() {
                // The loading indicator is hidden in the load callback whatever the outcome.
                showLoading();
                ImageUtils.saveToAlbumFromUrl(H5PageActivity.this, url, new FrescoUtil.BitmaploadListener() {
                    @Override
                    public void onLoadBitmap(Bitmap bitmap) {
                        hideLoading();
                        // A null bitmap means the download failed. Otherwise the boolean from
                        // saveToAlbum chooses between the success and failure toasts.
                        if (bitmap == null) {
                            ToastUtils.showText(H5PageActivity.this, "保存失败", 3000);
                        } else {
                            if (ImageUtils.saveToAlbum(H5PageActivity.this, bitmap)) {
                                ToastUtils.showText(H5PageActivity.this, "保存成功", 3000);
                            } else {
                                ToastUtils.showText(H5PageActivity.this, "保存失败", 3000);
                            }
                        }
                    }
                });
            }

            @Override
            public void permissionOpenGuide(int requestResult) {
                ToastUtils.showText(H5PageActivity.this, "保存图片时需要访问您的相册，如不允许将无法完成图片保存");
            }

            @Override
            public void permissionDenied() {
                ToastUtils.showText(H5PageActivity.this, "保存图片时需要访问您的相册，如不允许将无法完成图片保存");
            }
        });
    }

    public void setFragmentBackgroundColor(int color) {
        contentFragment.setBackgroundColor(color);
    }

    @Override
    public void findViewByIds(View view) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("param");
        if (bundle != null) {
            // A missing "hasTitlebar" reads as false, and a missing "statusBarStyleWhite" gives
            // dark icons. So a Bundle with only "url" shows no title bar, no close button and dark
            // status icons.
            boolean hasTitlebar = bundle.getBoolean("hasTitlebar");
            showTitleBar(hasTitlebar);
            if (hasTitlebar) {
                showCloseBtn();
            }
            boolean isBlackIcon = !bundle.getBoolean("statusBarStyleWhite");
            StatusBarUtil.setStatusBarIcon(this, isBlackIcon, false);
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("H5_URL", bundle.getString("url"));
            addFragment(fragmentBundle);
        } else {
            // Without a Bundle, "param" is read as the URL string itself, and the close button is
            // always shown.
            showCloseBtn();
            loadFragmentByUrl(intent.getStringExtra("param"));
        }
    }

    public void setFragmentFlag(boolean isTransparent) {
        contentFragment.setTransparentBackground(isTransparent);
    }

    @Override
    public void setPageTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK reloads the page, using the URL from getRefreshUrl
        // rather than the original one.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            LogUtils.DebugTick("pay_result_back(code=" + data.getIntExtra("PAY_RESULT_STATE", 0));
            if (contentFragment != null) {
                contentFragment.loadPage(contentFragment.getRefreshUrl());
            }
        }
    }

    @Override
    public void onBackBtnClick() {
        handleBackPress();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // The fragment's web view is cleared before the base class tears down.
        if (contentFragment != null) {
            contentFragment.clearWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1001, the outcome goes to the page's JavaScript callback. hasAllGranted is a
        // base-class field that is read after the super call.
        if (requestCode == 1001) {
            if (!hasAllGranted) {
                LogUtils.DebugTick();
                contentFragment.invokeJsCallback(false);
            } else {
                LogUtils.DebugTick();
                contentFragment.invokeJsCallback(true);
            }
        }
    }
}
