package com.iqiyi.mall.rainbow.ui.custumview;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.CommunityStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Avatar: on the user's own avatar the viewer picks a picture from the album, has it cropped, uploads it and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class AvatarChangeTest {
    /** The media store: each inserted row gets a file path under the app's files (the crop writes there). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The map is static so the tests can read it directly. A LinkedHashMap keeps insertion
         * order, so the first value is the first picture inserted. setUp clears it for each test.
         */
        static final Map<Long, String> PATHS = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 100 and follow the map's size, so the first insert gets 100 and the
            // second 101. delete removes nothing, so ids never repeat within a test.
            long id = PATHS.size() + 100;
            PATHS.put(id, new File(getContext().getFilesDir(), "media_" + id + ".jpg").getAbsolutePath());
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has one DATA column. An id never inserted, such as 7 from the album's
            // answer, gives an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String path = PATHS.get(ContentUris.parseId(uri));
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The path comes from PATHS. An id never inserted yields null, and constructing the
            // File then throws NullPointerException.
            return ParcelFileDescriptor.open(new File(PATHS.get(ContentUris.parseId(uri))), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Signs in, then clears the id map before registering the provider, so ids start again at
        // 100. The storage permission is granted so the save and crop paths run without a prompt.
        asAnn();
        MediaStoreProvider.PATHS.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the first exact match depth-first, or null. Callers dereference the result directly,
     * so a missing label fails there.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void writePicture(String path) throws Exception {
        // A 300×300 single-colour bitmap, compressed as JPEG at quality 90, gives the crop and
        // save paths a real file to read.
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void albumPictureIsCroppedUploadedAndShown() throws Exception {
        // as the user's homepage opens it on her own avatar (ActivityNavigator.browseImagesAt, from "user_home_page_me")
        ArrayList<String> images = new ArrayList<>();
        images.add("http://127.0.0.1:1/avatar.jpg");
        Intent intent = new Intent().putStringArrayListExtra(ImageBrowseActivity.IMAGE_LIST, images)
                .putExtra(ImageBrowseActivity.IMAGE_FROM, "user_home_page_me");
        ImageBrowseActivity page = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().visible().get();
        // Opened from the user's own homepage, the page shows its title bar, which holds the more
        // button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_image_browse_titlebar).getVisibility());

        page.findViewById(R.id.iv_image_browse_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View sheetView = sheet.getWindow().getDecorView();
        // The idle runs any work posted while the sheet shows. The sheet is then measured at
        // exactly 720 px wide, up to 1280 tall, and laid out, which gives its rows real bounds
        // before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        sheetView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        sheetView.layout(0, 0, 720, sheetView.getMeasuredHeight());
        findText(sheetView, "从手机相册里选取").performClick();
        // The album must be opened for a result, or the page could not receive the picked picture.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the album answers with a picture
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Receiving the pick result leads the page to start the crop request.
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // the crop page writes its square into the output it was given
        String cropped = MediaStoreProvider.PATHS.get(ContentUris.parseId(output));
        writePicture(cropped);
        // The crop result carries an empty intent, so the page has to read the picture from the
        // output it gave.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertEquals(View.VISIBLE, page.findViewById(R.id.sdv_show_user_icon).getVisibility());
        // The result code turns OK only after the upload finishes, so the test waits for it before
        // checking the store.
        waitFor(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, CommunityStore.get().files.size());
        // The result's KEY_USERINFO extra holds the cropped file's path as a string.
        assertEquals(cropped, shadowOf(page).getResultIntent().getStringExtra("KEY_USERINFO"));
    }

    @Test
    public void localPictureIsSavedToTheAlbum() throws Exception {
        // a picture on the device, as the viewer shows a newly cropped avatar
        String local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cropped.jpg").getAbsolutePath();
        writePicture(local);
        ArrayList<String> images = new ArrayList<>();
        images.add(local);
        Intent intent = new Intent().putStringArrayListExtra(ImageBrowseActivity.IMAGE_LIST, images)
                .putExtra(ImageBrowseActivity.IMAGE_FROM, "user_home_page_me");
        // Built through TestWaits.kept, unlike the upload test's page; settle() at the end waits
        // for its save work.
        ImageBrowseActivity page = TestWaits.kept(Robolectric.buildActivity(ImageBrowseActivity.class, intent)).setup().visible().get();
        page.findViewById(R.id.iv_image_browse_more).performClick();
        View sheetView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        sheetView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        sheetView.layout(0, 0, 720, sheetView.getMeasuredHeight());
        findText(sheetView, "保存图片").performClick();

        waitFor(() -> MediaStoreProvider.PATHS.size() == 1);
        assertEquals(1, MediaStoreProvider.PATHS.size());
        // Equal byte lengths show the whole file reached the saved copy. The contents themselves
        // are not compared.
        assertEquals(new File(local).length(), new File(MediaStoreProvider.PATHS.values().iterator().next()).length());
        TestWaits.settle();
    }
}
