/*
 * Drives the tag editor page under Robolectric. Each test opens the editor through
 * ActivityNavigator with a one-picture draft and builds the editor from the intent the host
 * activity recorded. Tags arrive as an EVENT_ID_ADD_TAG_ID notification posted through
 * NotificationUtil. Results are read either from the text views inside the view pager or from the
 * media list the editor passes to the publish page under KEY_MEDIA. setUp registers the three
 * routes involved, and started() waits for and consumes the next recorded launch.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.imagecache.PublishDraftData;
import com.iqiyi.mall.rainbow.ui.tag.TagAddActivity;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Tags on a picture: tapping the picked picture opens the tag page, the chosen tag is placed there, and "next" hands the tagged picture to the publish page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class LocalMediaTagAddTest {
    @Before
    public void setUp() {
        // the generated route table's lines for these pages
        ARouter.getInstance().addRouteGroup(atlas -> {
            // Each entry lets one route path resolve to its activity class in the test: the
            // editor, the tag page, and the publish page.
            atlas.put("/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD", RouteMeta.build(RouteType.ACTIVITY, LocalMediaTagAddActivity.class,
                    "/app/activity_local_media_tag_add", "app", null, -1, Integer.MIN_VALUE));
            atlas.put("/app/ACTIVITY_TAG_ADD", RouteMeta.build(RouteType.ACTIVITY, TagAddActivity.class,
                    "/app/activity_tag_add", "app", null, -1, Integer.MIN_VALUE));
            atlas.put("/app/ACTIVITY_PUBLISH", RouteMeta.build(RouteType.ACTIVITY, PublishActivity.class,
                    "/app/activity_publish", "app", null, -1, Integer.MIN_VALUE));
        });
    }


    /**
     * Polls until a start has been recorded, then removes it from the queue, so two calls return
     * two different launches.
     */
    private static Intent started(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A picture the user picked: a JPEG of the given size and colour in the app's files. */
    private static LocalMediaInfo picture(int id, int width, int height, int color) throws Exception {
        // The file name is built from the id, so distinct ids give distinct files and a repeated
        // id overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + id + ".jpg");
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMediaInfo picture = new LocalMediaInfo();
        picture.setId(id);
        picture.setType(LocalMediaInfo.TYPE_IMAGE);
        picture.setPath(f.getAbsolutePath());
        // The crop path points at the same file as the path, so anything that reads the crop path
        // finds a real JPEG.
        picture.setCropPath(f.getAbsolutePath());
        // Width and height are the bitmap's pixel size, so 120 by 160 is portrait and 160 by 120
        // is landscape.
        picture.setWidth(width);
        picture.setHeight(height);
        return picture;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string,
     * returning null if there is none. Hidden views are searched too, since visibility is not
     * checked.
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

    @Test
    public void tappedPictureGetsTheChosenTagAndGoesToPublish() throws Exception {
        // A landscape picture, 160 by 120 and green.
        LocalMediaInfo picture = picture(1, 160, 120, Color.GREEN);
        ArrayList<LocalMediaInfo> picked = new ArrayList<>();
        picked.add(picture);

        // as the media pick hands its pictures on (ActivityNavigator.openMediaTagEditor)
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the picked list, selectedMedia and title are set on the draft; every other field
        // keeps its constructor value.
        PublishDraftData draft = new PublishDraftData(picked, false, false);
        draft.selectedMedia = new ArrayList<>();
        draft.title = "/app/ACTIVITY_MAIN";
        ActivityNavigator.openMediaTagEditor(picker, draft);
        LocalMediaTagAddActivity page = Robolectric.buildActivity(LocalMediaTagAddActivity.class, started(picker)).setup().visible().get();
        // Idling runs posted setup work before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The counter reads position over total; here it is the first of one picture.
        assertEquals("1 / 1", ((TextView) page.findViewById(R.id.tv_album_name)).getText().toString());

        View photo = page.findViewById(R.id.iv_photo);
        long now = SystemClock.uptimeMillis();
        // A down event at 200, 150 reaches the photo before the click, so the photo has received a
        // touch at a known point when the click arrives.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 150f, 0));
        photo.performClick();
        // The tap must start the tag page, and started() removes that launch from the queue.
        assertEquals(TagAddActivity.class.getName(), started(page).getComponent().getClassName());

        // the tag page posts the chosen tag
        TagInfoBean tag = new TagInfoBean();
        tag.setId("7");
        tag.setTitle("denim");
        tag.setCategory("1");
        // The tag page itself is not run. The test posts the event carrying the chosen tag, with
        // its id, title and category filled in.
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_ADD_TAG_ID, tag);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must show as a text view somewhere in the pager's view tree.
        assertNotNull("the tag is on the picture", findText(page.findViewById(R.id.viewPager), "denim"));

        page.findViewById(R.id.tv_next).performClick();
        Intent publish = started(page);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        Bundle param = publish.getBundleExtra("param");
        // The media list reaches the publish page under KEY_MEDIA in the "param" bundle, with the
        // tag attached to the picture.
        ArrayList<LocalMediaInfo> medias = param.getParcelableArrayList("KEY_MEDIA");
        assertEquals(1, medias.size());
        assertEquals("denim", medias.get(0).getTagList().get(0).getTitle());
    }

    @Test
    public void presetTagOnAPortraitPictureGoesOutAtItsShownHeight() throws Exception {
        // A portrait picture, 120 by 160, with its scale set to 0.75.
        LocalMediaInfo picture = picture(2, 120, 160, Color.BLUE);
        picture.setScale(0.75f);
        ArrayList<LocalMediaInfo> picked = new ArrayList<>();
        picked.add(picture);

        // started from a tag page: the draft carries that tag, placed on the first picture
        org.robolectric.android.controller.ActivityController<Activity> pickerController = Robolectric.buildActivity(Activity.class).setup();
        Activity picker = pickerController.get();
        PublishDraftData draft = new PublishDraftData(picked, false, false);
        draft.selectedMedia = new ArrayList<>();
        draft.title = "/app/ACTIVITY_MAIN";
        TagInfoBean preset = new TagInfoBean();
        preset.setId("7");
        preset.setTitle("denim");
        preset.setCategory("1");
        // A preset tag on the draft is placed on the first picture when the editor opens, with no
        // tap involved.
        draft.tag = preset;
        ActivityNavigator.openMediaTagEditor(picker, draft);
        org.robolectric.android.controller.ActivityController<LocalMediaTagAddActivity> controller =
                Robolectric.buildActivity(LocalMediaTagAddActivity.class, started(picker)).setup().visible();
        LocalMediaTagAddActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen width and the pager's set height are read after idling, because the expected
        // y is derived from them.
        int width = page.getResources().getDisplayMetrics().widthPixels;
        int pagerHeight = page.findViewById(R.id.viewPager).getLayoutParams().height;

        page.findViewById(R.id.tv_next).performClick();
        ArrayList<LocalMediaInfo> medias = started(page).getBundleExtra("param").getParcelableArrayList("KEY_MEDIA");
        TagInfoBean sent = medias.get(0).getTagList().get(0);
        // The expected y is half the screen width as a share of the pager height, in parts of
        // 10000. For example, a 480 pixel wide screen and a 640 pixel pager give 240 * 10000 / 640
        // = 3750.
        assertEquals("y in parts of the picture's height", (int) (width / 2 * 10000f / pagerHeight), sent.getY());
        // Both controllers are destroyed so neither page outlives the test.
        controller.destroy();
        pickerController.destroy();
    }

    @Test
    public void aTaggedPictureStopsItsAddHintRipple() throws Exception {
        // A landscape picture, 160 by 120 and red.
        LocalMediaInfo picture = picture(3, 160, 120, Color.RED);
        ArrayList<LocalMediaInfo> picked = new ArrayList<>();
        picked.add(picture);

        org.robolectric.android.controller.ActivityController<Activity> pickerController = Robolectric.buildActivity(Activity.class).setup();
        PublishDraftData draft = new PublishDraftData(picked, false, false);
        draft.selectedMedia = new ArrayList<>();
        draft.title = "/app/ACTIVITY_MAIN";
        ActivityNavigator.openMediaTagEditor(pickerController.get(), draft);
        Intent editor = started(pickerController.get());
        // frames run only as the test moves the clock, so the hint's pulse can be watched
        ShadowChoreographer.setPaused(true);
        // The editor is built while frames are paused, so any animation it starts advances only
        // through the idleFor calls below.
        org.robolectric.android.controller.ActivityController<LocalMediaTagAddActivity> controller =
                Robolectric.buildActivity(LocalMediaTagAddActivity.class, editor).setup().visible();
        // The finally block unpauses frames even when an assert fails, because the paused flag is
        // static and would otherwise carry into later tests.
        try {
            LocalMediaTagAddActivity page = controller.get();
            // Steps the clock in 16 ms frames, up to 100 of them (1.6 s), until the ripple view
            // has been added.
            for (int i = 0; i < 100 && page.findViewById(R.id.ripple_view) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            View ripple = page.findViewById(R.id.ripple_view);
            // Runs 500 ms of animation and then samples the scale. Another 400 ms must change the
            // scale while the picture has no tag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            float pulsing = ripple.getScaleX();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // A delta of 0 means any change in scaleX at all satisfies the assert.
            assertNotEquals("the untagged picture's hint pulses", pulsing, ripple.getScaleX(), 0f);

            TagInfoBean tag = new TagInfoBean();
            tag.setId("8");
            tag.setTitle("linen");
            tag.setCategory("1");
            // The same event as in the first test, this time carrying another tag.
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_ADD_TAG_ID, tag);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("the tag is on the picture", findText(page.findViewById(R.id.viewPager), "linen"));
            // Once the picture is tagged, scaleX must stay the same across 400 ms of clock.
            float stopped = ripple.getScaleX();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals("the hidden hint no longer pulses", stopped, ripple.getScaleX(), 0f);
        } finally {
            ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
            pickerController.pause().stop().destroy();
        }
    }
}
