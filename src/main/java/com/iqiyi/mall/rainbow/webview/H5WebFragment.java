/*
 * Hosts a WebView page whose URL comes from the fragment arguments, either directly under "H5_URL"
 * or nested in an "H5_BUNDLE" bundle. Link loads go through TargetRouter, whose callbacks in
 * WebClient do native work for the page (payment, sharing, calendar reminders, location, login
 * redirects, account deletion) and usually answer by evaluating a JavaScript callback named in the
 * target. File uploads run from onShowFileChooser through a permission request and openFileChooser
 * to onActivityResult, with the pending WebView callback kept in filePathCallback until it is
 * answered once and cleared. A login-success notification reopens refreshUrl, and a successful
 * account deletion posts the logout notification only when the fragment is destroyed.
 */
package com.iqiyi.mall.rainbow.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.iqiyi.mall.common.base.BaseFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.TopTipsDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LocationUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.image.ImageUrlMapper;
import com.iqiyi.mall.rainbow.pay.PayBootstrap;
import com.iqiyi.mall.rainbow.presenter.CheckPermissionPresenter;
import com.iqiyi.mall.rainbow.util.CalendarHelper;
import com.iqiyi.mall.rainbow.util.CalendarHelper.CalendarCallback;
import com.iqiyi.mall.rainbow.util.CalendarHelper.CalendarEvent;
import com.iqiyi.mall.rainbow.util.TargetRouter;
import com.iqiyi.mall.rainbow.util.WebViewHelper;
import com.iqiyi.mall.rainbow.util.imgshare.ShareManager;
import com.velreren.zt.live.room.JumpDataHolder;
import pay.sdk.core.cashier.order.model.OrderParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H5WebFragment extends BaseFragment implements NotificationUtil.NotificationCenterDelegate {
    /**
     * Request codes: CODE_FILE_CHOOSER is matched in onActivityResult, while the permission codes
     * are passed to requestPermissions and come back in permissionOpenGuide to pick the guide
     * shown.
     */
    private static final int CODE_LOCATION_PERMISSION = 104;
    private static final int CODE_FILE_CHOOSER = 105;
    private static final int CODE_FILE_PERMISSION = 106;
    private static final int CODE_SETTING_PERMISSION_CALENDAR = 1002;

    /**
     * Name of a page JavaScript function; invokeJsCallback does nothing while it is empty.
     */
    private String jsCallbackName;
    /**
     * The WebView's pending file request. It must be answered exactly once, with URIs or null, and
     * then cleared; otherwise the page cannot open another chooser.
     */
    protected ValueCallback<Uri[]> filePathCallback;
    protected WebView webView;
    protected FrameLayout webContainer;
    protected String initialUrl = null;
    /**
     * URL to reopen after login: set from the pay target in onSaved and from onUrlRedirect, and
     * read when EVENT_ID_LOGIN_SUCCESS_NOTIFY arrives.
     */
    protected String refreshUrl;
    private TopTipsDialog tipsDialog;

    protected H5Callback listener;
    /**
     * Output location handed to the camera capture intent, returned as the chosen file when the
     * camera result carries no data of its own.
     */
    private Uri cameraUri;
    /**
     * Set when account deletion succeeds, so that onDestroy posts EVENT_ID_LOGOUT_SUCCESS_NOTIFY
     * once the page is gone.
     */
    private boolean logoutPending = false;

    /**
     * Creates an empty temporary .jpg file, named with a "JPEG_" prefix, in the shared Pictures
     * directory for the camera to write into; it is used on versions before Android Q.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES));
    }

    /**
     * On Android Q the photo target is a new, empty MediaStore image row: in external storage when
     * it is mounted, otherwise in internal storage. ContentResolver.insert may return null, which
     * then becomes the capture output.
     */
    private Uri insertImageUri() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Uri uri;
        if (sdCardExist) {
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }

    /**
     * True only when a denial time is stored and lies less than 48 hours in the past. The default
     * 0 means the user never refused, so it gives false; a refusal 47 hours ago gives true, one 49
     * hours ago false.
     */
    private boolean isLocationPermissionDenied() {
        //关闭后48小时内不再询问
        long lastTime = AppPrefs.getInstance().getLong("KEY_FT_LOCATION_PERMISSION_DENY_TIME", 0);
        // 48 * 60 * 60 * 1000 is 172,800,000 ms, which fits in an int before being compared with
        // the long difference.
        return lastTime > 0 && System.currentTimeMillis() - lastTime < 48 * 60 * 60 * 1000;
    }

    private Intent[] buildCaptureIntents(String acceptTypes) {
        if (!hasSelfPermission(getActivity(), Manifest.permission.CAMERA) || !hasSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return new Intent[0];
        }
        if (acceptTypes.contains("image")) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Uri cameraURI = null;
            // From Android Q a MediaStore URI is used; on older versions a file URI of a temp file
            // is used. If creating the file throws, cameraURI stays null.
            if (DeviceUtil.isAndroidQ()) {
                cameraURI = insertImageUri();
            } else {

                try {
                    File file = createImageFile();
                    if (file != null) {
                        captureIntent.putExtra("PhotoPath", "file:" + file.getAbsolutePath());
                        cameraURI = Uri.fromFile(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Kept in the field because a capture with EXTRA_OUTPUT may return no data intent, and
            // onActivityResult then reports this URI.
            cameraUri = cameraURI;
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraURI);
            return new Intent[]{captureIntent};
        } else if (acceptTypes.contains("video")) {
            return new Intent[]{new Intent(MediaStore.ACTION_VIDEO_CAPTURE)};
        }
        return new Intent[0];
    }

    /**
     * Puts the URL straight into the arguments; findViews reads it there only when no "H5_BUNDLE"
     * is present.
     */
    public static H5WebFragment newInstance(String url) {
        H5WebFragment fragment = new H5WebFragment();
        Bundle args = new Bundle();
        args.putString("H5_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The destroy is posted to the UI thread because WebView calls must run on it; the call does
     * nothing before findViews has set webView.
     */
    public void clearWebView() {
        if (webView != null) {
            AppUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    WebViewHelper.destroyWebView(webView);
                }
            });
        }
    }

    public String getRefreshUrl() {
        return this.refreshUrl;
    }

    /**
     * 如果webView可以返回上一页，那么就返回上一页。否则，不做任何事情。
     * <p>
     * 判断是否可以返回上一页，请查看{@link WebView#canGoBack()}有关文档以便更好地了解。
     *
     * @return 如果此webView可以返回上一页，则为<code>true</code>否则为<code>false</code>。
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY && !TextUtils.isEmpty(refreshUrl)) {
            if (refreshUrl.toLowerCase().startsWith("imall://")) {
                TargetRouter.getInstance().openUrl(getActivity(), refreshUrl);
            } else if (refreshUrl.toLowerCase().startsWith("http://") || refreshUrl.toLowerCase().startsWith("https://")) {
                loadPage(refreshUrl);
            } else {
                Log.d(TAG, "not support refreshUrl:" + refreshUrl);
            }
        }
    }

    @Override
    protected void findViews(View view) {
        // A nested "H5_BUNDLE" (from newInstanceFromBundle) takes precedence over a plain "H5_URL"
        // (from newInstance).
        Bundle args = getArguments();
        if (args != null) {
            Bundle bundle = args.getBundle("H5_BUNDLE");
            if (bundle != null) {
                this.initialUrl = bundle.getString("H5_URL");
            } else {
                this.initialUrl = args.getString("H5_URL");
            }
        }
        webView = view.findViewById(R.id.container_wv);
        webContainer = view.findViewById(R.id.fl_webview);
        // Shared WebView settings are applied first; the clients, listeners and background below
        // are then set on the configured view before the first load.
        WebViewHelper.setupWebView(context, webView);
        webView.setWebViewClient(new WebClient());
        // Downloads are not handled in the page: the URL is handed to another app through a
        // browsable ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            }


            // Undoes onShowCustomView: portrait, no fullscreen flag, WebView shown again. The
            // child count check removes index 1 only while the fullscreen view added there is
            // present.
            @Override
            public void onHideCustomView() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// screen portrait
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                webView.setVisibility(View.VISIBLE);
                if (webContainer.getChildCount() == 2)
                    webContainer.removeViewAt(1);

                super.onHideCustomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.setPageTitle(title);
                }
            }

            // Fullscreen video: landscape orientation and the fullscreen flag are set, the WebView
            // is made INVISIBLE (it keeps its layout) and the video view is placed at index 1
            // above it.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// screen landscape orientation
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                webView.setVisibility(View.INVISIBLE);
                webContainer.addView(view, 1);
                super.onShowCustomView(view, callback);
            }

            @RequiresApi(api = 21)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {

                // Below Android M permissions are granted at install time, so the chooser opens
                // without a runtime request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return H5WebFragment.this.openFileChooser(filePathCallback, fileChooserParams);
                }

                if (!hasSelfPermission(getActivity(), Manifest.permission.CAMERA) || !hasSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Stored before asking, because the permission callbacks answer the request
                    // through the field rather than through this parameter.
                    H5WebFragment.this.filePathCallback = filePathCallback;
                    requestPermissions(H5WebFragment.this, new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FILE_PERMISSION, new PermissionUtil.RequestPermissionCallBack() {
                        @Override
                        public void permissionGranted() {
                            H5WebFragment.this.openFileChooser(H5WebFragment.this.filePathCallback, fileChooserParams);
                        }

                        @Override
                        public void permissionDenied() {
                            // Answering null tells the WebView the pick was cancelled, so later
                            // file inputs work again.
                            H5WebFragment.this.filePathCallback.onReceiveValue(null);
                            H5WebFragment.this.filePathCallback = null;
                        }

                        @Override
                        public void permissionOpenGuide(int requestCode) {
                            if (requestCode == CODE_FILE_PERMISSION) {
                                ToastUtils.showText(getActivity(), "上传文件需要打开相机和存储权限哦~");
                            }
                            H5WebFragment.this.filePathCallback.onReceiveValue(null);
                            H5WebFragment.this.filePathCallback = null;
                        }
                    });
                    // True tells the WebView that the callback will be answered later, from a
                    // permission callback or from onActivityResult.
                    return true;
                }


                return H5WebFragment.this.openFileChooser(filePathCallback, fileChooserParams);
            }
        });
        // The two background settings are applied in this order, so a non-zero backgroundColor
        // overrides transparency. Both must be set before the view is created, since they are read
        // only here.
        if (this.transparentBackground) {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (backgroundColor != 0) {
            this.webView.setBackgroundColor(backgroundColor);
        }
        // loadPage ignores a null or empty URL, so a fragment created without a URL stays blank.
        loadPage(this.initialUrl);
    }

    /**
     * With true, the page gets name('"true"'), a string argument holding "true" in double quotes;
     * with false, name() with no argument. For a name of cb the calls are cb('"true"') and cb().
     */
    public void invokeJsCallback(boolean value) {
        if (StringUtils.isEmpty(jsCallbackName)) {
            return;
        }
        if (value) {
            WebViewHelper.evaluateScript(webView, jsCallbackName + "('\"true\"')");
        } else {
            WebViewHelper.evaluateScript(webView, jsCallbackName + "()");
        }

    }

    boolean transparentBackground;

    public void setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results count only for the chooser request while a callback is pending. Cancel gives
        // null; no data intent means the camera wrote to cameraUri; a single data URI is one pick;
        // ClipData is a multiple pick, so three clip items give an array of three; an intent with
        // neither falls back to cameraUri.
        if (CODE_FILE_CHOOSER == requestCode && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    results = new Uri[]{cameraUri};
                } else {
                    if (intent.getData() != null) {
                        results = new Uri[]{intent.getData()};
                    } else {
                        if (intent.getClipData() != null) {
                            final ClipData clipData = intent.getClipData();
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    final ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }
                        } else {
                            results = new Uri[]{cameraUri};
                        }
                    }
                }
            }
            if (results != null) {
                filePathCallback.onReceiveValue(results);
            } else {
                filePathCallback.onReceiveValue(null);
            }
            // Cleared so the same request is not answered twice and the next chooser starts clean.
            filePathCallback = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity gets page titles and save-image requests only if it implements
        // H5Callback; otherwise listener stays null and both are dropped.
        if (context instanceof H5Callback) {
            listener = (H5Callback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The logout notification waits until this page is destroyed after account deletion rather
        // than being posted at once.
        if (logoutPending) {
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        }
    }

    @Override
    public void onReload() {
        super.onReload();

        // Reload goes back to the initial URL, not to the page currently shown.
        loadPage(this.initialUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Paired with unRegisterNotifications below, so the login observer lives exactly as long
        // as the base class keeps the registration.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
    }

    /**
     * Ignores calls made before findViews has set webView; exceptions from loading are printed
     * rather than thrown.
     */
    public void loadUrl(String url) {
        try {
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundColor(int bgColor) {
        this.backgroundColor = bgColor;
    }

    /**
     * 0 means no override. Color.TRANSPARENT is also 0, so transparency has to be asked for
     * through setTransparentBackground.
     */
    int backgroundColor = 0;

    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadUrl(url);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
    }

    /**
     * The whole bundle is nested under "H5_BUNDLE", and findViews reads "H5_URL" from inside it.
     */
    public static H5WebFragment newInstanceFromBundle(Bundle data) {
        H5WebFragment fragment = new H5WebFragment();
        Bundle args = new Bundle();
        args.putBundle("H5_BUNDLE", data);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sends each link to TargetRouter and carries out the router's actions. The callback names are
     * the router's event names; each body below shows what this page does for that event.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return false;
            }
            LogUtils.DebugTick("shouldOverrideUrlLoading**url=" + url);
            return TargetRouter.getInstance().openUrlWithCallback(activity, url, new TargetRouter.ActionCallback() {
                @Override
                public void onCanceled() {
                    dismissLoadingDialog();
                }

                @Override
                public void onBack() {
                    // A back action from the page first walks the WebView history and closes the
                    // activity only at its first page.
                    if (!goBackIfPossible()) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFavorite(Target target) {
                    // A query of whether the event exists skips the permission request, because
                    // handleCalendarEvent checks READ_CALENDAR itself. Add or cancel first shows
                    // the explanation banner when either calendar permission is missing.
                    if (target.getBizParams().isCalendarEventAdded()) {
                        handleCalendarEvent(target);
                    } else {
                        if (!PermissionUtil.getInstance().hasSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) ||
                                !PermissionUtil.getInstance().hasSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR)) {
                            //申请权限
                            tipsDialog = PermissionUtil.getInstance().showTopTipsDialog(getActivity(), "日历权限使用说明", "用于在预约商品开售前向您发送提醒通知", R.drawable.ft_safe_rili);
                        }

                        // The request is made in every case; tipsDialog holds the banner from the
                        // latest time permissions were missing, and each callback dismisses it
                        // when it is set.
                        requestPermissions(H5WebFragment.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, CODE_SETTING_PERMISSION_CALENDAR, new PermissionUtil.RequestPermissionCallBack() {
                            @Override
                            public void permissionGranted() {
                                if (tipsDialog != null) {
                                    tipsDialog.dismiss();
                                }
                                handleCalendarEvent(target);
                            }

                            @Override
                            public void permissionDenied() {
                                if (tipsDialog != null) {
                                    tipsDialog.dismiss();
                                }
                            }

                            @Override
                            public void permissionOpenGuide(int requestCode) {

                                // Only the calendar code gets a guide: a dialog whose right button
                                // opens this app's system settings page.
                                switch (requestCode) {
                                    case CODE_SETTING_PERMISSION_CALENDAR:
                                        FFSimpleDialog dialog = new FFSimpleDialog(getActivity());
                                        dialog.setTitle("日历权限被禁用");
                                        dialog.setContent("请在系统设置中开启“日历”访问权限，以实现预约提醒功能");
                                        dialog.setRightButton(getString(R.string.permission_setting));
                                        dialog.setLeftButton(getString(R.string.cancel));
                                        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                                            @Override
                                            public void OnLeftClick() {
                                                if (tipsDialog != null) {
                                                    tipsDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void OnRightClick() {
                                                Intent mIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri mUri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                                mIntent.setData(mUri);
                                                startActivity(mIntent);
                                                if (tipsDialog != null) {
                                                    tipsDialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.show();
                                        break;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSaved(Target target) {
                    // refreshUrl is kept so the pay result page can be reopened after a login. The
                    // order is built from the target's order id and partner plus fixed values and
                    // handed to PayBootstrap with request code 1000.
                    refreshUrl = target.getBizParams().getRefreshUrl();
                    OrderParams.OrderParamsBuilder mParamBuilder = new OrderParams.OrderParamsBuilder();
                    mParamBuilder.setOrderId(target.getBizParams().getOrderId());
                    mParamBuilder.setPartner(target.getBizParams().getPartner());
                    mParamBuilder.setBizType("common");
                    mParamBuilder.setPlatform("android-zhanyan");
                    mParamBuilder.setRequestCode(1000);
                    mParamBuilder.setPackageName(AppUtils.applicationContext.getPackageName());
                    mParamBuilder.setExtendInfo("");
                    mParamBuilder.setExtraData("");
                    mParamBuilder.setReserved("");
                    OrderParams mOrderParam = mParamBuilder.build();
                    PayBootstrap.setupPay(getActivity(), mOrderParam);
                }

                @Override
                public void onParamError(Target target) {
                    // The image URL is passed to the host activity, which does the saving.
                    if (listener != null) {
                        listener.saveImage(target.getBizParams().getSaveimageurl());
                    }
                }

                @Override
                public void onValidated(Target target) {
                    if (target != null && target.getBizParams() != null) {
                        ShareManager.getInstance().showShareDialog(activity, target);
                    }
                }

                @Override
                public void onHandled(Target target) {
                    // The page type is only logged; any native-back target closes the activity.
                    String pageType = target.getBizParams().getPageType();
                    LogUtils.i(getClass().getSimpleName() + ":: backToNative pageType = " + pageType);
                    getActivity().finish();
                }

                @Override
                public void onCompleted(Target target) {
                    handleLocation(target);
                }

                @Override
                public void onUrlRedirect(String redirectUrl) {
                    // Remembers where to go after login and opens SMS login;
                    // didReceivedNotification reopens the URL once login succeeds.
                    H5WebFragment.this.refreshUrl = redirectUrl;
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                }

                @Override
                public void onShared(Target target) {
                    if (target != null && target.getBizParams() != null) {
                        ShareManager.getInstance().saveToAlbum(activity, target);
                    }
                }

                @Override
                public void onDeleteAccountResult(boolean result) {
                    // A failed deletion changes nothing. On success the user data, cookies and
                    // live-room login are cleared and guest cookies are set; the app-wide logout
                    // notification waits for onDestroy.
                    if (result) {
                        UserInfoGetter.getInstance().clear();
                        WebViewHelper.clearCookies(getActivity());
                        WebViewHelper.syncGuestCookies(getActivity());
                        JumpDataHolder.logout();
                        logoutPending = true;
                    }
                }

                @Override
                public void onTargetSelected(Target target) {
                    // Answers the page with the current nickname as JSON, for example
                    // cb({"nickName":"x"}) for a callback named cb. The nickname is inserted into
                    // the script text as it is.
                    String callback = target.getBizParams().getCallback();
                    UserInfoGetter getter = UserInfoGetter.getInstance();
                    String nickName = getter.getNickName();
                    String jsonData;
                    jsonData = "{\"nickName\":\"" + nickName + "\"}";

                    String jsString = callback + "(" + jsonData + ")";
                    WebViewHelper.evaluateScript(webView, jsString);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The framework's default for this overload calls the String overload above, so router
            // handling applies on newer API levels too.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading dialog shown in onPageStarted is dismissed here on success and in
            // onReceivedError on failure.
            dismissLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dismissLoadingDialog();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null && !StringUtils.isEmpty(request.getUrl().toString())) {
                String url = request.getUrl().toString();
                String protocol = request.getUrl().getScheme() + "://";
                if (!StringUtils.isEmpty(protocol)) {
                    url = request.getUrl().toString().substring(protocol.length());
                }


                String localRes = ImageUrlMapper.getInstance().getMappedPath(url);
                if (!StringUtils.isEmpty(localRes) && (localRes.contains(".png") || localRes.contains(".jpeg") || localRes.contains(".jpg"))) {
                    WebResourceResponse response = null;
                    try {
                        LogUtils.DebugTick("get localRes " + localRes);
                        response = new WebResourceResponse("image/png", "UTF-8", getActivity().getAssets().open(localRes));
                        return response;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate fails validation
            handler.cancel();
        }

        /**
         * With permission, location is requested directly. After a refusal within the last 48
         * hours the page gets result "" with zero coordinates, plus the settings dialog when it
         * asked to relocate. Otherwise the app's explanation dialog comes first, and
         * LocationDialogListener handles its buttons.
         */
        private void handleLocation(Target target) {
            if (LocationUtil.getInstance().hasLocationPermission(getActivity())) {
                requestLocation(target);
            } else {
                if (isLocationPermissionDenied()) {
                    String result = buildLocationResult(target, "", 0, 0);
                    WebViewHelper.evaluateScript(webView, result);
                    if (target.getBizParams().isReLocation()) {
                        LocationUtil.getInstance().showLocationSettingDialog(getActivity());
                    }
                } else {
                    LocationUtil.getInstance().showLocationPermissionDialog(getActivity(), new LocationDialogListener(this, target));
                }
            }
        }

        /**
         * reLocation is passed on to LocationUtil. A null location is reported as result "0" with
         * zero coordinates, and a fix as result "1" with longitude and latitude.
         */
        final void requestLocation(final Target target) {
            boolean reLocation = target.getBizParams().isReLocation();
            LocationUtil.getInstance().getLocation(getActivity(), reLocation, new LocationUtil.OnLocationCallback() {
                @Override
                public void onLocationCallback(Location location) {
                    if (location == null) {
                        String result;

                        result = buildLocationResult(target, "0", 0, 0);
                        WebViewHelper.evaluateScript(webView, result);
                    } else {
                        String result;

                        result = buildLocationResult(target, "1", location.getLongitude(), location.getLatitude());
                        LogUtils.d("location jsmethod:" + result);
                        WebViewHelper.evaluateScript(webView, result);
                    }

                }
            });
        }

        /**
         * Coordinates are written as quoted strings. For callback cb, result "1", longitude 116.4
         * and latitude 39.9: cb({"result":"1", "data":{"longitude":"116.4", "latitude":"39.9"}}).
         * Zero doubles print as "0.0".
         */
        final String buildLocationResult(Target target, String rst, double longitude, double latitude) {
            String data = "{\"result\":\"" + rst + "\", \"data\":{\"longitude\":\"" + longitude + "\", \"latitude\":\"" + latitude + "\"}}";
            String callback = target.getBizParams().getCallback();
            return callback + "(" + data + ")";
        }

        /**
         * Builds one calendar event from the target, with times parsed from strings and a 3-minute
         * reminder. The flags are tested in order, cancel, add, then query, so only the first one
         * set is acted on. The page hears back through subscribeCallback: 0 after a delete, 1
         * after an add, and the existence check as 1 or 0.
         */
        private void handleCalendarEvent(Target target) {
            Target.BizParams args = target.getBizParams();
            CalendarEvent event = new CalendarEvent();
            event.title = args.getTitle();
            event.beginTime = NumberUtils.parseLong(args.startTime);
            event.endTime = NumberUtils.parseLong(args.endTime);
            // Three minutes matches the default success tip shown after an add.
            event.reminderMinutes = 3;
            event.description = args.notes;

            if (args.isCancelCalendarEvent()) {

                CalendarHelper.deleteCalendarEvent(getActivity(), event, new CalendarCallback() {
                    @Override
                    public void onSuccess() {
                        webView.loadUrl("javascript:subscribeCallback(" + 0 + ")");
                    }

                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.showText(getActivity(), "");
                    }
                });
            } else if (args.isAddCalendarEvent()) {
                CalendarHelper.addCalendarEvent(getActivity(), event, new CalendarCallback() {
                    @Override
                    public void onSuccess() {
                        String tips;
                        if (!TextUtils.isEmpty(args.successTips)) {
                            tips = args.successTips;
                        } else {
                            tips = "设置成功，将在开售前3分钟提醒哦";
                        }
                        ToastUtils.showText(getActivity(), tips);
                        webView.loadUrl("javascript:subscribeCallback(" + 1 + ")");
                    }

                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.showText(getActivity(), "");
                    }
                });
            } else if (args.isCalendarEventAdded()) {
                // Without READ_CALENDAR the event is reported as absent ("0") rather than asking
                // for permission.
                boolean isExisted = false;
                if (CheckPermissionPresenter.hasSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR)) {
                    isExisted = CalendarHelper.hasCalendarEvent(getActivity(), event);
                }

                String param = isExisted ? "1" : "0";
                webView.loadUrl("javascript:subscribeCallback(" + param + ")");
            }
        }

    }

    /**
     * Button handler for the location explanation dialog. Left is a refusal: the page gets result
     * "0" and the time is stored, which starts the 48-hour quiet period read by
     * isLocationPermissionDenied. Right asks for both location permissions.
     */
    class LocationDialogListener implements FFSimpleDialog.OnDialogClickListener {
        private final WebClient webClient;
        private final Target target;

        public LocationDialogListener(WebClient webClient, Target target) {
            this.webClient = webClient;
            this.target = target;
        }

        @Override
        public void OnLeftClick() {
            String result = webClient.buildLocationResult(target, "0", 0, 0);
            WebViewHelper.evaluateScript(webView, result);
            AppPrefs.getInstance().putLong("KEY_FT_LOCATION_PERMISSION_DENY_TIME", System.currentTimeMillis());
        }

        @Override
        public void OnRightClick() {
            requestPermissions(H5WebFragment.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, CODE_LOCATION_PERMISSION, new LocationPermissionCallback(this));
        }


        /**
         * After the system prompt, a grant starts the location request; a denial or a permanent
         * denial both send result "0" with zero coordinates to the page.
         */
        class LocationPermissionCallback implements PermissionUtil.RequestPermissionCallBack {

            private final LocationDialogListener listener;

            public LocationPermissionCallback(LocationDialogListener listener) {
                this.listener = listener;
            }

            @Override
            public void permissionGranted() {
                listener.webClient.requestLocation(listener.target);
            }

            @Override
            public void permissionDenied() {
                String result = listener.webClient.buildLocationResult(listener.target, "0", 0, 0);
                WebViewHelper.evaluateScript(webView, result);
            }


            @Override
            public void permissionOpenGuide(int requestCode) {
                String result = listener.webClient.buildLocationResult(listener.target, "0", 0, 0);
                WebViewHelper.evaluateScript(webView, result);
            }
        }
    }


    /**
     * Implemented by the host activity (see onAttach) to show the page title and to save an image.
     */
    public interface H5Callback {
        void setPageTitle(String title);

        void saveImage(String imageUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected boolean openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.filePathCallback != null && this.filePathCallback != filePathCallback) {
            this.filePathCallback.onReceiveValue(null);
        }
        cameraUri = null;
        this.filePathCallback = filePathCallback;

        //Image and video
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        for (String type : acceptTypes) {
            LogUtils.d(TAG, "acceptTypes=" + type);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (acceptTypes.length > 0) {
            if (acceptTypes[0].contains("image")) {
                intent.setType("image/*");
            } else {
                if (acceptTypes[0].contains("video")) {
                    intent.setType("video/*");
                } else {
                    intent.setType("*/*");
                }
            }
        } else {
            intent.setType("*/*");
        }


        // With no accepted types the empty string is passed, which matches neither image nor
        // video, so no camera entry is offered.
        Intent[] captures = buildCaptureIntents(acceptTypes.length > 0 ? acceptTypes[0] : "");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captures);

        startActivityForResult(
                chooserIntent,
                CODE_FILE_CHOOSER);

        return true;
    }
}
