/*
 * Checks that the anchor tab of a live room lists the studio's past lives under a "Past lives"
 * heading. Two records are added on the local server before room 471 opens. The test turns the
 * pager to its second page, waits until the introduce fragment's view shows a record, and then
 * compares the row positions of the heading and both records.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.rowOf;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The anchor tab shows the groups the server has for the studio: its past lives under the group's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntroduceTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void theAnchorTabShowsTheStudiosGroups() throws Exception {
        // Records are added before the room opens so that its first request already sees them;
        // "Unboxing night" is added last and must appear above the earlier record.
        LiveHandler.addRecord("471", "Spring sale replay");
        LiveHandler.addRecord("471", "Unboxing night");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("471").get();
        androidx.viewpager.widget.ViewPager pager = room.findViewById(R.id.tab_view_pager);
        // Index 1 is the pager's second page.
        pager.setCurrentItem(1);
        // tab(room) is null until the fragment exists, so the wait checks it before looking for a
        // row.
        waitFor(() -> tab(room) != null && rowOf(tab(room), "Spring sale replay") >= 0);

        List<String> shown = texts(tab(room));
        int past = rowOf(tab(room), "Past lives");
        assertTrue(shown.toString(), past >= 0);
        assertTrue(shown.toString(), rowOf(tab(room), "Unboxing night") < rowOf(tab(room), "Spring sale replay")
                && past < rowOf(tab(room), "Unboxing night"));
    }

    /**
     * Returns the view of the first IntroduceFragment attached to the activity, or null if there
     * is none yet; callers look it up again on each use.
     */
    private static View tab(RainbowLiveRoomActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntroduceFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
