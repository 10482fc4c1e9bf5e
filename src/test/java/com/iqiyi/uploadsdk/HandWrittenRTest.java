/*
 * Checks under Robolectric that resource ids from the R classes of several packages resolve to the
 * expected entry names in the app's linked resources. It also checks that one attribute id has the
 * same value in two packages' R classes.
 */
package com.iqiyi.uploadsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids of the hand-written R classes are the ones the linked resource table gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWrittenRTest {
    @Test
    public void handWrittenIdsNameTheLinkedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws Resources.NotFoundException for an id the table lacks, so a
        // wrong id fails the test here.
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        assertEquals("zt_color_bg_1", res.getResourceEntryName(com.velreren.zt.live.base.R.color.zt_color_bg_1));
        assertEquals("zt_chat_chat_bottom_edge_bottom_to_top",
                res.getResourceEntryName(com.velreren.zt.live.room.chat.R.anim.zt_chat_chat_bottom_edge_bottom_to_top));
        // Compares the two ids as plain ints, so both R classes must give this attribute the same
        // number.
        assertEquals(com.iqiyi.rainbow.R.attr.assetName, com.velreren.zt.live.giftpanel.R.attr.assetName);
    }
}
