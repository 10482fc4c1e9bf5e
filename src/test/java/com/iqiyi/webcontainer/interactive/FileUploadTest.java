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

/** The page's file input opens the chooser with the files and the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class FileUploadTest {

    @Test
    public void fileInputOpensChooserWithCamera() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(url).build())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.getWebView().getWebChromeClient().onShowFileChooser(page.getWebView().getWebview(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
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
    }
}
