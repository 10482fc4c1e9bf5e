/*
 * Checks the live room's rank tab and two of its parts on their own. The first test opens room 430
 * and turns to the third pager page. It checks the stars and fans pages, clicks the star's row,
 * and waits for a RankInRankView holding a contributor to appear in that row. The other two tests
 * add a RankFragment built from an empty list, or a RankListFragment handed server fans data
 * before it is attached, directly into the activity's content and check what they show.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.find;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.RankInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The room's rank tab lists the stars by gifts received and the fans; a star's row unfolds its contribution list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    /**
     * Returns the view of the first RankFragment whose view has been made, skipping fragments
     * without one; it returns null until then, and waitFor depends on that.
     */
    private static View rankTab(RainbowLiveRoomActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The list row that shows the star. */
    private static View starRow(View tab) {
        // Climbs from the name's text view to the ancestor whose parent is the RecyclerView, which
        // is the whole row the contributor list unfolds into.
        View row = findText(tab, "Demo Anchor");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void theRankTabListsStarsAndFansAndAStarsContributors() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("430").get();
        ((ViewPager) room.findViewById(R.id.tab_view_pager)).setCurrentItem(2);
        waitFor(() -> findText(rankTab(room), "Demo Anchor") != null);

        View tab = rankTab(room);
        List<String> shown = texts(tab);
        // the stars' page and the fans' page
        assertTrue(shown.toString(), shown.contains("Stars") && shown.contains("Fans")
                && shown.contains("Demo Anchor") && shown.contains("Fan Bo"));
        // The row starts folded, with no contributor view inside it until it is clicked.
        assertNull(find(starRow(tab), RankInRankView.class));

        // the star's row unfolds who gave to the star
        findText(tab, "Demo Anchor").performClick();
        // The tab and the row are looked up afresh after the click instead of reusing the views
        // read earlier.
        waitFor(() -> find(starRow(rankTab(room)), RankInRankView.class) != null);
        RankInRankView contributors = find(starRow(rankTab(room)), RankInRankView.class);
        assertNotNull(contributors);
        assertTrue(texts(contributors).toString(), texts(contributors).contains("Fan Ada"));
    }

    /** A rank tab built from no known list still takes the server's answer: the logged-out viewer's bar shows no place. */
    @Test
    public void aRankTabWithNoKnownListShowsTheViewersBar() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("430").get();
        // The fragment is given an empty list and is added over the activity's content with
        // commitNow, so its view exists on the next line.
        RankFragment rank = RankFragment.newInstance(java.util.Collections.emptyList());
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        TextView place = rank.getView().findViewById(R.id.tv_rank);
        // The viewer bar's place text must become "-", shown for a logged-out viewer, once the
        // server has answered.
        waitFor(() -> "-".contentEquals(place.getText()));
        assertEquals("-", place.getText().toString());
    }

    /** A fans list handed its data before it is attached shows that data once its view is made. */
    @Test
    public void fansDataSetBeforeTheListIsAttachedIsShown() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("430").get();
        LiveRoomManager manager = LiveRoomManager.getInstance();
        // Fetches the star-fans rank synchronously using the room's session id, room code, track
        // id and the user id; the last argument "1" is passed as it is.
        RankInfo info = ApiServiceFactory.create(LiveStudioApi.class).getStarFansRank(manager.getSessionId(),
                manager.getRoomCode(), manager.getLiveTrackId(), LoginHelper.getUserId(), "1").blockingFirst();
        RankListFragment list = RankListFragment.newInstance(false, false);
        // The data is set while the fragment is unattached and has no view; it must still appear
        // after commitNow creates the view.
        list.setFansData(info.getFans());
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> findText(list.getView(), "Fan Bo") != null);
        assertNotNull(findText(list.getView(), "Fan Bo"));
    }
}
