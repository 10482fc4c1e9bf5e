/*
 * Runs the topic, product and video cover pickers of the publish flow inside a bare
 * FragmentActivity, against a local server whose CommunityStore holds the topics and products.
 * setUp starts the server, resets the store, and signs in user 201 with a cookie bound in the
 * store. It also clears everything PublishPresenter has kept, so each test starts with no picks.
 * tearDown waits for pending work and then signs out. Assertions walk the visible view tree by id.
 * What each page keeps is read back from PublishPresenter or VideoFrameCache.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The older pickers of the publish flow: the topic page searches the server's topics and keeps the
 * one picked; the product page lists the post's products in its bar and keeps them; the cover
 * page shows the video's frames and keeps the frame chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PickerPagesTest {
    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        // bindCookie ties the cookie to user 201 in the store; the client is given the same cookie
        // and id just below.
        CommunityStore.get().bindCookie("cookie-ann", "201");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ann");
        UserInfoGetter.getInstance().setUserId("201");
        // The presenter is a singleton, so picks from an earlier test are cleared.
        PublishPresenter.getInstance().clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Pending work settles while the user is still set; only after that is the user cleared.
        TestWaits.settle();
        UserInfoGetter.getInstance().clear();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity a = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().visible().get();
        // commitNow adds the fragment synchronously, so its view exists by the time host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    /**
     * Collects views with the given id in depth-first order. Any view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * Each match is cast to TextView, so the id must belong to text views.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /**
     * Counts image views with this id whose drawable is set and is not an AnimationDrawable.
     */
    private static int framesShown(View root) {
        int n = 0;
        // the list's pull-to-refresh header and footer show their loading animation in views of the same id
        for (View v : all(root, R.id.imageView)) {
            if (((ImageView) v).getDrawable() != null && !(((ImageView) v).getDrawable() instanceof AnimationDrawable)) n++;
        }
        return n;
    }

    @Test
    public void topicPageSearchesAndKeepsThePickedTopic() throws Exception {
        FragmentActivity a = host(new TopicFragment());
        View root = a.getWindow().getDecorView();
        // The unfiltered list must hold two topics, one of them titled street style.
        waitFor(() -> texts(root, R.id.tv_topic).size() == 2);
        assertTrue(texts(root, R.id.tv_topic).contains("street style"));

        ((EditText) root.findViewById(R.id.et_search)).setText("daily");
        waitFor(() -> texts(root, R.id.tv_topic).size() == 1);
        assertEquals("daily outfit", texts(root, R.id.tv_topic).get(0));

        // A second of clock passes first, so delayed work queued by the search has run before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) all(root, R.id.tv_topic).get(0).getParent()).findViewById(R.id.view_bg).performClick();
        assertTrue(a.isFinishing());
        // Clicking must finish the page and keep the picked topic, whose id is t2.
        assertEquals("t2", PublishPresenter.getInstance().getSelectedTopicInfos().get(0).id);
    }

    @Test
    public void aTopicEndingInTheKeywordTwiceIsShownWhole() throws Exception {
        // The third topic is added while the store's monitor is held.
        synchronized (CommunityStore.get()) {
            CommunityStore.get().topics.put("t3", "cancan");
        }
        FragmentActivity a = host(new TopicFragment());
        View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.tv_topic).size() == 3);
        ((EditText) root.findViewById(R.id.et_search)).setText("can");
        waitFor(() -> texts(root, R.id.tv_topic).size() == 1);
        assertEquals("cancan", texts(root, R.id.tv_topic).get(0));
    }

    @Test
    public void productPageShowsThePostsProductsAndKeepsThem() throws Exception {
        List<Boolean> loaded = new ArrayList<>();
        // Loads the products of post p9 into the presenter first. The callback records its ok
        // flag, so the wait ends once loading answers, whether or not it succeeded.
        PublishPresenter.getInstance().getSelectedProducts("p9", (ok, r) -> loaded.add(ok));
        waitFor(() -> !loaded.isEmpty());
        FragmentActivity a = host(new SearchProductFragment());
        View root = a.getWindow().getDecorView();
        // The bar must show two products, numbered 1 and 2.
        waitFor(() -> all(root, R.id.tv_num).size() == 2);
        assertEquals("1", texts(root, R.id.tv_num).get(0));
        assertEquals("2", texts(root, R.id.tv_num).get(1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.tv_finish).performClick();
        assertTrue(a.isFinishing());
        // Finishing must keep both products in their order, with ids p9-1 and p9-2.
        List<UiPublishProductInfo> kept = PublishPresenter.getInstance().getSelectedproductInfos();
        assertEquals(2, kept.size());
        assertEquals("p9-1", kept.get(0).id);
        assertEquals("p9-2", kept.get(1).id);
    }

    @Test
    public void coverPageShowsTheFramesAndKeepsTheChosenOne() throws Exception {
        // The file only needs to exist; the shadowed retriever supplies the duration and frames,
        // keyed by the file's path.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VID_cover.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3500");
        // One green 16 by 9 frame every 100 ms across 3.5 s, which makes 35 frames. addFrame takes
        // time in microseconds, hence the ms * 1000.
        for (int ms = 0; ms < 3500; ms += 100) ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), ms * 1000L, frame);
        VideoFrameCache cache = VideoFrameCache.getInstance();
        cache.extractFrames(video.getAbsolutePath());
        // Waits until the frame at 3000 is cached and a cover image path has been written.
        waitFor(() -> cache.getBitmap(3000) != null && cache.cachedImagePath != null);
        String firstCover = cache.cachedImagePath;

        FragmentActivity a = host(new VideoEditTabFragment());
        View root = a.getWindow().getDecorView();
        // the preview and the seven frames along the video show the video's frames
        waitFor(() -> framesShown(root) >= 8);
        // Exactly eight: the wait accepts more, but this assert does not.
        assertEquals(8, framesShown(root));

        VideoCoverFragment cover = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The cover picker is a child fragment of a fragment in the host, so the children of
            // each top-level fragment are searched.
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof VideoCoverFragment) cover = (VideoCoverFragment) c;
        }
        assertNotNull(cover);
        // the drag strip reports the frame under its thumb
        cover.obtainMessage(1214, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Finishing must keep the frame: the current index becomes 1000, and a new cover file is
        // written.
        cover.requireView().findViewById(R.id.iv_finish).performClick();
        assertEquals(1000, cache.getCurrentIndex());
        // A different cover path that exists shows the cover file was written again.
        assertNotEquals(firstCover, cache.cachedImagePath);
        assertTrue(new File(cache.cachedImagePath).exists());
    }

    @Test
    public void aCoverRowBoundToAnotherTimeIsNotGivenTheFrameItWaitedFor() throws Exception {
        File first = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VID_first.mp4");
        File second = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VID_second.mp4");
        for (File f : new File[] {first, second}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1024]);
            }
        }
        // The row times step by duration over seven: 4200 / 7 = 600 for the first video and 7000 /
        // 7 = 1000 for the second.
        ShadowMediaMetadataRetriever.addMetadata(first.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        ShadowMediaMetadataRetriever.addMetadata(second.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        VideoFrameCache cache = VideoFrameCache.getInstance();
        // the rows wait for the first video's frames at 0, 600, ..., 3600, none decoded yet
        cache.extractFrames(first.getAbsolutePath());
        VideoCoverFragment cover = new VideoCoverFragment();
        View root = host(cover).getWindow().getDecorView();
        // Waits until at least eight image views exist, which means the rows have been bound.
        waitFor(() -> all(root, R.id.imageView).size() >= 8);
        // another video: the same rows now wait for 0, 1000, ..., 6000
        cache.extractFrames(second.getAbsolutePath());
        // Moving to time 0 after the switch makes the rows bind to the second video's times.
        cover.obtainMessage(1214, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // only frames at times no row shows any more arrive
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // None of these times is a multiple of 1000, so no row now bound to the second video asks
        // for them.
        for (int ms : new int[] {600, 1200, 1800, 2400, 3600}) ShadowMediaMetadataRetriever.addFrame(second.getAbsolutePath(), ms * 1000L, frame);
        // Extracting again decodes the newly added frames into the cache.
        cache.extractFrames(second.getAbsolutePath());
        waitFor(() -> cache.getBitmap(600) != null && cache.getBitmap(1200) != null && cache.getBitmap(1800) != null
                && cache.getBitmap(2400) != null && cache.getBitmap(3600) != null);
        // A short sleep and an idle give any late delivery to the rows time to arrive before the
        // check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : all(root, R.id.imageView)) {
            Drawable shown = ((ImageView) v).getDrawable();
            // Each row must show no bitmap: either it has some other drawable, or a bitmap
            // drawable that holds no bitmap.
            assertTrue("no frame of a time the row left", !(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null);
        }
    }
}
