/*
 * Saves drafts through DraftManager and DraftItem in the same steps the publish page uses, then
 * checks the draft box list and deletion through its confirm dialog. It also checks the
 * fifty-draft cap of trimDrafts, and that a recreated page holds a single list fragment. setUp
 * sets the user id and removes every leftover row first.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Draft box: drafts saved the way the publish page saves them are listed, and one is deleted; trimDrafts keeps the cap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class DraftBoxTest {
    @Before
    public void setUp() {
        UserInfoGetter.getInstance().setUserId("201");
        // The draft database helper is a process-wide singleton, so rows of an earlier test remain.
        java.util.List<java.util.HashMap<String, String>> left = DraftManager.getAllDrafts();
        // A null result is treated as no rows; otherwise each row is removed by its "id" value.
        if (left != null) for (java.util.HashMap<String, String> d : left) DraftManager.removeDraft(d.get("id"));
    }

    /** As PublishFragment does: a row is inserted when the page opens, then the draft is saved into it. */
    private static long saveDraft(String text) {
        // An empty row is inserted first and its id is kept. save then fills that same row, which
        // is why the id is returned.
        long id = DraftManager.insertDraft("");
        DraftItem item = new DraftItem();
        item.setContent(text);
        ArrayList<LocalMediaInfo> medias = new ArrayList<>();
        LocalMediaInfo m = new LocalMediaInfo();
        // Each draft gets one media entry whose path is built from the text, so the drafts differ.
        m.setPath("/sdcard/DCIM/" + text + ".jpg");
        medias.add(m);
        item.setMedias(medias);
        item.save(id, false);
        return id;
    }

    @Test
    public void savedDraftsAreListedAndOneIsDeleted() {
        long first = saveDraft("beach");
        long second = saveDraft("hills");

        FtDraftBoxActivity activity = Robolectric.buildActivity(FtDraftBoxActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.mRecycleView);
        // Measure and layout at 720 by 1280 make the list create its rows before getChildAt is
        // used.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // two drafts and the closing footer
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the newest draft, and its status label must show the pending text.
        View row = list.getChildAt(0);
        assertEquals("待发布", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        row.findViewById(R.id.ll_del).performClick();
        // Delete asks for confirmation in a dialog, and its right button confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the table and the adapter must drop by one: one row stays, and the list holds one
        // draft plus the footer.
        assertEquals(1, DraftManager.getAllDrafts().size());
        assertEquals(2, list.getAdapter().getItemCount());
        // the newest draft is listed first, so that is the one deleted
        assertNull(DraftManager.getDraft(String.valueOf(second)));
        assertNotNull(DraftManager.getDraft(String.valueOf(first)));
    }

    @Test
    public void trimDraftsDropsOneAboveFifty() {
        // 51 drafts, one over the cap, so trimDrafts must remove exactly one.
        for (int i = 0; i < 51; i++) saveDraft("d" + i);
        DraftManager.trimDrafts();
        assertEquals(50, DraftManager.getDraftCount());
    }

    @Test
    public void aTurnOfTheScreenKeepsOneDraftList() {
        saveDraft("beach");
        ActivityController<FtDraftBoxActivity> controller = Robolectric.buildActivity(FtDraftBoxActivity.class).setup().visible();
        // Recreation restores the list fragment, so exactly one DraftBoxFragment must remain
        // afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DraftBoxFragment) lists++;
        }
        assertEquals(1, lists);
        controller.pause().stop().destroy();
    }
}
