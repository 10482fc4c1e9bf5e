/*
 * Exercises the tag detail activity against the local server. Each test creates a tag through
 * TagPresenter and may publish posts carrying it through PublishPresenter, then opens
 * RWTagDetailActivity with the tag id. The helpers into, post and postVideo turn presenter
 * callbacks into AtomicReference answers and block with waitFor until the server replies, so every
 * post exists before the page is opened. The page's ViewPager is driven by index: 0 is the hot
 * list, 1 the latest list and 2 the product list, as the assertions name them. Store reads and
 * writes are made while holding the store's monitor.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.SignedIn;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.beans.publish.PublishBean;
import com.iqiyi.mall.rainbow.beans.publish.PublishImageBean;
import com.iqiyi.mall.rainbow.beans.publish.PublishPicsReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishTagBean;
import com.iqiyi.mall.rainbow.beans.publish.PublishVideoReq;
import com.iqiyi.mall.rainbow.beans.publish.UiMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.presenter.TagPresenter;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The tag page (route /app/ACTIVITY_TAG_DETAIL, "param" bundle with TagId) of a tag the app made and posted with (pictures, a video):
 * its base info, the favor button, and the hot, latest and product lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TagDetailTest {

    @After
    public void tearDown() throws InterruptedException {
        TestWaits.settle();
    }

    /**
     * True when any TextView in the subtree has exactly the given text, whether visible or not. It
     * therefore also finds rows on ViewPager pages that are attached but off screen.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Like shows, but a TextView counts only when isShown is true, which needs it and each
     * ancestor to be visible and attached. This lets a hidden empty-page message count as absent.
     */
    private static boolean showsVisibly(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsVisibly(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Adapts an AtomicReference to the presenter callback. Success stores the data, while failure
     * leaves the reference null, so a waitFor on it keeps polling.
     */
    private static <T> BasePresenter.OnRequestDataListener<T> into(AtomicReference<T> answer) {
        return new BasePresenter.OnRequestDataListener<T>() {
            @Override
            public void returnDataSuccess(T data) {
                answer.set(data);
            }

            @Override
            public void returnDataFailed(String code, String msg) {
            }
        };
    }

    /** Publishes a picture post whose picture carries the tag, as the publish page sends it. */
    private static void post(String title, String tagId) throws InterruptedException {
        // The picture carries one PublishTagBean holding the tag id. The title goes into the URL,
        // so each post gets its own picture address.
        PublishImageBean image = new PublishImageBean();
        image.url = "http://127.0.0.1/tag/" + title + ".jpg";
        image.width = "600";
        image.height = "800";
        image.tags = new ArrayList<>();
        image.tags.add(new PublishTagBean(tagId, "0.5", "0.5", "1"));
        PublishPicsReq req = new PublishPicsReq();
        req.article = new PublishPicsReq.Article();
        req.article.title = title;
        req.article.text = title;
        req.article.images = new ArrayList<>();
        req.article.images.add(image);
        AtomicReference<PublishBean> published = new AtomicReference<>();
        PublishPresenter.getInstance().publishPics(req, into(published));
        // Returns only after the server confirmed the publish, so the tag's lists already include
        // the post when the page loads.
        waitFor(() -> published.get() != null);
    }

    /** Publishes a video post carrying the tag, as the publish page sends one started from the tag page (video.tagIds). */
    private static void postVideo(String text, String tagId) throws InterruptedException {
        // Here the tag rides on video.tagIds rather than on a picture. The cover is used without
        // being created, so a fresh VideoBean must already hold a non-null cover, or the cover
        // line throws.
        PublishVideoReq req = new PublishVideoReq();
        req.video = new PublishVideoReq.VideoBean();
        req.video.text = text;
        req.video.duration = "3";
        req.video.fileId = "video-" + text;
        req.video.cover.url = "http://127.0.0.1/tag/" + text + ".jpg";
        req.video.tagIds = new ArrayList<>();
        req.video.tagIds.add(tagId);
        AtomicReference<PublishBean> published = new AtomicReference<>();
        PublishPresenter.getInstance().publishVideo(req, into(published));
        waitFor(() -> published.get() != null);
    }

    /** A picture post as the publish page hands it over, its picture uploaded already. */
    private static UiPublishTask pictureTask(String title) {
        // Makes no request. One UiMediaInfo serves as both the only file and the cover, and the
        // caller hands the task to PublishPresenter.addTask.
        UiPublishTask task = new UiPublishTask();
        task.title = title;
        task.content = title;
        UiMediaInfo picture = new UiMediaInfo();
        picture.url = "http://127.0.0.1/tag/" + title + ".jpg";
        picture.width = 600;
        picture.height = 800;
        task.files = new ArrayList<>();
        task.files.add(picture);
        task.cover = picture;
        return task;
    }

    /**
     * Reads under the store's monitor, the same lock the tests take for their store writes. True
     * only when the tag has a favor set and that set contains user 201.
     */
    private static boolean favored(String tagId) {
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            return store.tagFavors.containsKey(tagId) && store.tagFavors.get(tagId).contains("201");
        }
    }

    @Test
    public void aTagTheAppMadeShowsItsPostsAndIsFavoured() throws Exception {
        SignedIn.asAnn();
        AtomicReference<TagInfoBean> made = new AtomicReference<>();
        // The id the server returns for the new tag is used by every later call in the test.
        new TagPresenter().createTag("耳机", into(made));
        waitFor(() -> made.get() != null);
        String tagId = made.get().getId();
        // Two picture posts and one video post, all carrying the tag.
        post("耳机测评合集", tagId);
        post("新耳机开箱", tagId);
        postVideo("耳机试听视频", tagId);

        Bundle param = new Bundle();
        param.putString("TagId", tagId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWTagDetailActivity.class).putExtra("param", param);
        RWTagDetailActivity activity = TestWaits.kept(Robolectric.buildActivity(RWTagDetailActivity.class, intent)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        TextView title = activity.findViewById(R.id.tv_td_header_title);
        // Header title and hot list are awaited together, so the assertions below see both already
        // loaded.
        waitFor(() -> "耳机".equals(title.getText().toString()) && shows(root, "耳机测评合集"));
        assertTrue("the tag's title", "耳机".equals(title.getText().toString()));
        // The count's text starts with 3 only if the video post is counted along with the two
        // picture posts.
        assertTrue("the posts counted, the video's too", ((TextView) activity.findViewById(R.id.tv_td_header_count)).getText().toString().startsWith("3人参与"));
        assertTrue("the hot list", shows(root, "耳机测评合集"));

        // The favour is checked in the server's store, not in how the button looks.
        activity.findViewById(R.id.tv_td_header_collect).performClick();
        waitFor(() -> favored(tagId));
        assertTrue("the tag favoured on the server", favored(tagId));

        ViewPager pager = activity.findViewById(R.id.vp_td_content);
        // Passing false skips smooth scrolling, so the latest list at index 1 is selected at once.
        pager.setCurrentItem(1, false);
        waitFor(() -> shows(root, "新耳机开箱") && shows(root, "耳机试听视频"));
        assertTrue("the latest list", shows(root, "新耳机开箱"));
        assertTrue("the video post in the latest list", shows(root, "耳机试听视频"));
        pager.setCurrentItem(2, false);
        // The product list on page 2 is filled from the catalogue by the tag's title, which is why
        // a product named after the title is expected.
        waitFor(() -> shows(root, "耳机 1号"));
        assertTrue("the product list", shows(root, "耳机 1号"));
    }

    @Test
    public void aPostThatFailedBeforeASentOneShowsAboveAnEmptyLatestList() throws Exception {
        SignedIn.asAnn();
        AtomicReference<TagInfoBean> made = new AtomicReference<>();
        new TagPresenter().createTag("音箱", into(made));
        waitFor(() -> made.get() != null);
        String tagId = made.get().getId();

        // Both posted from this tag page: the first while offline, so it fails; the next goes out.
        UiPublishTask failed = pictureTask("离线写的音箱帖");
        UiPublishTask sent = pictureTask("音箱开箱");
        try {
            // Clearing the active network and both the mobile and wifi entries makes the device
            // look offline. addTask then fails synchronously, and the status is FAIL right after
            // the call without any wait.
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            // Both tasks are filed under the key RWTagDetailActivity, the page whose latest list
            // is later expected to show the failed one.
            PublishPresenter.getInstance().addTask("RWTagDetailActivity", failed);
            assertEquals(UiPublishTask.Status.FAIL, failed.getStatus());
            // A connection is restored before the second task, so that task uploads.
            Networks.onWifi();
            PublishPresenter.getInstance().addTask("RWTagDetailActivity", sent);
            // Waits for SUCCESS together with progress of 100 or more, so the upload has fully
            // finished before the page is opened.
            waitFor(() -> sent.getStatus() == UiPublishTask.Status.SUCCESS && sent.getProgress() >= 100);
            assertEquals(UiPublishTask.Status.SUCCESS, sent.getStatus());

            Bundle param = new Bundle();
            param.putString("TagId", tagId);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWTagDetailActivity.class).putExtra("param", param);
            RWTagDetailActivity activity = TestWaits.kept(Robolectric.buildActivity(RWTagDetailActivity.class, intent)).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            ((ViewPager) activity.findViewById(R.id.vp_td_content)).setCurrentItem(1, false);
            // Neither task carries the tag id, so the tag has no posts of its own, and the failed
            // task is the row expected on the latest list at index 1.
            waitFor(() -> shows(root, "离线写的音箱帖"));
            assertTrue("the failed post on the latest list", shows(root, "离线写的音箱帖"));
        } finally {
            // PublishPresenter is reached through getInstance, so its task list outlives the test.
            // Both tasks are removed even when an assertion fails, so they do not appear on later
            // pages.
            PublishPresenter.getInstance().getPublishTasks().remove(failed);
            PublishPresenter.getInstance().getPublishTasks().remove(sent);
        }
    }

    @Test
    public void productsFoundOnAReloadHideTheEmptyProductPage() throws Exception {
        SignedIn.asAnn();
        AtomicReference<TagInfoBean> made = new AtomicReference<>();
        new TagPresenter().createTag("帆布包", into(made));
        waitFor(() -> made.get() != null);
        String tagId = made.get().getId();

        Bundle param = new Bundle();
        param.putString("TagId", tagId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWTagDetailActivity.class).putExtra("param", param);
        RWTagDetailActivity activity = TestWaits.kept(Robolectric.buildActivity(RWTagDetailActivity.class, intent)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // setCurrentItem needs the pager's adapter to have a page 2, so the wait for the adapter
        // comes first.
        waitFor(() -> activity.findViewById(R.id.vp_td_content) != null && ((ViewPager) activity.findViewById(R.id.vp_td_content)).getAdapter() != null);
        ((ViewPager) activity.findViewById(R.id.vp_td_content)).setCurrentItem(2, false);
        // showsVisibly is used because the empty-page message must be on screen now and must count
        // as gone later, even if its view stays in the tree.
        waitFor(() -> showsVisibly(root, "还没有任何商品哦..."));
        assertTrue("no products yet", showsVisibly(root, "还没有任何商品哦..."));

        // the tag now has products (the catalogue's earphones), and signing in reloads the lists
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            // Giving the tag the title of a catalogued product is what makes products exist for
            // it.
            store.tags.get(tagId).put("title", "耳机");
        }
        // The login-success notification is what triggers the reload; the page is given no other
        // sign that the store changed.
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        waitFor(() -> showsVisibly(root, "耳机 1号"));
        assertTrue("the products", showsVisibly(root, "耳机 1号"));
        // Once products arrive, the empty-page message must be hidden, not merely accompanied by
        // the products.
        assertFalse("the empty page is gone", showsVisibly(root, "还没有任何商品哦..."));
    }

    @Test
    public void theTagPageComesBackWithItsListsAfterARecreation() throws Exception {
        SignedIn.asAnn();
        AtomicReference<TagInfoBean> made = new AtomicReference<>();
        new TagPresenter().createTag("雨伞", into(made));
        waitFor(() -> made.get() != null);
        String tagId = made.get().getId();
        post("雨伞晴雨两用", tagId);

        Bundle param = new Bundle();
        param.putString("TagId", tagId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWTagDetailActivity.class).putExtra("param", param);
        // The controller is held so that the very same activity can be recreated below.
        org.robolectric.android.controller.ActivityController<RWTagDetailActivity> controller =
                TestWaits.kept(Robolectric.buildActivity(RWTagDetailActivity.class, intent)).setup().visible();
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), "雨伞晴雨两用"));

        // a configuration change: the system makes the tabs' fragments again
        controller.recreate();
        // After recreate, controller.get() returns a new activity with its own window, so the root
        // is fetched again.
        View root = controller.get().getWindow().getDecorView();
        // showsVisibly is used because the recreated pager's hot page must really be displayed,
        // not just present in the tree.
        waitFor(() -> showsVisibly(root, "雨伞晴雨两用"));
        assertTrue("the hot list after the recreation", showsVisibly(root, "雨伞晴雨两用"));
    }
}
