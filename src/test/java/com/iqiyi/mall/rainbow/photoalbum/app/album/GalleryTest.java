/*
 * Exercises the album's gallery and video pages in Robolectric. Besides its two intent extras, the
 * gallery reads its files and counters from static fields on GalleryActivity. The test therefore
 * fills selectedFiles, selectedCount and currentPosition before building it, then checks that the
 * title, check box, disabled layer and duration follow the page the pager shows. The video test
 * builds VideoPlayActivity with an AlbumFile extra and follows the ShadowVideoView state through
 * taps on its controls.
 */
package com.iqiyi.mall.rainbow.photoalbum.app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.photoalbum.AlbumFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The album screens: the gallery pages through the files it is given, with the picked count in its
 * title, each file's check mark, the layer over a file that can no longer be picked and a video's
 * duration; the video page plays a file, pauses on a tap and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class GalleryTest {
    /**
     * Writes a real 64 by 48 JPEG into the app's files dir, so the path points to an existing
     * image file. It then wraps that file in an AlbumFile with the given media type, duration in
     * milliseconds, and checked and disabled flags.
     */
    private static AlbumFile file(String name, int mediaType, long duration, boolean checked, boolean disable) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumFile a = new AlbumFile();
        a.setPath(f.getAbsolutePath());
        a.setMediaType(mediaType);
        a.setDuration(duration);
        a.setChecked(checked);
        a.setDisable(disable);
        return a;
    }

    @Test
    public void galleryPagesThroughTheFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<AlbumFile> files = new ArrayList<>();
        // The first file is checked and enabled. The second is a 75-second clip marked disabled,
        // so swiping to it must show the layer and the duration.
        files.add(file("a.jpg", 1, 0, true, false));
        files.add(file("b.mp4", 2, 75_000, false, true));
        // The static list and counters are the gallery's input. selectedCount 1 with the limit of
        // 9 from the intent is what the title shows as 1 / 9.
        GalleryActivity.selectedFiles = files;
        GalleryActivity.selectedCount = 1;
        GalleryActivity.currentPosition = 0;
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("KEY_INPUT_FUNCTION", 0).putExtra("KEY_INPUT_LIMIT_COUNT", 9);
        // Guards that the activity is declared in the manifest before it is built.
        assertNotNull("listed in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();

        TextView title = gallery.findViewById(R.id.album_tv_title);
        CheckBox check = gallery.findViewById(R.id.album_check_box);
        TextView duration = gallery.findViewById(R.id.album_tv_duration);
        assertEquals("完成(1 / 9)", title.getText().toString());
        assertTrue(check.isChecked());
        // On the first page the duration is hidden, and the layer is gone because that file is not
        // disabled.
        assertEquals(View.GONE, duration.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.album_layer).getVisibility());

        // the user swipes to the video
        ((ViewPager) gallery.findViewById(R.id.album_view_pager)).setCurrentItem(1);
        // Idling runs any work posted for the page change before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isChecked());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.album_layer).getVisibility());
        assertEquals(View.VISIBLE, duration.getVisibility());
        // 75_000 ms is 75 s, that is one minute and fifteen seconds, so the text reads 01:15.
        assertEquals("01:15", duration.getText().toString());
        // The static position follows the pager to index 1.
        assertEquals(1, GalleryActivity.currentPosition);

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        // Going back finishes the gallery and sets the static file list back to null.
        assertNull(GalleryActivity.selectedFiles);
    }

    @Test
    public void videoPagePlaysPausesAndCloses() throws Exception {
        AlbumFile clip = file("c.mp4", 2, 3_000, false, false);
        // The AlbumFile is passed to the page as an extra under the key file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("file", clip);
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().visible().get();
        VideoView video = page.findViewById(R.id.vv_player);
        ShadowVideoView player = shadowOf(video);
        assertEquals(clip.getPath(), player.getVideoPath());
        // The shadow shows that playback started on creation, and the play button stays hidden
        // while the clip plays.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, page.findViewById(R.id.iv_play).getVisibility());

        // A tap on the overlay view pauses and shows the play button. Tapping that button starts
        // the clip again, and the close button finishes the page.
        page.findViewById(R.id.view_click).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        page.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
