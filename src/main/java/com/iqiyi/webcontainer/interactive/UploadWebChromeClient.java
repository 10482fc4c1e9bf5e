/*
 * Extends the WebView chrome client so a hosted page can pick or capture files, show full-screen
 * video, get location and microphone access, and report titles. File picks from both the WebView
 * file chooser and a JavaScript bridge go through launchChooser, which stores the request code and
 * the temp capture paths in fields. onActivityResult later reads those fields to decide whether to
 * return a fresh camera capture or a picked document, then answers the stored callback or pushes
 * Base64 data back to the page. Runtime permission requests use fixed request codes, and each flow
 * resumes only when the result reaches handlePermissionResult.
 */
package com.iqiyi.webcontainer.interactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.log.AppLog;
import app.webview.helper.WebviewBusinessUtil;
import webcontainer.lifecycle.WebContainerManager;

import com.iqiyi.webcontainer.webview.BaseWebChromeClient;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;
import org.velreren.basecore.file.FileUtils;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.basecore.widget.commonwebview.util.WebViewUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.velreren.webview.R;

/**
 * Keeps one pending request of each kind in fields, so a new chooser, geolocation or page
 * permission request replaces the previous one's stored callback.
 */
public class UploadWebChromeClient extends BaseWebChromeClient {

    private static final String LOG_TAG = UploadWebChromeClient.class.getSimpleName();

    /**
     * Supplies the WebView, the host activity that launches intents and permission requests, the
     * configuration flags and the full-screen video layout.
     */
    private WebContainerView webContainer;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and
     * chooserRequestCode remembers which one a launch used.
     */
    private final static int REQUEST_CODE_AVATAR = 6425;//普通文件选择
    private final static int REQUEST_CODE_MULTI_FILE = 6426;//多文件选择
    private final static int REQUEST_CODE_JS_BRIDGE_FILE = 6427;//js桥接文件选择

    // 拍照临时图片
    private String tempImagePath;

    /**
     * Holds camera temp files and cached copies of picked files; set once in the constructor and
     * stays null if no storage directory resolves.
     */
    private File webviewDir;

    /**
     * Single-URI callback answered under REQUEST_CODE_AVATAR and cleared after each result.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Multi-URI callback for the WebView chooser; copied from pendingFileChooserCallback when the
     * chooser actually starts, then answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Saved in onShowCustomView so onHideCustomView can tell WebView the full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Kept so the prompt can be re-entered or answered once the location permission result arrives
     * under code 102.
     */
    private GeolocationPermissions.Callback geoCallback;
    private String geoOrigin;

    // 是否开启摄像头
    private boolean cameraEnabled = true;
    // 设定是否添加了js接口
    private boolean jsInterfaceAdded = false;
    /**
     * Object exposed to page JavaScript; onShowFileChooser also asks it whether upload is
     * supported before doing anything else.
     */
    private FileChooserBridge uploadBridge;
    /**
     * When true, picked files are copied into webviewDir before being returned; on the multi-file
     * path the uploadVideo flag takes precedence over it.
     */
    private boolean autoCompress = true;

    /**
     * Cleared when onShowFileChooser must ask for the camera and set again on a grant under code
     * 101; launchChooser offers camera capture only while it is true.
     */
    private boolean cameraPermitted = true;

    /**
     * Read by launchChooser and the code-101 handler to choose between camera-only,
     * documents-plus-camera and documents-only choosers.
     */
    private boolean storagePermitted = true;

    /**
     * Once false, onGeolocationPermissionsShowPrompt stops asking the system and answers the
     * callback directly with access allowed.
     */
    private boolean locationPermitted = true;

    private String acceptType = "*/*";

    /**
     * Remembered so a launch that paused for the audio permission can be repeated with the same
     * request code once code 5 is granted.
     */
    private int chooserRequestCode = REQUEST_CODE_MULTI_FILE;

    /**
     * Callback from the latest onShowFileChooser, held while a camera permission request is
     * outstanding; onStoragePermissionDenied answers it with null.
     */
    private ValueCallback<Uri[]> pendingFileChooserCallback = null;

    /**
     * Only its first accept type is used, in startFileChooser.
     */
    private WebChromeClient.FileChooserParams fileChooserParams = null;

    /**
     * The string 1 selects extra value 1 in createVideoCaptureIntent; any other string selects 0.
     */
    private String cameraFacing = "1";
    /**
     * Notified alongside webContainer whenever notifyTitleChanged accepts a title.
     */
    private TitleCallback titleCallback;

    /**
     * Video capture size cap: 1024*1024*100 = 104,857,600 bytes, passed as EXTRA_SIZE_LIMIT.
     */
    private final static Long MAX_VIDEO_SIZE = Long.valueOf(1024*1024*100);

    /**
     * Set by createVideoCaptureIntent; onActivityResult treats a file at this path longer than 512
     * bytes as a fresh recording.
     */
    private String tempVideoPath;

    /**
     * Maps both ways in one table, WebView resource names to Android permissions and back, so
     * grantPermissions can translate results. Filled only on Lollipop or later, where
     * PermissionRequest exists.
     */
    private final Map<String, String> permissionMap = new HashMap<>();

    /**
     * The request from onPermissionRequest that waits for the code-107 result; cleared after grant
     * or deny.
     */
    private PermissionRequest pendingPermissionRequest;

    /**
     * Permissions already held when a code-107 request went out; grantPermissions adds their
     * resources to the grant.
     */
    private List<String> pendingGrantedPermissions;

    /**
     * webviewDir is built here because capture intents and cached copies put their paths under it;
     * this uses hostActivity, so the container must already have one.
     */
    public UploadWebChromeClient(@NonNull WebContainerView webContainer) {
        super(webContainer.getWebview());
        this.webContainer = webContainer;
        uploadBridge = new FileChooserBridge(this);
        initWebviewDir();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionMap.put(PermissionRequest.RESOURCE_AUDIO_CAPTURE, Manifest.permission.RECORD_AUDIO);
            permissionMap.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA);
            permissionMap.put(Manifest.permission.RECORD_AUDIO, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            permissionMap.put(Manifest.permission.CAMERA, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }
    }

    /**
     * 拍照intent
     */
    private Intent createImageCaptureIntent(){
        // Points the camera at a fixed TEMP_.jpg in webviewDir and records its path, so every
        // capture reuses one file that onActivityResult checks and then deletes.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempImage= new File(webviewDir, "TEMP_.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileUri(webContainer.hostActivity.getApplicationContext(), tempImage.getPath()));
        // Recorded even if the user later picks a document instead; onActivityResult then finds a
        // missing or tiny file and falls through to the intent data.
        tempImagePath = tempImage.getPath();
        return intent;
    }

    /**
     * 拍照intent
     */
    private Intent createFrontCameraIntent(){
        // Same as the plain capture intent, plus the extra that asks the camera app for facing 1.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempImage= new File(webviewDir, "TEMP_.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileUri(webContainer.hostActivity.getApplicationContext(),tempImage.getPath()));
        tempImagePath = tempImage.getPath();
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return intent;
    }

    /**
     * 切换横竖屏
     */
    private void toggleOrientation(){
        // Flips between portrait and landscape based on the current configuration. Both
        // onShowCustomView and onHideCustomView call it, so a show/hide pair returns to the
        // starting orientation.
        Activity activity = webContainer.hostActivity;
        if (activity == null) {
            return;
        }
        int cfgChange = activity.getResources().getConfiguration().orientation;
        if (cfgChange == Configuration.ORIENTATION_PORTRAIT) {
            webContainer.hostActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            webContainer.hostActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 压缩照片
     */
    private File compressTempImage() {
        // Decodes the capture at half size: inSampleSize 2 turns 4000x3000 into 2000x1500.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(
                tempImagePath, options);
        // The camera may store the pixels unrotated with an EXIF orientation tag. Re-encoding
        // through Bitmap.compress drops that tag, so the pixels are rotated here to keep the JPEG
        // upright.
        int degree = readExifRotation(tempImagePath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The target name is the temp path with the timestamp inserted before .jpg, so TEMP_.jpg
        // becomes TEMP_WEBVIEW_yyyyMMdd_HHmmss.jpg in the same directory.
        File targetFile = createTimestampedFile(tempImagePath, true);

        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(
                    new FileOutputStream(targetFile));
            // Re-encodes at JPEG quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * 开启时向页面注入上传支持检测接口
     *
     * @param shouldEnable
     */
    public void enableUploadInterface(boolean shouldEnable) {
        // Only the true case touches the WebView; the page sees the object as
        // CheckSupportUploadContainer from its next load.
        jsInterfaceAdded = shouldEnable;
        if (shouldEnable && webContainer != null && webContainer.getWebview() != null) {
            webContainer.getWebview().addJavascriptInterface(uploadBridge, "CheckSupportUploadContainer");
        }
    }

    private void initWebviewDir() {
        // Prefers the app storage directory for app/download and falls back to the internal cache
        // directory; files go into its webview subdirectory.
        File sdcard = StorageDirs.getAppStorageDir(
                webContainer.hostActivity.getApplicationContext(), "app/download");
        if (sdcard == null) {
            sdcard = webContainer.hostActivity.getApplicationContext().getCacheDir();
        }
        if (sdcard != null) {
            webviewDir = new File(sdcard, "webview");
            if (!webviewDir.exists()) {
                webviewDir.mkdirs();
                AppLog.warn(LOG_TAG, "webview path = ", webviewDir.getAbsolutePath());
            }
        } else {
            AppLog.warn(LOG_TAG, "webview path = null");
        }
    }

    /**
     * Returns null when neither storage root resolved.
     */
    public File getUploadDir() {
        return webviewDir;
    }

    /**
     * Turns picker URIs into forms that queryDataPath can read. Document URIs become file or
     * MediaStore URIs, and file URIs to indexed images become MediaStore content URIs; null input
     * returns null.
     */
    private Uri resolveUri(Context context, Uri uri) {
        if (uri == null) {
            return uri;
        }
        if((Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, uri))
        {
            String authority=uri.getAuthority();
            if("com.android.externalstorage.documents".equals(authority)){
                String docId=DocumentsContract.getDocumentId(uri);
                String[] split=docId.split(":");
                String type=split[0];
                if("primary".equals(type))
                {
                    File path = StorageDirs.getStorageRoot(context, "");
                    if (path != null) {
                        String fileName = path.getAbsolutePath()
                                + "/" + split[1];
                        uri = Uri.parse("file://" + fileName);
                    }
                }
            }else if("com.android.providers.downloads.documents".equals(authority))
            {
                String docId=DocumentsContract.getDocumentId(uri);
                // The numeric document id is appended to the public downloads URI;
                // BaseUtils.toLong is given 0 as its fallback.
                return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), BaseUtils.toLong(docId, 0L));
            }else if("com.android.providers.media.documents".equals(authority)){
                // Example: image:42 becomes the external images content URI with /42 appended;
                // types other than image, video and audio return null.
                String docId=DocumentsContract.getDocumentId(uri);
                String[] split=docId.split(":");
                String type=split[0];
                Uri contentUri=null;
                if("image".equals(type))
                {
                    contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equals(type))
                {
                    contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type))
                {
                    contentUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else{
                    return null;
                }
                return ContentUris.withAppendedId(contentUri, Long.parseLong(split[1]));
            }
        }
        // The path is URL-decoded so it matches the DATA column text; only file URIs with an image
        // extension are looked up.
        String path = Uri.decode(uri.getPath());
        if(BaseUtils.isEmpty(uri.getScheme())==false&&uri.getScheme().equals("file")&&isImageFile(path))
        {
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA).append("=")
                    .append("?")
                    .append(")");
            // The selection is (_data=?) with the path as its argument; when several rows match,
            // the loop leaves index at the last row's _ID.
            Cursor cur=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                    buff.toString(), new String[] { path }, null);
            int index=0;
            if (cur!=null) {
                cur.moveToFirst();

                while (cur.isAfterLast() == false) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));//image_id代表的是图片ID

                    cur.moveToNext();
                }
                cur.close();
            }
            // An _ID of 0, or no match, keeps the original file URI.
            if(index>0){
                String uri_temp = "content://media/external/images/media/"+index;
                Uri tempUri = Uri.parse(uri_temp);
                AppLog.warn(LOG_TAG,"uri_temp is ",tempUri);
                if(tempUri!=null)
                {
                    return tempUri;
                }
            }
        }
        return uri;
    }

    /**
     * Reads the DATA column for the URI. If there is no row, or the provider rejects the column
     * with IllegalArgumentException, file URIs fall back to their path and any other URI yields
     * null.
     */
    private String queryDataPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException ex) {
            AppLog.logException(LOG_TAG, ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        else
            return null;
    }

    /**
     * For photos this only builds the timestamped name. For videos it also renames the file, and
     * if the rename fails it returns the original path.
     */
    private File createTimestampedFile(String path, boolean isPhoto) {
        String ts = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        File pic = null;
        if (isPhoto) {
            pic = new File(path.replace(".jpg", ts + ".jpg"));
        } else {
            pic = new File(path.replace(".mp4", ts + ".mp4"));
            File temp = new File(path);
            if (temp.renameTo(pic)) {
                AppLog.warn(LOG_TAG, "rename video file success");
            } else {
                pic = new File(path);
            }
        }
        return pic;
    }

    /**
     * Judges by the text after the last dot, ignoring case: a.JPEG is an image, a.webp is not, and
     * a name without a dot compares the whole path.
     */
    private boolean isImageFile(String path) {
        if (BaseUtils.isNullOrEmpty(path)) {
            return false;
        }
        String type = path.substring(path.lastIndexOf('.') + 1);
        return type.equalsIgnoreCase("jpg")
                || type.equalsIgnoreCase("jpeg")
                || type.equalsIgnoreCase("png")
                || type.equalsIgnoreCase("gif")
                || type.equalsIgnoreCase("bmp");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Once loading reaches 100 while the container shows its empty layout, the page body is
        // cleared through a javascript: URL.
        if (newProgress == 100 && webContainer.isEmptyLayoutShown() == true) {
            AppLog.verbose("CustomWebViewClient", "newProgress == 100 && commonWebView is empty");
            webContainer.loadUrl("javascript:try{document.body.innerHTML=\"\";}catch(e){}");
        }
        // Every progress tick also goes to the title path, where notifyTitleChanged ignores
        // progress below 60.
        notifyTitleChanged(false, newProgress, view.getTitle());
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The -1 progress is never read, because isTitleChange is true on this path.
        notifyTitleChanged(true, -1, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);

        if (consoleMessage != null) {
            AppLog.warn("qiso", consoleMessage.message(), " -- From line ", consoleMessage.lineNumber(), " of ",consoleMessage.sourceId());
        }
        // Returning true marks the message as handled, so WebView does not log it itself; it is
        // logged here instead with its line and source.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
        // Untrusted origins are refused at once without retention, and no state is stored.
        if (!WebviewBusinessUtil.isTrustedDomain(origin)) {
            callback.invoke(origin, false, false);
            return;
        }
        // Stored before any permission request so the code-102 handler can finish this prompt.
        this.geoOrigin = origin;
        this.geoCallback = callback;
        int perCoarseLocation = ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int perFineLocation = ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse and fine must both be granted; if either is missing, both are requested.
        if (perCoarseLocation != PackageManager.PERMISSION_GRANTED ||
                perFineLocation != PackageManager.PERMISSION_GRANTED) {
            if (locationPermitted) {
                String[] permissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                // Returns without answering; handlePermissionResult case 102 completes the prompt.
                ActivityCompat.requestPermissions(webContainer.hostActivity, permissions, 102);
                return;
            }
        }
        // Grants with retain false, so WebView does not remember the decision and asks again for
        // this origin later.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty FrameLayout that fills the parent, so nothing is drawn while the video loads.
        FrameLayout frameLayout = new FrameLayout(webContainer.hostActivity.getApplicationContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without a host activity or WebView there is nowhere to place the view, and the callback
        // is not stored.
        if (webContainer == null || webContainer.hostActivity == null || webContainer.getWebview() == null) {
            return;
        }
        // Orientation flips before any container check, including the early return when
        // customViewContainer is null.
        toggleOrientation();
        // QYWebContainer hosts supply their own container and status bar placeholder, and other
        // hosts use the container's full-screen video layout. If neither exists, only the
        // orientation changes.
        if(webContainer.hostActivity instanceof QYWebContainer){
            webContainer.getWebview().setVisibility(View.GONE);
            Activity activity=webContainer.hostActivity;
            if(((QYWebContainer)activity).customViewContainer==null){
                return;
            }
            ((QYWebContainer)activity).customViewContainer.setVisibility(View.VISIBLE);
            if(((QYWebContainer)activity).statusBarPlaceholder!=null)
            {
                ((QYWebContainer)activity).statusBarPlaceholder.setVisibility(View.GONE);
            }
            ((QYWebContainer)activity).customViewContainer.addView(view);
            ((QYWebContainer)activity).customViewContainer.setKeepScreenOn(true);
        }else if( webContainer.getmFullScreenVideoLayout() != null){
            webContainer.getWebview().setVisibility(View.GONE);
            webContainer.getmFullScreenVideoLayout().setVisibility(View.VISIBLE);
            webContainer.getmFullScreenVideoLayout().addView(view);
            webContainer.getmFullScreenVideoLayout().setKeepScreenOn(true);
        }

        // Stored even when no layout took the view, so onHideCustomView still notifies it.
        customViewCallback = callback;
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Reset before posting so a list from an earlier request is not merged into this one; the
        // runnable sets it again only when it must ask the system.
        pendingGrantedPermissions = null;
        // The resource scan, the system request and the grant all run on the host's UI thread.
        webContainer.hostActivity.runOnUiThread(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                pendingPermissionRequest = request;
                String[] resources = request.getResources();
                List<String> pendingPermissions = new ArrayList<String>();
                // This local list shadows the field and is copied to the field only when a system
                // request is needed.
                List<String> pendingGrantedPermissions = new ArrayList<String>();
                for (String resource : resources) {
                    // isResourceAllowed passes only audio capture from a trusted origin, so every
                    // other resource stays out of both lists and ends up denied.
                    if (isResourceAllowed(request.getOrigin().toString(), resource)) {
                        if (ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(),
                                permissionMap.get(resource)) == PackageManager.PERMISSION_GRANTED) {
                            pendingGrantedPermissions.add(permissionMap.get(resource));
                        } else {
                            pendingPermissions.add(permissionMap.get(resource));
                        }
                    }
                }
                // Any missing permission sends one request under code 107, and grantPermissions
                // then runs from handlePermissionResult.
                if (!pendingPermissions.isEmpty()) {
                    UploadWebChromeClient.this.pendingGrantedPermissions = pendingGrantedPermissions;
                    ActivityCompat.requestPermissions(webContainer.hostActivity,
                            pendingPermissions.toArray(new String[pendingPermissions.size()]), 107);
                } else {
                    // Either everything needed is already held or nothing was allowed, so the
                    // result is built here with every entry granted; an empty list leads to deny.
                    String[] allowedPermissions = new String[pendingGrantedPermissions.size()];
                    int[] grantResults = new int[pendingGrantedPermissions.size()];
                    for (int i = 0; i < pendingGrantedPermissions.size(); i++) {
                        allowedPermissions[i] = pendingGrantedPermissions.get(i);
                        grantResults[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    grantPermissions(allowedPermissions, grantResults, request);
                }
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void grantPermissions(String[] permissions, int[] grantResults, PermissionRequest request) {
        List<String> allowedPermissions = new ArrayList<String>();
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allowedPermissions.add(permissionMap.get(permissions[i]));
                }
            }
        }
        if (pendingGrantedPermissions != null) {
            for (String permission : pendingGrantedPermissions) {
                allowedPermissions.add(permissionMap.get(permission));
            }
        }
        if (!allowedPermissions.isEmpty()) {
            request.grant(allowedPermissions.toArray(new String[allowedPermissions.size()]));
        } else {
            request.deny();
        }
        // The request is finished either way.
        pendingPermissionRequest = null;
    }

    @Override
    public void onHideCustomView() {
        // Toggled back first, undoing the flip made in onShowCustomView.
        toggleOrientation();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // Views are restored and super is called only with a host activity; a QYWebContainer
        // without customViewContainer returns before super.
        if (webContainer != null && webContainer.hostActivity != null) {
            if (webContainer.hostActivity instanceof QYWebContainer) {
                if (((QYWebContainer) webContainer.hostActivity).customViewContainer == null) {
                    return;
                }
                if (webContainer.getWebview() != null) {
                    webContainer.getWebview().setVisibility(View.VISIBLE);
                }
                ((QYWebContainer) webContainer.hostActivity).customViewContainer.setKeepScreenOn(false);
                ((QYWebContainer) webContainer.hostActivity).customViewContainer.removeAllViews();
                ((QYWebContainer) webContainer.hostActivity).customViewContainer.setVisibility(View.GONE);
                if (((QYWebContainer) webContainer.hostActivity).statusBarPlaceholder != null) {
                    ((QYWebContainer) webContainer.hostActivity).statusBarPlaceholder.setVisibility(View.VISIBLE);
                }
            }else if( webContainer.getmFullScreenVideoLayout() != null){
                if (webContainer.getWebview() != null) {
                    webContainer.getWebview().setVisibility(View.VISIBLE);
                }
                webContainer.getmFullScreenVideoLayout().setKeepScreenOn(false);
                webContainer.getmFullScreenVideoLayout().removeAllViews();
                webContainer.getmFullScreenVideoLayout().setVisibility(View.GONE);
            }
            super.onHideCustomView();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        AppLog.warn(LOG_TAG, "onShowFileChooser");
        uploadBridge.trySetState(1);
        // When upload is unsupported, the callback gets null and true is returned, so WebView
        // counts the request as answered.
        if (!uploadBridge.isSupport()) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return true;
        }
        boolean isLollipupOrHiger = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // Below Lollipop this returns false, which leaves WebView's default handling.
        if (isLollipupOrHiger == false) {
            return false;
        }
        // Both are kept in fields because the chooser may start only after the camera permission
        // result arrives.
        this.fileChooserParams = fileChooserParams;
        pendingFileChooserCallback = filePathCallback;
        String[] permissions = null;
        int perCameraPermission = ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(),
                Manifest.permission.CAMERA);
        // Only the camera is requested here. cameraPermitted is lowered so that launchChooser
        // leaves capture out unless a grant comes back.
        if (perCameraPermission != PackageManager.PERMISSION_GRANTED && cameraEnabled) {
            permissions = new String[] { Manifest.permission.CAMERA};
            cameraPermitted = false;
        }
        if (permissions != null) {
            ActivityCompat.requestPermissions(
                    webContainer.hostActivity, permissions, 101);
        } else {
            // The permission is already held or the camera is disabled, so the chooser opens now.
            startFileChooser();
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void startFileChooser() {
        // Hands the pending callback to filePathsCallback, which is the one onActivityResult
        // answers for REQUEST_CODE_MULTI_FILE.
        filePathsCallback = pendingFileChooserCallback;
        String acceptTypes[] = null;
        // Any Throwable from reading the accept types is logged and reported, and acceptType keeps
        // its previous value.
        try {
            if (fileChooserParams != null) {
                acceptTypes = fileChooserParams.getAcceptTypes();
            }
        } catch (Throwable err) {
            AppLog.debug("CustomWebChromeClient",
                    "cant find getAcceptTypes method " + err.getMessage());
            ExceptionReporter.report(err);
        }

        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        launchChooser(REQUEST_CODE_MULTI_FILE);
    }

    /**
     * Each request code has its own branch. The two callback branches run only when their callback
     * is set, and the bridge branch sends data to page JavaScript instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_AVATAR && filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A temp capture longer than 512 bytes takes priority over the intent data.
                // File.length() is 0 for a missing file, so a document picked from a chooser that
                // also offered the camera falls through.
                if (!BaseUtils.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                    Uri picturePath = Uri.fromFile(compressTempImage());
                    filePathCallback.onReceiveValue(picturePath);
                    // Deleting the temp makes the next check see length 0, so an old capture is
                    // not returned again.
                    boolean isSuccess = new File(tempImagePath).delete();
                    AppLog.warn(LOG_TAG, "delete tempPicture: ", isSuccess);
                } else if (intent != null) {
                    // Resolved first so that queryDataPath inside copyUriToCache can find a DATA
                    // path.
                    Uri uri = resolveUri(webContainer.hostActivity.getApplicationContext(),
                                    intent.getData());
                    if (autoCompress) {
                        uri = copyUriToCache(webContainer.hostActivity.getApplicationContext(), uri, true);
                    }
                    if (uri != null) {
                        AppLog.warn(LOG_TAG, "path = ", uri.toString());
                    }
                    filePathCallback.onReceiveValue(uri);
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
            // Cleared so WebView's callback is answered at most once from here.
            filePathCallback = null;
        }

        if (requestCode == REQUEST_CODE_MULTI_FILE && filePathsCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (!BaseUtils.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                    Uri picturePath = Uri.fromFile(compressTempImage());
                    if (picturePath != null) {
                        filePathsCallback.onReceiveValue(
                                new Uri[] { picturePath });
                    } else {
                        filePathsCallback.onReceiveValue(null);
                    }
                    boolean isSuccess = new File(tempImagePath).delete();
                    AppLog.warn(LOG_TAG, "delete tempPicture: ", isSuccess);
                } else if (!BaseUtils.isEmpty(tempVideoPath) && new File(tempVideoPath).length() > 512 && webContainer.getWebViewConfiguration() != null) {
                    Uri picturePath = Uri.fromFile(createTimestampedFile(tempVideoPath, false));
                    if (picturePath != null) {
                        filePathsCallback.onReceiveValue(
                                new Uri[] { picturePath });
                    } else {
                        filePathsCallback.onReceiveValue(null);
                    }
                    boolean isSuccess = new File(tempVideoPath).delete();
                    AppLog.warn(LOG_TAG, "delete tempPicture: ", isSuccess);
                } else if (intent != null) {
                    Uri uri = resolveUri(
                                    webContainer.hostActivity.getApplicationContext(),
                                    intent.getData());
                    // Without READ_EXTERNAL_STORAGE the pick is dropped: onStoragePermissionDenied
                    // shows a toast and answers pendingFileChooserCallback with null.
                    if (ContextCompat.checkSelfPermission(webContainer.hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        onStoragePermissionDenied();
                    } else{
                        // uploadVideo copies through queryDataPathCompat, otherwise autoCompress
                        // copies through queryDataPath; a failed copy makes the result null.
                        if (webContainer.getWebViewConfiguration() != null && webContainer.getWebViewConfiguration().uploadVideo) {
                            uri = copyUriToCache(webContainer.hostActivity.getApplicationContext(), uri, false);
                        }
                        else if (autoCompress) {
                            uri = copyUriToCache(webContainer.hostActivity.getApplicationContext(), uri, true);
                        }
                        if (uri != null) {
                            filePathsCallback.onReceiveValue(
                                    new Uri[] { uri });
                            AppLog.warn(LOG_TAG, "path = ", uri.toString());
                        } else {
                            filePathsCallback.onReceiveValue(null);
                        }
                    }

                }
            } else {
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
            }
            filePathsCallback = null;
        }
        // Bridge picks send Base64 data to page JavaScript, and a cancel sends nothing.
        if (requestCode == REQUEST_CODE_JS_BRIDGE_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!BaseUtils.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                    // Camera captures always go through the resize-and-quality loop.
                    compressAndSendImage(compressTempImage().getAbsolutePath());
                    boolean isSuccess = new File(tempImagePath).delete();
                    AppLog.warn(LOG_TAG, "delete tempPicture: ", isSuccess);
                // 若传过来的intent数据为空则不进入，防止空指针异常
                } else if (intent != null && intent.getData() != null) {
                    Uri uri = intent.getData();
                    uri = resolveUri(webContainer.hostActivity.getApplicationContext(), uri);
                    // The bridge needs a real file path, and an acceptType containing image
                    // rejects files whose extension is not an image one.
                    String path = queryDataPath(webContainer.hostActivity.getApplicationContext(), uri);
                    if (BaseUtils.isEmpty(path) || (acceptType.contains("image") && !isImageFile(path))) {
                        WebViewUtils.showToast(webContainer.hostActivity.getApplicationContext(),
                                webContainer.hostActivity.getApplicationContext().getString(R.string.not_support_type));
                        AppLog.warn(LOG_TAG, "not_support_type path = ", path);
                    } else {
                        String pathType = path.substring(path.lastIndexOf('.') + 1);
                        // GIFs and non-images are sent as raw bytes with a 2 MB cap, and other
                        // images are re-encoded as JPEG; for example, clip.mp4 goes raw as mp4,
                        // and photo.png goes compressed as jpg.
                        if (pathType.equalsIgnoreCase("gif") || (!isImageFile(path))) {
                            uploadFileAsBase64(path, pathType);
                        } else {
                            compressAndSendImage(path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file into memory and sends it as NO_WRAP Base64 tagged with the given
     * extension; files over 2 * 1024 * 1024 = 2,097,152 bytes only get a toast.
     */
    private void uploadFileAsBase64(String path, String extension){
        File file = new File(path);
        long size = file.length();
        AppLog.warn(LOG_TAG, "file size = ", String.valueOf(size / 1024f / 1024f));//单位M
        if (size > 2 * 1024 * 1024) {
            WebViewUtils.showToast(webContainer.hostActivity.getApplicationContext(),
                    webContainer.hostActivity.getApplicationContext().getString(R.string.file_too_large));
            return;
        }
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = null;
        InputStream in = null;
        try {
            out = new ByteArrayOutputStream();
            in = new FileInputStream(file);
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            String base64Str = Base64.encodeToString(out.toByteArray(),
                    Base64.NO_WRAP);
            sendUploadResultToJs(base64Str, extension);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Decodes twice: the first pass reads only the bounds to choose inSampleSize, and the second
     * decodes the downsampled pixels.
     */
    private void compressAndSendImage(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality steps down from 100 by 10. The loop stops once the JPEG is at most 200 KB in
            // whole KB, or after the quality-10 attempt, when i reaches 0; for example, 350 KB at
            // 100 and then 180 KB at 90 stops at 90.
            int i = 100;
            if (bitmap != null) {
                do {
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, i, os);
                    i -= 10;
                } while (os.toByteArray().length / 1024 > 200 && i > 0);
                os.flush();
                os.close();
                sendUploadResultToJs(Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP), "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the pixels are freed even when the encode fails.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Picks the larger rounded ratio against a 480x800 box, and anything within the box decodes at
     * full size. Example: 1920x1080 gives round(4.0)=4 and round(1.35)=1, so 4; 1000x700 gives 2.
     */
    private int calculateSampleSize(int width, int height) {
        int heightRatio;
        if (width <= 480 && height <= 800) {
            heightRatio = 1;
        } else {
            int widthRatio = Math.round((float) width / (float) 480);
            heightRatio = Math.round((float) height / (float) 800);
            heightRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        return heightRatio;
    }

    private void sendUploadResultToJs(String imageData, String pathTo) {
        final String frontJsCallMethodFormat;
        // The data sits inside single quotes; NO_WRAP Base64 contains no quotes or newlines, so it
        // cannot end the JavaScript string early.
        frontJsCallMethodFormat = "javascript:IqiyiUploader.onupload({\"_content\":'%s',\"_type\":\"%s\"})";
        final String jsCallAction = String.format(frontJsCallMethodFormat, imageData, pathTo);
        AppLog.warn(LOG_TAG, jsCallAction);
        if (webContainer != null) {
            webContainer.loadPage(jsCallAction);
        }
    }

    /**
     * 在后台线程中删除临时目录中的文件
     */
    public void deleteTempFiles() {
        // Only the direct entries of webviewDir are deleted, and a subdirectory that still holds
        // files stays because File.delete fails on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (webviewDir.exists()) {
                    File[] files = webviewDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            AppLog.warn(LOG_TAG, "delete file ", file.getName());
                            file.delete();
                        }
                    }
                }
            }
        }, "delteFile").start();
    }

    /**
     * Entry point for the JS bridge path: stores the type and opens the chooser under
     * REQUEST_CODE_JS_BRIDGE_FILE, whose result goes to the page rather than to a WebView
     * callback. The second argument is not read.
     */
    public void setAcceptType(String accept_type, String usebaseCallBack) {
        this.acceptType = accept_type;
        if (webContainer.hostActivity.getApplicationContext() == null) {
            return;
        }
        launchChooser(REQUEST_CODE_JS_BRIDGE_FILE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isResourceAllowed(String origin, String resource) {
        Boolean allowResource = false;
        Boolean isTrustedDomain = WebviewBusinessUtil.isTrustedDomain(origin);
        if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE) && isTrustedDomain) {
            allowResource = true;
        }
        return allowResource;
    }

    /**
     * Builds one ACTION_CHOOSER intent whose content depends on the configuration flags,
     * acceptType and permission flags, then starts it with the given request code. It returns
     * without starting anything while the audio permission is being requested, or when neither
     * storage nor camera is usable.
     */
    private void launchChooser(int requestCode) {
        // Stored before any early return so the code-5 handler can relaunch with the same code.
        chooserRequestCode = requestCode;
        if (BaseUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

        // directCapture goes straight to a capture intent without the document picker: uploadVideo
        // selects video recording, otherwise the front-camera photo intent is wrapped.
        if (webContainer.getWebViewConfiguration() != null && webContainer.getWebViewConfiguration().directCapture) {
            if (webContainer.getWebViewConfiguration().uploadVideo) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createVideoCaptureIntent());
            } else {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createFrontCameraIntent());
            }
        } else {
            // Video recording needs RECORD_AUDIO first; if it is missing, the request goes out
            // under code 5 and handlePermissionResult relaunches the chooser.
            if (webContainer.getWebViewConfiguration() != null && webContainer.getWebViewConfiguration().uploadVideo) {
                int audioPermission = ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
                if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(webContainer.hostActivity, new String[] {Manifest.permission.RECORD_AUDIO}, 5);
                    return;
                }
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createVideoCaptureIntent());
            } else if (webContainer.getWebViewConfiguration() != null && acceptType.contains("video")) {
                if(webContainer.getWebViewConfiguration().needAudioPermission){
                    int audioPermission = ContextCompat.checkSelfPermission(webContainer.hostActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
                    if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(webContainer.hostActivity, new String[] {Manifest.permission.RECORD_AUDIO}, 5);
                        return;
                    }
                }
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createVideoCaptureIntent());
            } else if (webContainer.getWebViewConfiguration() != null && acceptType.contains("camera") && cameraPermitted) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createImageCaptureIntent());
            } else {
                // The default chooser offers camera only without storage, documents with the
                // camera as an initial option when both are usable, documents only when the camera
                // is not usable, and nothing when neither is usable.
                if (!this.storagePermitted && cameraPermitted && cameraEnabled) {
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createImageCaptureIntent());
                } else if (this.storagePermitted && cameraPermitted && cameraEnabled) {
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createImageCaptureIntent()});
                } else if (this.storagePermitted) {
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                } else {
                    return;
                }
                chooserIntent.putExtra(Intent.EXTRA_TITLE, webContainer.hostActivity.getApplicationContext().getString(R.string.pick_file));
            }
        }

        // The result comes back to onActivityResult with this code.
        webContainer.hostActivity.startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * Records to a fixed TEMP_.mp4 in webviewDir and remembers the path for onActivityResult.
     */
    protected Intent createVideoCaptureIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if ("1".equals(cameraFacing)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING",
                    1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING",
                    0);
        }

        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
                MAX_VIDEO_SIZE);
        // EXTRA_VIDEO_QUALITY 1 selects high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
                1);
        File tempVideo = new File(webviewDir, "TEMP_.mp4");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileUri(webContainer.hostActivity.getApplicationContext(), tempVideo.getPath()));
        tempVideoPath = tempVideo.getPath();

        return intent;
    }

    /**
     * Resumes the flow that asked for a permission, chosen by request code: 5 for audio when
     * recording, 101 for the camera in the file chooser, 102 for location, 107 for page media
     * permissions. Other codes are ignored.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // An empty result array falls through to break, and nothing is relaunched.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (webContainer != null) {
                            // Relaunches with the request code of the launch that asked for the
                            // permission.
                            launchChooser(chooserRequestCode);
                        }
                    } else {
                        WebViewUtils.showToast(webContainer.hostActivity.getApplicationContext(), "因录屏权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                    return;
                }
                break;
            case 101:
                int size = grantResults.length;
                // Only grants raise the flags; a refusal leaves cameraPermitted false, so
                // launchChooser leaves capture out.
                for (int i = 0; i < size; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            cameraPermitted = true;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            storagePermitted = true;
                        }
                    }
                }
                // While storagePermitted is still true, the chooser opens even when the camera was
                // refused, just without capture.
                if (!storagePermitted && !cameraPermitted) {
                    onStoragePermissionDenied();
                } else {
                    startFileChooser();
                }
                break;
            case 102:
                // The provider's listener hears every location result, granted or not.
                if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getLocationPermissionListener() != null) {
                    WebContainerManager.getInstance().provider.getLocationPermissionListener().callback();
                }
                // denied stays true only if every result is granted or the array is empty; a
                // single refusal sets it to false.
                boolean denied = true;
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied = false;
                        break;
                    }
                }
                // In the first case locationPermitted is cleared and the prompt is re-entered,
                // which now skips the system request and grants the origin; otherwise a refusal
                // answers the stored callback with no access.
                if (denied && geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                    locationPermitted = false;
                    onGeolocationPermissionsShowPrompt(geoOrigin, geoCallback);
                } else if (!denied && geoCallback != null) {
                    geoCallback.invoke(geoOrigin, false, false);
                }
                break;
            case 107:
                // pendingPermissionRequest was set by onPermissionRequest before the code-107
                // request went out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    grantPermissions(permissions, grantResults, pendingPermissionRequest);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Close errors are only printed, so cleanup in finally blocks never throws from here.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file behind a URI into webviewDir as WEBVIEW_yyyyMMdd_HHmmss plus the original
     * extension, and returns a file URI to the copy. Returns null when the URI is null, no path is
     * found, or the copy's length differs from the source.
     */
    private Uri copyUriToCache(Context context, Uri uri, boolean computePath) {
        if (uri == null) {
            return null;
        }
        Uri internalUri = null;
        String path = null;

        // computePath picks queryDataPath; otherwise queryDataPathCompat is used.
        if (computePath) {
            path = queryDataPath(context, uri);
        } else {
            path = queryDataPathCompat(context, uri);
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String extension = "";
        // Keeps the dot: photo.png gives .png, and a path without a dot gives no extension.
        int i = path.lastIndexOf('.');
        if (i != -1) {
            extension = path.substring(i);
        }

        Date date = new Date(System.currentTimeMillis());
        String ts = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(date) + extension;
        File file = new File(path);
        File newFile = new File(webviewDir, ts);
        copyFile(file, newFile);
        // A missing or short copy is removed, so a partial file is never returned.
        if (!newFile.exists() || newFile.length() != file.length()) {
            newFile.delete();
            return null;
        }
        path = newFile.getAbsolutePath();
        AppLog.warn(LOG_TAG, "path = ", path);
        internalUri = Uri.parse("file://" + Uri.decode(path));
        return internalUri;
    }

    /**
     * Copies with a single FileChannel.transferTo call; errors are only printed, and
     * copyUriToCache detects failure by comparing lengths.
     */
    private void copyFile(File source, File dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        FileChannel src = null;
        FileChannel dst = null;

        try{
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            src = fis.getChannel();
            dst = fos.getChannel();
            src.transferTo(0, src.size(), dst);
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            closeQuietly(fis);
            closeQuietly(src);
            closeQuietly(dst);
            closeQuietly(fos);
        }
    }

    /**
     * Same lookup as queryDataPath; copyUriToCache uses this one for uploadVideo picks.
     */
    private String queryDataPathCompat(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException ex) {
            AppLog.logException(LOG_TAG, ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        else
            return null;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees of 90, 180 or 270; normal, mirrored or
     * missing tags and read errors give 0.
     */
    private int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(
                    path);
           int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Shows a toast, answers the pending chooser callback with null, and clears the pending
     * chooser state.
     */
    private void onStoragePermissionDenied(){
        WebViewUtils.showToast(webContainer.hostActivity.getApplicationContext(),
                webContainer.hostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
        pendingFileChooserCallback.onReceiveValue(null);
        fileChooserParams = null;
        pendingFileChooserCallback = null;
    }

    /**
     * onReceivedTitle always forwards its title. Progress updates forward only at 60 or more, and
     * only for a QYWebContainer host whose shown title differs; error-like titles are forwarded as
     * an empty string. Example: progress 80 with title 404 Not Found on a host showing Home sends
     * an empty title.
     */
    private void notifyTitleChanged(boolean isTitleChange, int newProgress, String title) {
        if (isTitleChange) {
            if (isErrorTitle(title)) {
                webContainer.notifyUrlChanged("");
                if (titleCallback != null) {
                    titleCallback.onTitleChanged(null, "");
                }
            } else {
                webContainer.notifyUrlChanged(title);
                if (titleCallback != null) {
                    titleCallback.onTitleChanged(null, title);
                }
            }
            AppLog.warn(LOG_TAG, "onReceivedTitle = ", title);
        } else {
            if (newProgress >= 60 && title != null) {
                Activity activity = webContainer.hostActivity;
                if (activity != null &&
                        activity instanceof QYWebContainer && !title.equals(((QYWebContainer) activity).getTitleText())) {
                    if (isErrorTitle(title)) {
                        webContainer.notifyUrlChanged("");
                        if (titleCallback != null) {
                            titleCallback.onTitleChanged(null, "");
                        }
                    } else {
                        webContainer.notifyUrlChanged(title);
                        if (titleCallback != null) {
                            titleCallback.onTitleChanged(null, title);
                        }
                    }
                    AppLog.warn(LOG_TAG, "onProgressTitle = ", title);
                }
            }
        }
    }

    private boolean isErrorTitle(String title) {
        if (title != null) {
            title = title.trim();
            if (title.startsWith("502")
                    || title.startsWith("404")
                    || title.startsWith("找不到网页".trim())
                    || title.startsWith("http://")
                    || title.startsWith("https://")
                    || title.endsWith(".js")
                    || title.contains(".html")) {
                return true;
            }
        }
        return false;
    }

    /**
     * notifyTitleChanged calls onTitleChanged with a null WebView and either the accepted title or
     * an empty string.
     */
    public static class TitleCallback {
        public void onTitleChanged(WebView view, String title) {
            throw new NullPointerException();
        }
    }
}
