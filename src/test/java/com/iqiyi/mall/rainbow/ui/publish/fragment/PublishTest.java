/*
 * Drives the publish flow end to end under Robolectric, checking results in CommunityStore, the
 * in-process server's data. Drafts are saved through DraftManager and reopened from the draft box,
 * or a video is picked in the media picker. Either way, the publish page is built from the intent
 * the previous page started, and its publish button is tapped. Because routing and server replies
 * arrive asynchronously, the tests wait through waitFor, which polls a condition while draining
 * the main looper. setUp clears leftover drafts so "the first draft" is the one the test saved,
 * and tearDown lets succeeded tasks reach their toast before the next test.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.publish.activity.PublishActivity;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.FtDraftBoxActivity;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Post: a draft reopened from the draft box is posted; its picture is uploaded and the post is on the server under the user.
 * A video picked from the device goes from the picker to the publish page, is uploaded with its first frame as cover and posted;
 * on mobile data it waits for the user to go on past the warning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PublishTest {
    @Before
    public void setUp() throws Exception {
        asAnn();
        // Removes every draft a previous test left in the database, so the draft box lists only
        // what the current test saves. That makes row 0 in reopenFirstDraft the current test's
        // draft. A null result from getAllDrafts is treated as no drafts.
        List<HashMap<String, String>> left = DraftManager.getAllDrafts();
        if (left != null) for (HashMap<String, String> d : left) DraftManager.removeDraft(d.get("id"));
        // the generated route table's line for the publish page
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/ACTIVITY_PUBLISH", RouteMeta.build(RouteType.ACTIVITY,
                PublishActivity.class, "/app/activity_publish", "app", null, -1, Integer.MIN_VALUE)));
    }

    @After
    public void tearDown() throws InterruptedException {
        // A published task toasts its result once its shown progress reaches 100: let that happen
        // here, not in a later test.
        for (UiPublishTask t : new ArrayList<>(PublishPresenter.getInstance().getPublishTasks())) {
            // The condition holds at once for any task that has not succeeded, so only succeeded
            // tasks whose shown progress is still below 100 are waited on. The task list is copied
            // first so the loop is not disturbed if the presenter changes it while the looper
            // runs.
            waitFor(() -> t.getStatus() != UiPublishTask.Status.SUCCESS || t.getProgress() >= 100);
        }
    }

    /**
     * Polls condition up to 800 times, each round running the main looper's pending work and then
     * sleeping 10 ms, so background threads get roughly 8 seconds. It never throws on timeout: it
     * just returns, and the caller's next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so work posted just as the condition became true has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 120×90 solid blue JPEG at quality 90 into the app's files dir and returns its
     * absolute path. Each call overwrites the same beach.jpg.
     */
    private static String picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.jpg");
        Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Returns the first stored post whose authorId equals uid, or null if there is none. It holds
     * the store instance's lock while iterating, so the scan does not overlap other code locking
     * the same object. uid must not be null, since equals is called on it.
     */
    private static CommunityStore.Content postOf(String uid) {
        synchronized (CommunityStore.get()) {
            for (CommunityStore.Content c : CommunityStore.get().contents.values()) if (uid.equals(c.authorId)) return c;
        }
        return null;
    }

    /**
     * Measures and lays out v as a 720×1280 screen. A RecyclerView creates its item views only
     * during layout, so without this getChildAt(0) would return null.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** A draft as the publish page saves it: one picture and a text. */
    private static void saveDraft(String text) throws Exception {
        // insertDraft supplies the row id, and DraftItem.save then writes the draft's text and
        // media under that id.
        long id = DraftManager.insertDraft("");
        DraftItem draft = new DraftItem();
        draft.setContent(text);
        ArrayList<LocalMediaInfo> medias = new ArrayList<>();
        LocalMediaInfo m = new LocalMediaInfo();
        // The picture is created here, so every saved draft points at the same beach.jpg.
        m.setPath(picture());
        m.setType(LocalMediaInfo.TYPE_IMAGE);
        medias.add(m);
        draft.setMedias(medias);
        draft.save(id, false);
    }

    /** Opens the draft box and taps the first draft's edit, as the user does. */
    private static PublishActivity reopenFirstDraft() throws Exception {
        FtDraftBoxActivity box = Robolectric.buildActivity(FtDraftBoxActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = box.findViewById(R.id.mRecycleView);
        // The list must be laid out before its first row exists. Row 0 is the only draft, because
        // setUp removed the others and each test saves one.
        layout(list);
        list.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        // the router runs its interceptors off the main thread, then starts the page
        waitFor(() -> shadowOf(box).peekNextStartedActivity() != null);
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), opened.getComponent().getClassName());

        // The page is built from the very intent the draft box started, so it gets what the draft
        // box put into it.
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, opened).setup().visible().get();
        // a moment passes before the user taps (the page's buttons ignore taps within 500 ms of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return page;
    }

    @Test
    public void draftIsReopenedAndPosted() throws Exception {
        saveDraft("sunny day at the beach");
        PublishActivity page = reopenFirstDraft();
        EditText text = page.findViewById(R.id.et_content);
        assertNotNull(text);
        // The reopened page shows the saved text, which proves the draft was loaded into it.
        assertEquals("sunny day at the beach", text.getText().toString());

        page.findViewById(R.id.tv_publish).performClick();
        // Every test looks posts up by author id "201". postOf stays null until the server has
        // stored the post.
        waitFor(() -> postOf("201") != null);
        CommunityStore.Content post = postOf("201");
        assertNotNull("posted to the server", post);
        assertEquals("sunny day at the beach", post.text);
        assertEquals(1, post.images.size());
        // Exactly one stored file: the draft's single picture.
        assertTrue("the picture was uploaded", CommunityStore.get().files.size() == 1);
        // The page is already finishing once the post is stored, while the publish task may still
        // be running; the waits below cover the presenter and its toast.
        assertTrue(page.isFinishing());
        waitFor(() -> PublishPresenter.getInstance().isPublishFinished());
        // Waits until the latest toast is the success text the tests expect after each post.
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(UiPublishTask.Status.SUCCESS, PublishPresenter.getInstance().getPublishTasks().get(0).getStatus());
    }

    @Test
    public void refusedPreAuditKeepsThePageAndPostsNothing() throws Exception {
        // The store's pre-audit refuses post text containing this word. It is added before the
        // draft is saved, so the reopened draft hits it.
        CommunityStore.get().blockedWords.add("forbidden");
        saveDraft("a forbidden word");
        PublishActivity page = reopenFirstDraft();
        View publish = page.findViewById(R.id.tv_publish);
        // The task count before the tap; a refused post must leave it unchanged.
        int tasks = PublishPresenter.getInstance().getPublishTasks().size();
        publish.performClick();
        // The tap disables the button at once, and it is enabled again when the audit answer
        // arrives, which is what the next wait relies on.
        assertTrue("waiting for the audit", !publish.isEnabled());
        waitFor(publish::isEnabled);
        assertTrue("the page stays open", !page.isFinishing());
        // No post and no uploaded file: the refusal comes before any upload.
        assertEquals(null, postOf("201"));
        assertTrue(CommunityStore.get().files.isEmpty());
        assertEquals("no upload task", tasks, PublishPresenter.getInstance().getPublishTasks().size());
    }

    @Test
    public void topicPickedOnTheTopicPageGoesWithThePost() throws Exception {
        // The topic page's route is added only here, since setUp registers only the publish page.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/ACTIVITY_TOPIC", RouteMeta.build(RouteType.ACTIVITY,
                com.iqiyi.mall.rainbow.ui.publish.activity.TopicActivity.class, "/app/activity_topic", "app", null, -1, Integer.MIN_VALUE)));
        saveDraft("outfit of the day");
        PublishActivity page = reopenFirstDraft();
        View root = page.getWindow().getDecorView();
        // The decor view is laid out so findText can reach the label, and the tap is sent to the
        // label's parent view rather than to the label itself.
        layout(root);
        ((View) findText(root, "添加话题").getParent()).performClick();
        // The router starts the topic page asynchronously, just as with the draft box.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent topicPage = shadowOf(page).getNextStartedActivity();
        com.iqiyi.mall.rainbow.ui.publish.activity.TopicActivity topics =
                Robolectric.buildActivity(com.iqiyi.mall.rainbow.ui.publish.activity.TopicActivity.class, topicPage).setup().visible().get();
        View topicRoot = topics.getWindow().getDecorView();
        // Waits for the topic list loaded from the server to show "street style", then lets a
        // second of clock pass before the tap, as reopenFirstDraft does.
        waitFor(() -> findText(topicRoot, "street style") != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((View) findText(topicRoot, "street style").getParent()).findViewById(R.id.view_bg).performClick();
        // Picking a topic closes the topic page; the picked topic is then expected on the post.
        assertTrue(topics.isFinishing());

        page.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> postOf("201") != null);
        CommunityStore.Content post = postOf("201");
        assertNotNull(post);
        // The picked topic is expected under id "t1"; the whole list serves as the failure
        // message.
        assertTrue(post.topicIds.toString(), post.topicIds.contains("t1"));
        // the task ends (and says so in a toast) within this test, not in the next one
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search for a TextView whose text equals text, returning the first match in child
     * order or null. A view that is not VISIBLE hides its whole subtree, so labels on hidden
     * screens are never found.
     */
    private static android.widget.TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return (android.widget.TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView r = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void packageSentByTheH5PageGoesWithThePost() throws Exception {
        saveDraft("my picks");
        PublishActivity page = reopenFirstDraft();
        // the products page (H5) sends its package through the target link with bizId 20001
        com.iqiyi.mall.rainbow.beans.Target target = new com.google.gson.Gson().fromJson(
                "{\"bizId\":\"20001\",\"bizParams\":{\"packageId\":\"p9\"}}", com.iqiyi.mall.rainbow.beans.Target.class);
        // Dispatching the target the way the H5 page does fills the presenter's selected products
        // asynchronously.
        com.iqiyi.mall.rainbow.util.TargetRouter.getInstance().dispatchTargetWithoutCallback(page, target);
        waitFor(() -> !PublishPresenter.getInstance().getSelectedproductInfos().isEmpty());
        // Package p9 is expected to hold two products on the local server.
        assertEquals(2, PublishPresenter.getInstance().getSelectedproductInfos().size());

        page.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> postOf("201") != null);
        // The package id from the link is sent along with the post.
        assertEquals("p9", postOf("201").packageId);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the given network, a video on the device is picked in the picker and "next" opens the publish page with it. */
    private static PublishActivity openPublishPageWithAVideo(int networkType) throws Exception {
        // Sets the network type and puts one fake video on the device, served through the test
        // media store provider and the shadow decoder. It then goes from picker to publish page as
        // the user does, and returns the page once the cover frame is cached.
        android.content.Context app = RuntimeEnvironment.getApplication();
        Networks.on(networkType);
        // a three-second video on the device: the media store lists it, the decoder reads its length and first frame
        File dir = new File(app.getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        File video = new File(dir, "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 4096 zero bytes: the file only has to exist, since its length and frames come from
            // the shadow retriever below.
            out.write(new byte[4096]);
        }
        // The provider's lists are static and shared with LocalMediaSelectTest, so they are
        // cleared first; the single row carries 3000, matching the decoder's duration below.
        com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectTest.MediaStoreProvider.IMAGES.clear();
        com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectTest.MediaStoreProvider.VIDEOS.clear();
        com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectTest.MediaStoreProvider.VIDEOS.add(new Object[]{21L, video, 3000L});
        Robolectric.setupContentProvider(com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectTest.MediaStoreProvider.class,
                android.provider.MediaStore.AUTHORITY);
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // The duration is given in milliseconds: 3000 ms reaches the server as duration "3", in
        // seconds.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The same green 160×90 frame is registered at times 0 and 1, so a first frame is found
        // for the cover.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, frame);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/ACTIVITY_LOCAL_MEDIA_SELECT", RouteMeta.build(RouteType.ACTIVITY,
                com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectActivity.class, "/app/activity_local_media_select", "app", null, -1, Integer.MIN_VALUE)));

        // the main screen's publish entry opens the picker; the video is picked and "next" leads to the publish page
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.iqiyi.mall.rainbow.util.ActivityNavigator.openLocalMediaSelectFull(host, null, null, "/app/ACTIVITY_MAIN");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectActivity picker = Robolectric.buildActivity(
                com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = ((com.iqiyi.mall.common.view.recyclerview.PullRecyclerView) picker.findViewById(R.id.pullRecyclerView)).getView();
        // Waits until the picker's adapter has loaded exactly the one video from the provider.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        // Tapping the row's select area picks the video, and the idle lets that selection settle
        // before "next" is tapped.
        list.getChildAt(0).findViewById(R.id.cl_select_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_next).performClick();
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent marks its media as video in the "param" bundle.
        assertTrue(opened.getBundleExtra("param").getBoolean("KEY_MEDIA_VIDEO"));

        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the first frame becomes the cover while the page shows
        waitFor(() -> com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils.isNotBlank(
                com.iqiyi.mall.rainbow.imagecache.VideoFrameCache.getInstance().cachedImagePath));
        return page;
    }

    @Test
    public void videoPickedFromTheDeviceIsUploadedAndPosted() throws Exception {
        // on Wi-Fi the page does not stop to warn about mobile data
        PublishActivity page = openPublishPageWithAVideo(android.net.ConnectivityManager.TYPE_WIFI);
        ((EditText) page.findViewById(R.id.et_content)).setText("my first clip");
        page.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> postOf("201") != null);
        CommunityStore.Content post = postOf("201");
        assertNotNull("posted to the server", post);
        // Video posts are expected with feed type "4".
        assertEquals("4", post.feedType);
        assertEquals("my first clip", post.text);
        assertEquals("in seconds", "3", post.duration);
        // Two files: the cover frame and the video. The post's tvid is the key of one of them.
        assertEquals("the cover and the video were uploaded", 2, CommunityStore.get().files.size());
        assertTrue("the video is the post's file", CommunityStore.get().files.containsKey(post.tvid));
        assertEquals(1, post.images.size());
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onMobileDataTheVideoWaitsUntilTheUserGoesOn() throws Exception {
        // Removes any value stored under this key, so the test starts with no saved network
        // choice.
        com.iqiyi.mall.common.util.AppPrefs.getInstance().remove("KEY_PUBLISH_NETWORK_WIFI");
        PublishActivity page = openPublishPageWithAVideo(android.net.ConnectivityManager.TYPE_MOBILE);
        page.findViewById(R.id.tv_publish).performClick();
        View goOn = page.findViewById(R.id.tv_confirm);
        assertNotNull("the mobile data warning", goOn);
        assertTrue(goOn.isShown());
        // 300 ms plus an idle gives background work time to run; still having no post shows the
        // upload waits while the warning is up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, postOf("201"));

        // Going on past the warning starts the upload, and the post arrives as in the Wi-Fi test.
        goOn.performClick();
        waitFor(() -> postOf("201") != null);
        assertEquals("4", postOf("201").feedType);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
