package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.iqiyi.mall.rainbow.RouterOnlyApp;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The page's file input opens the chooser with the files and the camera, and the picked file or the camera's photo comes back to the page; a location the user refuses is refused to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class FileUploadTest {

    @Test
    public void fileInputOpensChooserWithCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(url).build())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final Uri[][] answer = new Uri[1][];
        page.getWebView().getWebChromeClient().onShowFileChooser(page.getWebView().getWebview(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The camera is offered beside the files, its photo going to a file the camera app may write.
        android.os.Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertNotNull(extra);
        boolean capture = false;
        for (android.os.Parcelable p : extra) {
            capture |= android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(((Intent) p).getAction())
                    && ((Intent) p).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) != null;
        }
        assertTrue(capture);

        // The picked file comes back to the page's callback, as the container's copy of it.
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        shadowOf(page).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.files/doc/1")));
        assertEquals(1, answer[0].length);
        assertEquals("file", answer[0][0].getScheme());
        assertEquals(PICKED_TEXT, new String(java.nio.file.Files.readAllBytes(new java.io.File(answer[0][0].getPath()).toPath())));

        // Again, and this time the camera app writes its photo where it was asked to, returning no data.
        page.getWebView().getWebChromeClient().onShowFileChooser(page.getWebView().getWebview(), value -> answer[0] = value, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri photo = null;
        for (android.os.Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(((Intent) p).getAction())) {
                photo = ((Intent) p).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            }
        }
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[4096]);
        }
        shadowOf(page).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertEquals(1, answer[0].length);
        java.io.File sent = new java.io.File(answer[0][0].getPath());
        assertTrue(sent.getName(), sent.getName().startsWith("TEMP_WEBVIEW_") && sent.length() > 0);
    }

    @Test
    public void locationRefusedByTheUserIsAnsweredToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(url).build())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A trusted page asks for the location; the app asks the user, who refuses.
        final Boolean[] allowed = new Boolean[1];
        page.getWebView().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.vendor.example/",
                (origin, allow, retain) -> allowed[0] = allow);
        page.onRequestPermissionsResult(102,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    static final String PICKED_TEXT = "picked file";

    /** The document app the chooser picks from: it tells where the picked file lies. */
    public static class PickedFiles extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                java.io.File file = java.io.File.createTempFile("picked", ".txt");
                java.nio.file.Files.write(file.toPath(), PICKED_TEXT.getBytes());
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                cursor.addRow(new Object[] {file.getPath()});
                return cursor;
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
