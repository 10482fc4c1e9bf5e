/*
 * These tests drive the in-app router through a real H5PageActivity under Robolectric. Each test
 * hands a link to the page's WebViewClient, as a tapped link would reach it, and then reads which
 * screen the application was asked to start. setUp builds the page on the local server's home path
 * and empties the started-activity queue, so only what a test's own link causes is seen. Routing
 * can finish after the call returns, so next() alternates main-looper idling with short sleeps
 * until a start appears. tearDown destroys any main screen a test built and clears the user holder
 * so the next test starts signed out.
 */
package com.iqiyi.mall.rainbow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.local.PrefSettings;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.H5PageHandler;

/**
 * H5 to native: an H5 page's imall:// links and an intent to the main screen with ?target= reach
 * TargetRouter, which opens the screen of each bizId; a target that needs login opens login first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TargetRouterTest {
    private Application app;
    /**
     * The page's WebView and the client it installed; every test routes by calling
     * shouldOverrideUrlLoading on this pair, and they are rebuilt before each test.
     */
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setMainPageExist(false);
        // The page loads the local server's home path, the same URL whose links
        // pageLinksOpenTheScreenOfEachBizId reads with links().
        Intent intent = new Intent(app, H5PageActivity.class).putExtra("param", RBWNetConfig.mBaseUrl + "/fourtry/index");
        H5PageActivity page = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        // Runs work the page posted during setup before its views and client are read.
        idle();
        web = page.findViewById(R.id.container_wv);
        client = shadowOf(web).getWebViewClient();
        // Without this, a start made while building the page would be the first thing next()
        // returns and would be mistaken for the routed screen.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Set only by mainScreenIntentWithTargetOpensItsScreen; tearDown pauses, stops and destroys it
     * so that screen does not outlive its test.
     */
    private ActivityController<? extends android.app.Activity> main;

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        // The first test sets a cookie and user id on this shared holder; clearing it here keeps
        // later tests signed out.
        UserInfoGetter.getInstance().clear();
    }

    @Test
    public void pageLinksOpenTheScreenOfEachBizId() throws Exception {
        // Signed in for this test only; tearDown clears both values.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-router");
        UserInfoGetter.getInstance().setUserId("9");
        // The home page's own links, as the server serves them: the Flutter cart and the gift bag page.
        List<String> links = links(RBWNetConfig.mBaseUrl + "/fourtry/index");
        // Indexes 2 and 3 follow the order of href attributes on the served page, so a change in
        // that page's markup shifts which link is the cart and which is the gift bag.
        Intent cart = open(links.get(2), "com.iqiyi.mall.rainbow.ui.flutter.FtFlutterActivity");
        assertEquals("shoppingCart", cart.getBundleExtra("param").getString("pageName"));
        Intent gift = open(links.get(3), "com.iqiyi.mall.rainbow.ui.activity.H5PageActivity");
        assertTrue(gift.getBundleExtra("param").getString("url").endsWith("/fourtry/giftBag"));
        assertTrue(gift.getBundleExtra("param").getBoolean("hasTitlebar"));

        // For bizId 1 only the screen class is checked; the intent's extras are not read.
        open(link("{\"bizId\":\"1\"}"), "com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity");
        // Same screen as the gift bag link, but hasTitlebar comes out false here where the gift
        // link gives true.
        Intent bare = open(link("{\"bizId\":\"8\",\"bizParams\":{\"url\":\"" + RBWNetConfig.mBaseUrl + "/fourtry/vip\"}}"),
                "com.iqiyi.mall.rainbow.ui.activity.H5PageActivity");
        assertFalse(bare.getBundleExtra("param").getBoolean("hasTitlebar"));
        // With halfScreen "1" the Flutter target lands on the half-screen activity, not
        // FtFlutterActivity as the cart link does.
        open(link("{\"bizId\":\"9\",\"bizParams\":{\"pageName\":\"followList\",\"halfScreen\":\"1\"}}"),
                "com.iqiyi.mall.rainbow.ui.flutter.FtHalfScreenFlutterActivity");
        open(link("{\"bizId\":\"1002\",\"bizParams\":{\"contentId\":\"11\"}}"),
                "com.iqiyi.mall.rainbow.ui.fourtry.community.FtRecommendFeedListActivity");
        open(link("{\"bizId\":\"1004\",\"bizParams\":{\"collectionType\":\"1\"}}"),
                "com.iqiyi.mall.rainbow.ui.ftfavoritepage.FtFavoriteActivity");
        open(link("{\"bizId\":\"1009\",\"bizParams\":{\"contentId\":\"11\"}}"),
                "com.iqiyi.mall.rainbow.ui.fourtry.community.FtFeedDetailActivity");
        open(link("{\"bizId\":\"1010\",\"bizParams\":{\"uid\":\"5\"}}"),
                "com.iqiyi.mall.rainbow.ui.ftuserhomepage.FtUserHomepageActivity");
        open(link("{\"bizId\":\"1011\",\"bizParams\":{\"uid\":\"5\"}}"),
                "com.iqiyi.mall.rainbow.ui.ftuserhomepage.FtUserPublishedContentActivity");

        // Share opens the share sheet; copy puts the text on the clipboard; 20003 clears the recent tags.
        assertTrue(client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"10003\",\"bizParams\":{\"title\":\"t\",\"url\":\"u\"}}")));
        // The share sheet is shown through the main looper, so it is idled before the latest
        // dialog is checked.
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The return value of this call is not checked; only the clipboard contents are.
        client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"10011\",\"bizParams\":{\"copytext\":\"code-42\"}}"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // Seeded with a non-empty value so that the empty string read afterwards shows the 20003
        // target cleared it.
        PrefSettings.INSTANCE.setRECENTLY_USED_TAG_IDS("1,2");
        client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"20003\",\"bizParams\":{}}"));
        assertEquals("", PrefSettings.INSTANCE.getRECENTLY_USED_TAG_IDS());
    }

    @Test
    public void linkTextKeepsItsPlusAndPercentSigns() throws Exception {
        // In URL query encoding a plus can turn into a space and a percent sign starts an escape;
        // the clipboard must get back exactly the text put into the target JSON.
        client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"10011\",\"bizParams\":{\"copytext\":\"Code A+B 100%\"}}"));
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Code A+B 100%", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void cartLineThatComesWithNoCountIsNotKeptInTheLocalCart() throws Exception {
        LocalCartManager cart = LocalCartManager.getInstance();
        // The cart manager is a shared instance, so it is emptied first and only this link's lines
        // are counted.
        cart.clearLocalCart();
        // the cart page replaces the logged-out cart (cover "1") with its lines; a line of count 0 is none
        client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"10015\",\"bizParams\":{\"cover\":\"1\","
                + "\"localSkus\":[{\"skuId\":\"77\",\"num\":0,\"odtrk\":\"\"}]}}"));
        // The cart update is posted to the main looper, so it is idled before the cart is read.
        idle();
        assertFalse(cart.hasLocalCarts());
        assertEquals(0, cart.getTotalNum());
    }

    @Test
    public void targetThatNeedsLoginOpensLoginFirst() throws Exception {
        client.shouldOverrideUrlLoading(web, link("{\"bizId\":\"1004\",\"bizParams\":{\"needLogin\":\"1\"}}"));
        // next() fails the test if nothing is started, so a login screen must be opened before any
        // other screen.
        Intent next = next();
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", next.getComponent().getClassName());
        idle();
        // After idling, nothing else is queued: the favorites screen for bizId 1004 is not started
        // alongside the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainScreenIntentWithTargetOpensItsScreen() throws Exception {
        // The routed link rides as the intent's data, and the main screen is addressed by class
        // name only.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link("{\"bizId\":\"1009\",\"bizParams\":{\"contentId\":\"12\"}}")))
                .setClassName(app, "com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity");
        // The screen class is looked up by name and narrowed to Activity so buildActivity can take
        // it.
        main = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
        Intent next = next();
        // The main screen may start other screens first; the loop drops them until the feed detail
        // screen appears or the queue runs dry, in which case next is null and the assertion below
        // fails.
        while (next != null && !next.getComponent().getClassName().endsWith("FtFeedDetailActivity")) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        Bundle extras = next.getExtras();
        // The extras are compared as a string, so contentId 12 is found under whatever key carries
        // it; the extras text is the failure message.
        assertTrue(String.valueOf(extras), String.valueOf(extras).contains("12"));
    }

    private Intent open(String link, String screen) throws InterruptedException {
        // The client must report the link as handled, or the WebView would try to load it as a
        // page; the link is the failure message.
        assertTrue(link, client.shouldOverrideUrlLoading(web, link));
        Intent next = next();
        assertEquals(link, screen, next.getComponent().getClassName());
        return next;
    }

    /**
     * Delegates to H5PageHandler.link, so every test link takes its form from that one method.
     */
    private static String link(String targetJson) {
        return H5PageHandler.link(targetJson);
    }

    /** The links of a page the local server serves. */
    private static List<String> links(String url) throws Exception {
        String html;
        // Scanner with the delimiter \A, the start of input, returns the whole stream as one
        // token; an empty page would make next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            html = s.useDelimiter("\\A").next();
        }
        // Each double-quoted href value is kept in page order, with &amp; turned back into &,
        // since HTML attributes encode ampersands that way.
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
        return out;
    }

    /** The next screen started (the router's interceptors run on a pool). */
    private Intent next() throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, roughly ten seconds plus idle time, before
        // the test fails on a missing start.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull(next);
        return next;
    }

    private static void idle() {
        // Runs every task now queued on the main looper, which Robolectric does not run on its
        // own.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
