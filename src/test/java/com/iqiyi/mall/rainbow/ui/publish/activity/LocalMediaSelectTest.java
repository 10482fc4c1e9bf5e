/*
 * Drives the local media picker under Robolectric against a content provider registered at the
 * media store authority, which serves rows built from JPEG files that setUp writes. setUp must run
 * before each test: it empties the static image and video lists, writes three pictures, registers
 * the provider, and adds the route entries ARouter needs to resolve the picker and the tag editor.
 * Each test opens the picker through ActivityNavigator and takes the intent the host recorded. It
 * then builds the picker from that intent and waits for the list to fill. The first test also
 * picks two pictures and checks what the tag editor receives.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Pick media: the picker lists the pictures the device's media store holds, and picking two counts them on "next". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class LocalMediaSelectTest {
    /** The device's media store as the test fills it: picture and video files ({id, file[, duration ms]}) with their store columns. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the lists outlive a test and setUp clears them. Picture entries are {Long id,
         * File}; column() reads index 1 of every entry as a File.
         */
        public static final List<Object[]> IMAGES = new ArrayList<>();
        /**
         * Video entries also need a duration at index 2, which the DURATION column returns. No
         * test here adds one, so video queries come back as empty cursors.
         */
        public static final List<Object[]> VIDEOS = new ArrayList<>();

        /**
         * Returning true reports that the provider loaded; there is nothing to open.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the requested projection, in the order the caller
            // asked for them.
            MatrixCursor c = new MatrixCursor(projection);
            // URIs are matched whole with Uri.equals, so only the two external content URIs select
            // a list. Any other URI, including one with an appended id or query, gives an empty
            // cursor.
            List<Object[]> files = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? IMAGES
                    : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? VIDEOS : new ArrayList<>();
            for (Object[] file : files) {
                Object[] row = new Object[projection.length];
                // Each cell is looked up by column name, so a column that column() does not know
                // comes back as null rather than as an error.
                for (int i = 0; i < projection.length; i++) row[i] = column(file, projection[i]);
                c.addRow(row);
            }
            return c;
        }

        /**
         * Maps one media store column name to a value taken from the entry or its file. The Images
         * constants carry the same column names as the Video ones, so these cases also serve video
         * rows. Width and height are fixed at 160 by 120 to match the bitmaps setUp writes, and
         * the bucket is always "Camera".
         */
        private static Object column(Object[] image, String name) {
            // The cast runs before the switch, so every entry needs a File at index 1, even when
            // the requested column does not use it.
            File f = (File) image[1];
            switch (name) {
                case MediaStore.Images.Media._ID: return image[0];
                case MediaStore.Images.Media.DATA: return f.getAbsolutePath();
                case MediaStore.Images.Media.DISPLAY_NAME: return f.getName();
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return "Camera";
                case MediaStore.Images.Media.WIDTH: return 160;
                case MediaStore.Images.Media.HEIGHT: return 120;
                case MediaStore.Images.Media.SIZE: return f.length();
                // DATE_MODIFIED is in seconds, so the file's millisecond time is divided by 1000;
                // for example, 5123 ms gives 5.
                case MediaStore.Images.Media.DATE_MODIFIED: return f.lastModified() / 1000;
                // Only video entries have an index 2. Asking for DURATION on a two-element picture
                // entry throws ArrayIndexOutOfBoundsException.
                case MediaStore.Video.Media.DURATION: return image[2];
                default: return null;
            }
        }

        /**
         * Type lookups and writes change nothing here: they return null, or zero rows affected.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The lists are static, so they are emptied first; otherwise a second test would see six
        // pictures instead of three.
        MediaStoreProvider.IMAGES.clear();
        MediaStoreProvider.VIDEOS.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        // Three 160 by 120 JPEGs with ids 1 to 3. Their red channels are 40, 80 and 120, so each
        // file differs.
        for (int i = 1; i <= 3; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(40 * i, 80, 120));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The cast makes the id a Long in the cursor, since media store ids are long values.
            MediaStoreProvider.IMAGES.add(new Object[]{(long) i, f});
        }
        // Registering under MediaStore.AUTHORITY sends the picker's queries for the image and
        // video content URIs to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the generated route table's line for this page
        ARouter.getInstance().addRouteGroup(atlas -> {
            // Each key is the path that navigation looks up. The tag editor entry is needed
            // because pressing next in the first test routes to it.
            atlas.put("/app/ACTIVITY_LOCAL_MEDIA_SELECT", RouteMeta.build(RouteType.ACTIVITY,
                    LocalMediaSelectActivity.class, "/app/activity_local_media_select", "app", null, -1, Integer.MIN_VALUE));
            atlas.put("/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD", RouteMeta.build(RouteType.ACTIVITY,
                    LocalMediaTagAddActivity.class, "/app/activity_local_media_tag_add", "app", null, -1, Integer.MIN_VALUE));
        });
    }


    /**
     * Forces a 720 by 1280 measure and layout. getChildAt only returns views the list has laid
     * out, so this runs before every child lookup.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    @Test
    public void listsTheDevicePicturesAndPicksTwo() throws Exception {
        // as the community tab's publish entry opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the launch and does not perform it, so the recorded intent is
        // checked and then replayed below.
        ActivityNavigator.openLocalMediaSelectFull(host, null, null, "/app/ACTIVITY_MAIN");
        // waitFor polls until the host has recorded a started activity.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalMediaSelectActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the recorded intent makes its extras reach onCreate, as they would in a
        // real launch.
        LocalMediaSelectActivity page = Robolectric.buildActivity(LocalMediaSelectActivity.class, opened).setup().visible().get();

        // getView returns the RecyclerView held inside the pull-to-refresh wrapper.
        RecyclerView list = ((com.iqiyi.mall.common.view.recyclerview.PullRecyclerView) page.findViewById(R.id.pullRecyclerView)).getView();
        // The wait ends once at least three rows exist. The next assert then requires exactly
        // three, one for each picture setUp wrote.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView album = page.findViewById(R.id.tv_album_name);
        assertEquals("全部照片", album.getText().toString());

        // A click can rebind rows, so the list is laid out again before each child lookup, and the
        // main looper is idled so posted updates run.
        layout(list);
        list.getChildAt(0).findViewById(R.id.cl_select_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        list.getChildAt(2).findViewById(R.id.cl_select_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        // Selection numbers follow the order of picking, so the first and third pictures show 1
        // and 2.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_select_num)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(2).findViewById(R.id.tv_select_num)).getText().toString());
        TextView next = page.findViewById(R.id.tv_next);
        // The button text must end with the count in brackets; the full text serves as the failure
        // message.
        assertTrue(next.getText().toString(), next.getText().toString().endsWith("(2)"));

        // next: the two pictures go to the tag editor
        next.performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(LocalMediaTagAddActivity.class.getName(), editor.getComponent().getClassName());
        // The picks travel as a parcelable list under KEY_SELECTED_MEDIAS inside the "param"
        // bundle extra.
        ArrayList<com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo> picked =
                editor.getBundleExtra("param").getParcelableArrayList("KEY_SELECTED_MEDIAS");
        assertEquals(2, picked.size());
        // The first pick's crop path must name a file that exists.
        assertTrue(new File(picked.get(0).getCropPath()).isFile());
    }

    @Test
    public void anEmptyListOfEarlierPicksListsTheDevicePictures() throws Exception {
        // as the publish page's media entry opens it with the media it holds, here none
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty list of earlier picks must list all three pictures, just as no picks do.
        ActivityNavigator.openLocalMediaSelect(host, new ArrayList<>());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<LocalMediaSelectActivity> controller =
                Robolectric.buildActivity(LocalMediaSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        RecyclerView list = ((com.iqiyi.mall.common.view.recyclerview.PullRecyclerView) controller.get().findViewById(R.id.pullRecyclerView)).getView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // The page is taken through pause, stop and destroy so it ends within this test.
        controller.pause().stop().destroy();
    }
}
