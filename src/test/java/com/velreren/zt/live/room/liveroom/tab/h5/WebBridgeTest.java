/*
 * Opens room 470 on its web activity tab and calls the page's JavaScript interfaces directly, as
 * the page's script would. openActivityTab sets page to the tab's WebView; each test reads a
 * bridge object from it, calls it by reflection and idles the main looper. Answers are read from
 * the page's last loaded URL, and requests to the room are checked through the login counter,
 * fragments, dialogs or started intents. One test seeds a GPS fix and permissions before the page
 * opens so the location request can be answered.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.find;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The room's activity tab is a web page whose JS bridge answers device info and asks for login, a web popup and the app's share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.iqiyi.mall.rainbow.RouterOnlyApp.class)
public class WebBridgeTest {

    /**
     * Set by openActivityTab; stays null until a WebFragment with a view is found.
     */
    private WebView page;
    /**
     * The object registered as "QYLNative", read per test after the tab opens.
     */
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    /** What the page's script does: QYLNative.invoke(id, callbackId, params). */
    private void invoke(int id, String callbackId, String params) throws Exception {
        // Reflection is used because the bridge's type is not known here; setAccessible allows a
        // class that is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("invoke", int.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, id, callbackId, params);
        // Idling runs the work the call posted, so its answer is ready on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * True if any current fragment is an instance of the given type.
     */
    private static boolean has(RainbowLiveRoomActivity room, Class<?> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return true;
        }
        return false;
    }

    /** Opens room 470 on its activity tab, the room's web page. */
    private RainbowLiveRoomActivity openActivityTab() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("470").get();
        ((ViewPager) room.findViewById(R.id.tab_view_pager)).setCurrentItem(3);
        // Idling after the page change lets the tab's fragment create its view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped; if several WebFragments match, the last one is
            // kept.
            if (f instanceof WebFragment && f.getView() != null) {
                page = find(f.getView(), WebView.class);
            }
        }
        // Fails early if the tab never produced a WebView.
        assertNotNull(page);
        return room;
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void thePagesBridgeCallsReachTheRoom() throws Exception {
        RainbowLiveRoomActivity room = openActivityTab();
        bridge = shadowOf(page).getJavascriptInterface("QYLNative");
        assertNotNull(bridge);

        // app info comes back to the page's callback
        invoke(101, "cb-app", "{}");
        // Answers reach the page as a loaded URL, so the latest URL carries the callback id and
        // the data.
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("cb-app") && answer.contains("zt_version"));

        // login goes to the app
        invoke(10000, "cb-login", "{}");
        // One login call reached the app through the helper's counter.
        assertEquals(1, LiveRoomScreen.loginRequests);

        // a web popup over the room
        invoke(20007, "cb-popup", "{\"url\":\"http://127.0.0.1/popup\"}");
        // The popup opens as a fragment, so the test waits for one of that type.
        waitFor(() -> has(room, WebPopupFragment.class));
        assertTrue(has(room, WebPopupFragment.class));

        // the page's share opens the app's share dialog
        invoke(21002, "cb-share", "{\"title\":\"Join the live\",\"des\":\"now\",\"url\":\"http://127.0.0.1/live/470\",\"icon\":\"\"}");
        // Share shows as a dialog; the test waits until the newest dialog is a ShareDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void thePagesLocationRequestGetsAFreshFix() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // granted only if the app asks for them: a device refuses an undeclared permission without asking
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
                .containsAll(java.util.Arrays.asList(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)));
        // GPS is enabled and given a fix stamped with the current time, so the fix counts as
        // fresh.
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // The fix is seeded before the tab opens so the page's request can read it.
        openActivityTab();

        // what the page's script does: __$$$_native_call_.invoke({func, callback_handle, arguments})
        Object nativeCall = shadowOf(page).getJavascriptInterface("__$$$_native_call_");
        // This interface takes a single JSON string naming the function and a numeric callback
        // handle.
        nativeCall.getClass().getMethod("invoke", String.class).invoke(nativeCall,
                "{\"func\":\"JSBRIDGE_GET_COORDINATES\",\"callback_handle\":7,\"arguments\":{}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String answer = shadowOf(page).getLastLoadedUrl();
        // the fix, not "no location" (the provider is a process-wide singleton: after another test it reads that test's device)
        assertTrue(answer, answer.contains("\"result\":1") && !answer.contains("\"latitude\":\"\""));
    }

    @Test
    public void aJumpWithoutParamsLeavesTheRoomOpen() throws Exception {
        RainbowLiveRoomActivity room = openActivityTab();
        bridge = shadowOf(page).getJavascriptInterface("QYLNative");

        invoke(20009, "cb-jump", "{}");
        // Code 20009 with empty params must not finish the room.
        assertFalse(room.isFinishing());
    }

    @Test
    public void thePagesOpenWebPageActionOpensTheUrlInTheAppsWebPage() throws Exception {
        RainbowLiveRoomActivity room = openActivityTab();
        bridge = shadowOf(page).getJavascriptInterface("QYLNative");
        // The server URL comes from a system property, with a local default.
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/live/activity/470?more=1";

        invoke(20000, "cb-web", "{\"url\":\"" + url + "\"}");
        // The intent started by action 20000 is taken off the queue.
        android.content.Intent opened = shadowOf(room).getNextStartedActivity();
        // Resolves which activity the intent reaches; null would mean no match.
        android.content.pm.ResolveInfo target = room.getPackageManager().resolveActivity(opened, 0);
        assertNotNull(target);
        assertTrue(target.activityInfo.exported); // the action alone (no class, no package) reaches exported pages only
        // Launches that resolved activity with the same intent to check what it loads.
        org.robolectric.android.controller.ActivityController<?> web = org.robolectric.Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(android.app.Activity.class), opened).setup();
        WebView shown = find(web.get().getWindow().getDecorView(), WebView.class);
        // The page must load exactly the URL passed in the params.
        assertEquals(url, shadowOf(shown).getLastLoadedUrl());
        assertTrue(web.get() instanceof com.iqiyi.mall.rainbow.ui.activity.H5PageActivity);
        // Runs the activity through its remaining lifecycle so it does not outlive the test.
        web.pause().stop().destroy();
    }
}
