/*
 * Has ShareManager.saveToAlbum draw the share card for a target parsed from JSON and save it, then
 * reads the outcome from the toast that follows. Both tests grant storage write permission. The
 * first creates the DCIM folder and expects the success text followed by the saved file's path.
 * The second leaves the folder absent and expects the failure text.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share as a picture: the page's card (title and QR code) is drawn and saved to the album, as the H5 page's save link asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class ShareImageTest {
    @Test
    public void cardIsDrawnAndSavedToTheAlbum() throws Exception {
        // Write permission is granted first, so both tests reach the save itself rather than a
        // permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The folder must exist beforehand; the second test shows that without it the save is
        // reported as failed.
        dcim.mkdirs();

        String toast = saveCardToAlbum();
        assertTrue(toast, toast.startsWith("已成功到相册 "));
        // The saved path is whatever follows the fixed success prefix and its trailing space.
        File saved = new File(toast.substring("已成功到相册 ".length()));
        assertTrue("saved in the album", saved.isFile() && saved.getParentFile().equals(dcim));
        Bitmap card = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // Decoding the file checks that it holds a real image with a positive width and height,
        // not just that it exists.
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
    }

    @Test
    public void cardIsNotReportedSavedWhenTheAlbumFolderIsMissing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Guards the premise: a leftover folder would mean the missing-folder case was no longer
        // being tested.
        assertFalse(dcim.exists());

        assertEquals("保存失败，重试一下吧", saveCardToAlbum());
    }

    /** Saves the card the H5 page's save-picture link asks for (H5WebFragment.onShared) and gives the toast that follows. */
    private static String saveCardToAlbum() throws Exception {
        // A bare Activity serves as the host; no app screen is needed to draw the card.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // imageType 2 with a title and a qrUrl on the local host supplies the card's title text
        // and QR code.
        Target target = new Gson().fromJson("{\"bizId\":\"10003\",\"bizParams\":{\"imageType\":\"2\",\"title\":\"Lucky draw\","
                + "\"qrUrl\":\"http://127.0.0.1:18080/h5/share?id=1\"}}", Target.class);

        ShareManager.getInstance().saveToAlbum(page, target);
        // Saving can finish off the main thread, so the loop idles the main looper and sleeps for
        // up to 500 rounds of 10 ms until any toast appears.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
