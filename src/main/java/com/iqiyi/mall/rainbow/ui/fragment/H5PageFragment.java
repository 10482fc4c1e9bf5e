/*
 * Hosts a WebView that loads a URL taken from the fragment arguments and reports each page title
 * to the host activity, which must implement OnFragmentInteractionListener. Link clicks go through
 * PageWebViewClient to TargetRouter, whose callbacks may go back, finish the activity, open a
 * share sheet, start SMS login, or clear the login state. A page's file input runs through
 * onShowFileChooser, the runtime permission checks and openImageChooser to a chooser activity, and
 * onActivityResult hands the picked or captured image to the saved filePathCallback. After a login
 * notification the saved refreshUrl is reopened, and image requests that ImageUrlMapper maps are
 * served from the app assets.
 */
package com.iqiyi.mall.rainbow.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.mall.common.base.BaseFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.presenter.CheckPermissionPresenter;
import com.iqiyi.mall.rainbow.presenter.ContentPresenter;
import com.iqiyi.mall.rainbow.image.ImageUrlMapper;
import com.iqiyi.mall.rainbow.sdks.tracker.EventTracker;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.TargetRouter;
import com.iqiyi.mall.rainbow.util.WebViewHelper;
import com.velreren.zt.live.room.JumpDataHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加载H5的Fragment
 */
public class H5PageFragment extends BaseFragment implements NotificationUtil.NotificationCenterDelegate {

    /**
     * 加载的H5的URL
     */
    protected String url = null;

    /**
     * Created in findViews, so it is null before then; goBack, loadUrl and clearWebCache check for
     * null.
     */
    protected WebView webView;
    /**
     * The WebView's pending file request, held from the chooser launch until onActivityResult;
     * each delivery path calls onReceiveValue and then sets it back to null.
     */
    protected ValueCallback<Uri[]> filePathCallback;
    /**
     * A "file:"-prefixed path of the temp file the camera writes to; it is used in
     * onActivityResult when the result intent has no data string.
     */
    protected String cameraPhotoPath;
    /**
     * Created only when onShowFileChooser has to ask for the camera permission.
     */
    protected CheckPermissionPresenter permissionPresenter;

    /**
     * 登录成功后需要重新打开的URL
     */
    protected String refreshUrl;

    /**
     * The host activity, set in onAttach.
     */
    protected OnFragmentInteractionListener listener;

    /**
     * findViews reads the URL back from the "H5_URL" argument.
     */
    public static H5PageFragment newInstance(String url) {
        H5PageFragment fragment = new H5PageFragment();
        Bundle args = new Bundle();
        args.putString("H5_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The caller's bundle is nested under "H5_BUNDLE", and findViews reads "H5_URL" from inside
     * it; without that key url stays null and nothing is loaded.
     */
    public static H5PageFragment newInstanceFromBundle(Bundle bundle) {
        H5PageFragment fragment = new H5PageFragment();
        Bundle args = new Bundle();
        args.putBundle("H5_BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is tracked on every resume, but only once a URL is known.
        if(!StringUtils.isEmpty(url)){
            EventTracker.trackPage(url,null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws, so listener is set for
        // the rest of the fragment's life.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void findViews(View rootView) {
        Bundle args = getArguments();
        if (args != null) {
            // The nested bundle takes precedence over a plain "H5_URL" argument.
            if (args.getBundle("H5_BUNDLE") != null){//通过bundle启动
                url = args.getBundle("H5_BUNDLE").getString("H5_URL");
            }else{
                url = args.getString("H5_URL");
            }
        }


        webView = rootView.findViewById(R.id.container_wv);
        WebViewHelper.setupWebView(context,webView);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
               // Relies on listener having been set in onAttach.
               listener.setTitle(title);

            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {

                // Runtime permissions exist only from API 23 on; older devices open the chooser
                // directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // openImageChooser checks the storage permission on its own and leaves out the
                    // camera option if it is missing.
                    if(CheckPermissionPresenter.hasSelfPermission(context, Manifest.permission.CAMERA)){//有权限直接打开
                       return openImageChooser(filePathCallback);
                    }else{
                        // Permissions are chained: a camera grant triggers the storage check, and
                        // a storage grant opens the chooser. A denial of either still opens the
                        // chooser, just without the camera option.
                        permissionPresenter = new CheckPermissionPresenter(H5PageFragment.this, new CheckPermissionPresenter.ICheckPermissionView() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                if(Manifest.permission.CAMERA.equals(permission)){//如果已授权相机，校验是否有存储权限
                                    permissionPresenter.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            103, getString(R.string.permission_wrtie_tip));
                                }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                                    openImageChooser(H5PageFragment.this.filePathCallback);
                                }

                            }

                            @Override
                            public void onPermissionDeniedTip(String permission, String tip) {
                                if(Manifest.permission.CAMERA.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) { //无论相机和存储只否有权限，都打开
                                    openImageChooser(H5PageFragment.this.filePathCallback);
                                }
                            }
                        });
                        permissionPresenter.checkPermission(Manifest.permission.CAMERA,
                                101,context.getString( R.string.permission_camera_tip));
                        // Saved so the permission callbacks can reach it. Returning true tells the
                        // WebView that the callback will be answered later.
                        H5PageFragment.this.filePathCallback = filePathCallback;
                        return true;
                    }
                }else{
                    return openImageChooser(filePathCallback);
                }
            }
        });

        // Both values are applied in order, so a nonzero backgroundColor overrides transparency.
        // The setters only take effect if called before findViews runs.
        if (transparentBackground) {
            webView.setBackgroundColor(0);//透明
        }
        if (backgroundColor != 0) {
            webView.setBackgroundColor(backgroundColor);
        }

        loadUrlIfNotEmpty(url);
    }

    /**
     * Builds a chooser whose main intent picks any openable image. A camera capture is added as an
     * extra option only when a camera app resolves, both permissions are granted and the temp file
     * could be created. It always returns true, and request code 2 is the one onActivityResult
     * matches.
     */
    protected boolean openImageChooser(ValueCallback<Uri[]> filePathCallback){
        // A different pending callback is answered with null so the page's earlier request is not
        // left waiting. The same callback, as passed from the permission path, is kept.
        if(this.filePathCallback != null && this.filePathCallback != filePathCallback)  {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null
                && CheckPermissionPresenter.hasSelfPermission(context,Manifest.permission.CAMERA)
                && CheckPermissionPresenter.hasSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                cameraIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix makes Uri.parse in onActivityResult produce a file URI
                // pointing at this same file.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                // Without a file for EXTRA_OUTPUT, the camera option is dropped.
                cameraIntent = null;
            }
        }else{
            cameraIntent = null;
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (cameraIntent != null) {
            intentArray = new Intent[]{cameraIntent};
        } else {
            // With no initial intents, the chooser lists only the gallery and content apps.
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, 2);
        return true;
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_"; createTempFile adds a unique
     * suffix and ".jpg" in the public Pictures directory. It throws IOException if the file cannot
     * be made, and the caller catches that.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loggedOut is set by onDeleteAccountResult; the logout broadcast waits until this
        // fragment is destroyed.
        if(loggedOut) {
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result intent with a data string means a picked image. Otherwise the camera wrote to
        // EXTRA_OUTPUT, so the saved cameraPhotoPath is used instead.
        if (2 == requestCode && resultCode == Activity.RESULT_OK) {
            if (2 == requestCode && this.filePathCallback != null) {
                Uri selectedImage = null;
                if (intent != null && intent.getDataString() != null) {
                    String dataString = intent.getDataString();
                    selectedImage = Uri.parse(dataString);
                } else {
                    if (cameraPhotoPath != null) {
                        selectedImage = Uri.parse(cameraPhotoPath);
                    }
                }
                // If neither a data string nor a camera path exists, the page receives null,
                // meaning no file was chosen.
                this.filePathCallback.onReceiveValue(selectedImage == null ? null : new Uri[]{selectedImage});
                this.filePathCallback = null;
            }
        }else{
            // A cancelled result, or any other request code, is passed to super and also answers a
            // pending file request with null.
            super.onActivityResult(requestCode, resultCode, intent);
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            return;
        }

    }


    /**
     * Returns true when the WebView consumed the back step, so the host can fall back to its own
     * handling otherwise; onBack uses the same result to decide whether to finish.
     */
    public boolean goBack(){
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void loadUrlIfNotEmpty(String url){
        if (TextUtils.isEmpty(url)) {
            return;
        }

        loadUrl(url);
    }

    /**
     * Does nothing before findViews has created the WebView, and it swallows load exceptions.
     */
    public void loadUrl(String url){
        try {
            if(webView != null) {
                webView.loadUrl(url);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebCache() {
        if (webView != null) {
            // The WebView is destroyed on the UI thread; the webView field itself is left set.
            AppUtils.runOnUIThread(new Runnable() {
                public void run() {
                    WebViewHelper.destroyWebView(webView);

                }
            });
        }
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Pairs with unRegisterNotifications so login events reach didReceivedNotification only
        // while registered.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            if (!TextUtils.isEmpty(refreshUrl)) {
                if (refreshUrl.toLowerCase().startsWith("imall://")) {
                    TargetRouter.getInstance().openUrl(getActivity(), refreshUrl);

                } else if (refreshUrl.toLowerCase().startsWith("http://") || refreshUrl.toLowerCase().startsWith("https://")) {
                    loadUrlIfNotEmpty(refreshUrl);

                } else {
                    Log.d(TAG, "not support refreshUrl:" + refreshUrl);
                }

            }
        }
    }

    private ContentPresenter contentPresenter;
    /**
     * The presenter is created on the first delete and reused after that. A failure toasts the
     * returned code, and a success finishes the activity.
     */
    private void deleteContent(String contentId) {
        if(contentPresenter == null) {
            contentPresenter = new ContentPresenter();
        }
        contentPresenter.removeContent(contentId, new BasePresenter.OnRequestDataListener() {
            @Override
            public void returnDataFailed(String msg, String code) {
                ToastUtils.showText(getActivity(), code);
            }

            @Override
            public void returnDataSuccess(Object o) {
                // Assumes the success payload is a Boolean; its value does not change the outcome.
                onContentDeleted((Boolean) o);
            }

            public void onContentDeleted(Boolean o) {
                getActivity().finish();
            }
        });

    }

    /**
     * Read only in findViews.
     */
    boolean transparentBackground;

    /**
     * 设置WebView的背景透明
     */
    public void setTransparentBackground(boolean transparentBackground){
        this.transparentBackground = transparentBackground;
    }

    /**
     * 0 means unset, so passing 0 to setBackgroundColor leaves the WebView's background unchanged.
     */
    int backgroundColor = 0;

    /**
     * 设置WebView的背景颜色
     */
    public void setBackgroundColor(int backgroundColor){
        this.backgroundColor = backgroundColor;
    }

    /**
     * The right button is "delete" and the left is "cancel"; the listener parameter shadows the
     * listener field.
     */
    private void showDeleteDialog(FFSimpleDialog.OnDialogClickListener listener){
        FFSimpleDialog dlg = new FFSimpleDialog(getActivity());
        dlg.setContent(R.string.delete_tips);
        dlg.setRightButton(R.string.delete);
        dlg.setLeftButton(R.string.cancel);
        dlg.setOnDialogClickListener(listener);
        dlg.show();
    }

    /**
     * 保存登出状态，退出页面时需要告知所有页面消息。
     */
    private boolean loggedOut = false;
    class PageWebViewClient extends WebViewClient {

        /**
         * While the fragment is detached, returning false lets the WebView load the URL itself.
         * Otherwise TargetRouter decides whether the URL is handled natively.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Captured here for the share item clicks; the other callbacks call getActivity()
            // again at the time they run.
            final Activity activity = getActivity();

            if (!isAdded() || activity == null) {
                return false;
            }

            // The router's return value tells the WebView whether the URL was handled natively or
            // should be loaded normally.
            return TargetRouter.getInstance().openUrlWithCallback(activity, url, new TargetRouter.ActionCallback() {
                @Override
                public void onBack() {
                    if (!goBack()) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onHandled(Target t) {
                    getActivity().finish();
                }


                /**
                 * 网页内部保存图片，需要转发给父页面处理
                 */
                @Override
                public void onParamError(Target t) {
                    // A save-image request is forwarded to the host with the image URL from the
                    // target's parameters.
                    if(listener != null) {
                        listener.saveImage(t.getBizParams().getSaveimageurl());
                    }
                }

                @Override
                public void onUrlRedirect(String refreshUrl) {
                    // The URL is kept until the login success notification, when
                    // didReceivedNotification reopens it.
                    H5PageFragment.this.refreshUrl = refreshUrl;
                    ActivityRouter.launchSmsLoginActivity(H5PageFragment.this.getActivity());
                }


                @Override
                public void onValidated(final Target target) {
                    // Builds the share info from the target's parameters and shows the share
                    // dialog; a target without parameters is ignored.
                    if (target == null || target.getBizParams() == null) {
                        return;
                    }

                    ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                    shareInfo.title = target.getBizParams().getTitle();
                    shareInfo.discription = target.getBizParams().getDescription();
                    shareInfo.url = target.getBizParams().getUrl();
                    shareInfo.thumbUrl = target.getBizParams().getImage();
                    shareInfo.contentId = target.getBizParams().getContentId();
                    shareInfo.webotitle = target.getBizParams().getWeibotitle();

                    LogUtils.DebugTick(
                            "title=" +shareInfo.title +"\n"
                                    + "disc=" +shareInfo.discription +"\n"
                                    + "url=" +shareInfo.url +"\n"
                                    + "thumburl=" +shareInfo.thumbUrl +"\n"
                                    + "contentid=" +shareInfo.contentId +"\n"
                                    + "weibotile=" +shareInfo.webotitle
                    );
                    // Visibility of the copy, tip-off and delete items comes from the target's
                    // parameters; item clicks go to onShareItemClick.
                    new ShareDialog.Builder(getActivity())
                            .showItem(7,false)
                            .showItem(6,target.getBizParams().getShowCopy())
                            .showItem(8, target.getBizParams().getShowTipOff())
                            .showItem(10, target.getBizParams().getShowDelete())
                            .setOnItemClickListener((parent, position) ->
                                    onShareItemClick(activity, target, parent, position))
                            .setShareInfo(shareInfo)
                            .show();
                }

                // Position 8 opens the report page and returns true. Position 10 shows the delete
                // confirmation and returns false, as does any other position.
                private boolean onShareItemClick(Activity activity, Target target, ShareDialog parent, int position) {

                    boolean ret = false;
                    switch (position) {
                        case 8:
                            ActivityNavigator.openReport(activity, target.getBizParams().getContentId(), target.getBizParams().isTipoffLiveVideo());
                            ret = true;
                            break;

                        case 10:
                            showDeleteDialog(new FFSimpleDialog.OnDialogClickListener() {
                                @Override
                                public void OnRightClick() {
                                    String id = target.getBizParams().getContentId();
                                    // Content is deleted only when the right ("delete") button is
                                    // pressed.
                                    deleteContent(id);
                                }

                                @Override
                                public void OnLeftClick() {

                                }
                            });
                            break;
                    }

                    return ret;
                }

                /**
                 * 登出事件
                 */
                @Override
                public void onDeleteAccountResult(boolean needLogout) {
                    // Clears the stored user and the login cookies (the guest ones are put back)
                    // and the live room's jump state, then sets loggedOut so onDestroy broadcasts
                    // the logout.
                    if(needLogout) {
                        UserInfoGetter.getInstance().clear();
                        WebViewHelper.clearCookies(H5PageFragment.this.getActivity());
                        WebViewHelper.syncGuestCookies(H5PageFragment.this.getActivity());
                        JumpDataHolder.logout();
                        loggedOut = true;
                    }
                }

                // This older page answers none of the router's other callbacks.
                @Override public void onCanceled() {}
                @Override public void onSaved(Target t) {}
                @Override public void onTargetSelected(Target t) {}
                @Override public void onShared(Target t) {}
                @Override public void onFavorite(Target t) {}
                @Override public void onCompleted(Target t) {}
            });
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The loading indicator shown here is dismissed in onPageFinished or onReceivedError.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            dismissLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            dismissLoadingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default implementation forwards to the String overload above, so request-based
            // calls still go through TargetRouter.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            LogUtils.DebugTick("url=" +request.getUrl().toString());
            if(request == null || request.getUrl() == null || StringUtils.isEmpty(request.getUrl().toString())){
                return super.shouldInterceptRequest(webView,request);
            }

            String url = request.getUrl().toString();
            String scheme = request.getUrl().getScheme() + "://";
            if(!StringUtils.isEmpty(scheme)) {
                 url = request.getUrl().toString().substring(scheme.length());
            }

            LogUtils.DebugTick(url);
            String localResPath = ImageUrlMapper.getInstance().getMappedPath(url);
           if(StringUtils.isEmpty(localResPath)){
               LogUtils.DebugTick();
                return super.shouldInterceptRequest(webView,request);
            }else if(localResPath.contains(".png") || localResPath.contains(".jpeg") || localResPath.contains(".jpg")){
               try {
                   LogUtils.DebugTick("get localRes " +localResPath);
                   InputStream inputStream = getActivity().getAssets().open(localResPath);
                   return new WebResourceResponse("image/png", "UTF-8", inputStream);
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }

            return super.shouldInterceptRequest(webView,request);
        }
    }


    /**
     * Implemented by the host activity, which receives the page titles and image-save requests.
     */
    public interface OnFragmentInteractionListener {
        void setTitle(String title);
        void saveImage(String url);
    }
}
