/*
 * Drives the host-message tab of a live room opened by the shared LiveRoomScreen helper, signed in
 * as viewer 90461. LiveHandler seeds host messages on the local server and reports likes and
 * replies from the server side, so each step checks the UI state against the server state. hostTab
 * and dialog find fragments in the room's fragment manager and return null until a view exists,
 * which lets waitFor poll them. Each test moves the tab pager to its last page, taps rows of the
 * tab's RecyclerView and reads the dialogs that open; tearDown closes the rooms.
 */
package com.velreren.zt.live.room.liveroom.host;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The host-message tab lists the host's messages; a message's replies open from it, where the viewer likes and
 * unlikes it; the tab's history entry shows what others did to the viewer's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostMsgTest {

    @Before
    public void setUp() throws Exception {
        // The screen helper is set up before logging in, so the session belongs to the fresh
        // setup.
        LiveRoomScreen.setUp();
        LiveRoomScreen.logIn("90461", "viewer");
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void hostMessagesListLikeAndShowTheReplyHistory() throws Exception {
        // The returned id identifies this message in the server-side like and reply lookups below.
        long commentId = LiveHandler.postHostMessage("461", "Giveaway at nine");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("461").get();
        androidx.viewpager.widget.ViewPager pager = room.findViewById(R.id.tab_view_pager);
        // Waiting for the "Host" label means the tabs exist before the pager is moved.
        waitFor(() -> findText(room.getWindow().getDecorView(), "Host") != null);
        // The last page index is count minus one, so with four tabs this selects page 3; the test
        // treats the host tab as the last one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // hostTab is null until the fragment has a view, so it is checked before the view is
        // searched.
        waitFor(() -> hostTab(room) != null && findText(hostTab(room).getView(), "Giveaway at nine") != null);
        View tab = hostTab(room).getView();
        assertNotNull(texts(tab).toString(), findText(tab, "Giveaway at nine"));

        // the message's replies open; the viewer likes it, then takes the like back
        RecyclerView list = LiveRoomScreen.find(tab, RecyclerView.class);
        // Row 1 opens the message's replies; row 0 is used later for the history entry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> dialog(room, "ReplyDetailFragment") != null
                && findText(dialog(room, "ReplyDetailFragment"), "Giveaway at nine") != null);
        TextView like = dialog(room, "ReplyDetailFragment").findViewById(R.id.tv_bottom_like);
        like.performClick();
        // Waits for both the server count and the button's selected state, since they change at
        // different times.
        waitFor(() -> LiveHandler.likes(commentId) == 1 && like.isSelected());
        assertEquals(1, LiveHandler.likes(commentId));
        assertEquals("1", like.getText().toString());
        // Sleeping a little over two seconds keeps the second tap from being ignored.
        Thread.sleep(2100); // the like button takes one tap in two seconds
        like.performClick();
        waitFor(() -> LiveHandler.likes(commentId) == 0 && !like.isSelected());
        assertEquals(0, LiveHandler.likes(commentId));
        assertEquals("0", like.getText().toString());
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ReplyDetailFragment")).dismiss();

        // the viewer's reply is liked by another viewer: the history entry shows it
        ApiServiceFactory.create(ReplyApi.class).sendComment(LiveRoomManager.getInstance().getLiveTrackId(),
                LiveRoomManager.getInstance().getChatInfo().getChatId(), commentId, "Count me in").blockingFirst();
        // The first reply id for the comment, which is the one just sent through ReplyApi.
        long reply = LiveHandler.replies(commentId).get(0);
        // The like comes from another named user, which is what the history entry must show.
        LiveHandler.likeReplyAs(reply, "Fan Ada");
        // Row 0 is the tab's history entry.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> dialog(room, "ReplyHistoryDialog") != null
                && findText(dialog(room, "ReplyHistoryDialog"), "Fan Ada") != null);
        // All texts in the history dialog; the assert message prints them if a check fails.
        List<String> history = texts(dialog(room, "ReplyHistoryDialog"));
        assertTrue(history.toString(), history.contains("Fan Ada") && history.contains("Count me in"));
    }

    @Test
    public void theReplyBoxOfAMessagesRepliesOpensTheInput() throws Exception {
        LiveHandler.postHostMessage("466", "Quiz at ten");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("466").get();
        androidx.viewpager.widget.ViewPager pager = room.findViewById(R.id.tab_view_pager);
        waitFor(() -> findText(room.getWindow().getDecorView(), "Host") != null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor(() -> hostTab(room) != null && findText(hostTab(room).getView(), "Quiz at ten") != null);
        RecyclerView list = LiveRoomScreen.find(hostTab(room).getView(), RecyclerView.class);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> dialog(room, "ReplyDetailFragment") != null
                && findText(dialog(room, "ReplyDetailFragment"), "Quiz at ten") != null);

        // the detail sits in a dialog, whose context only wraps the room
        Dialog detail = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ReplyDetailFragment")).getDialog();
        detail.findViewById(R.id.et_bottom).performClick();
        // The newest dialog differs from the detail dialog and is showing, so tapping the box
        // opened a separate input window.
        assertNotSame(detail, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Fragment hostTab(RainbowLiveRoomActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            // A fragment can be added before its view exists; such a fragment is skipped so
            // callers never search a null view.
            if (f instanceof HostMsgFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static View dialog(RainbowLiveRoomActivity room, String tag) {
        DialogFragment f = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when the fragment is not added yet or its dialog is not created; otherwise the
        // dialog window's decor view, which holds every view shown in it.
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }
}
