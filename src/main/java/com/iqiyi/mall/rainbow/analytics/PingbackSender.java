/*
 * Static helpers that build one pingback per call and hand it to the manager created by
 * PingbackBootstrap. Each helper first checks that the manager exists and otherwise drops the
 * event with no error, so calls made before init, or in a process where init returned early, do
 * nothing. The public strings are the rpage values callers pass in. Click helpers forward to
 * sendEvent or sendEventWithRSeat with an empty string for the missing field, while show and
 * custom events get a fresh request id.
 */
package com.iqiyi.mall.rainbow.analytics;

import java.util.Map;

import org.velreren.android.pingback.contract.i.EventPingback;
import org.velreren.android.pingback.contract.i.CustomEventPingback;
import org.velreren.android.pingback.contract.i.ShowPingback;
import org.velreren.android.pingback.contract.j.PlatformPingback;

public class PingbackSender {
    /**
     * These page names are public and not final, so any caller can reassign them for the whole
     * app.
     */
    public static String storyPage = "story";
    public static String themeListPage = "theme-list";
    public static String zyGoodsDetailsPage = "zygoods_details";
    public static String videoPlayPage = "videoplay";
    public static String storyDetailsPage = "storydetails";
    public static String adPage = "adpage";

    //发布
    public static String publishPage = "fabu";

    public static String homePage = "fourtry_home";
    public static String myHomePage = "fourtry_myhome";
    public static String editContentPage = "fourtry_editcontent";
    public static String editMediaPage = "fourtry_editmedia";

    /**
     * Holds the same value as myHomePage, so reports from both pages carry an identical rpage.
     */
    public static String myHomeSecondPage = "fourtry_myhome";

    //发现 关注
    public static String discoverPage = "fourtry_faxian";
    public static String followPage = "fourtry_guanzhu";
    public static String discoverRelatedPage = "fourtry_faxian_xiangguan";

    //客服
    public static String customerServicePage = "fourtry_zxkf";

    //我的 设置
    public static String mePage = "fourtry_wd";
    public static String settingsPage = "fourtry_sz";

    /*
     * 发送PageShow
     * */
    public static void sendPageShow() {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            // The page-view pingback comes from the library's obtain() factory and is sent with no
            // fields set here.
            org.velreren.android.pingback.contract.j.PageViewPingback showPVPingback = org.velreren.android.pingback.contract.j.PageViewPingback.obtain();
            pingbackInstance.send(showPVPingback);
        }
    }

    /*
     * 发送带平台名称的pingback
     * */
    public static void sendPlatformPage() {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            PlatformPingback platform = PlatformPingback.obtain();
            // The platform is always the constant "android" from
            // PingbackBootstrap.getPlatformName.
            platform.setPlatform(PingbackBootstrap.getPlatformName());
            pingbackInstance.send(platform);
        }
    }

    /*
     * 发送自定义事件
     * */
    public static void sendCustomEvent(String event, Map<String, String> map) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            CustomEventPingback event1 = CustomEventPingback.obtain();
            event1.setEvent(event);
            // Each custom event gets a new request id, so two sends with the same name and map
            // still carry distinct ids.
            event1.setRequestId(PingbackBootstrap.generateRequestId());
            event1.setExtras(map);
            pingbackInstance.send(event1);
        }
    }

    /*
     * 发送点击Event
     * */
    public static void sendClickEvent(String page, String block, String rseat) {
        // A click is an EventPingback with an empty rType. For example,
        // sendClickEvent("fourtry_faxian", "b", "r1") sends rpage "fourtry_faxian", block "b",
        // rseat "r1", type "3" and rType "".
        sendEvent(page, block, rseat, "");
    }

    /*
     * 发送展示Event
     * */
    public static void sendShowEvent(String page, String block) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            // Show events carry page, block and a fresh request id, but no rseat and no type.
            ShowPingback event = ShowPingback.obtain();
            event.setRpage(page);
            event.setRequestId(PingbackBootstrap.generateRequestId());
            event.setBlock(block);
            pingbackInstance.send(event);
        }
    }

    /*
     * 发送Event
     * */
    public static void sendEvent(String page, String block, String rseat, String rType) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            EventPingback event = EventPingback.obtain();
            event.setRpage(page);
            event.setBlock(block);
            event.setRseat(rseat);
            // The same type "3" is set by sendEventWithExtras and sendEventWithRSeat as well.
            event.setType("3");
            event.setRType(rType);
            pingbackInstance.send(event);
        }
    }

    /**
     * Sends the same fields as sendEvent plus the caller's extras map. Unlike sendCustomEvent, it
     * sets no request id.
     */
    public static void sendEventWithExtras(String page, String block, String rseat, String rType, Map<String, String> map) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            EventPingback event = EventPingback.obtain();
            event.setRpage(page);
            event.setBlock(block);
            event.setRseat(rseat);
            event.setType("3");
            event.setRType(rType);
            event.setExtras(map);
            pingbackInstance.send(event);
        }
    }


    /*
     * 发送事件
     * */
    public static void sendSimpleEvent(String page, String block) {
        // Sends a ClickPingback whose "r" parameter is the empty string.
        sendEventWithRSeat(page, block, "");
    }

    /*
     * 发送r事件
     * */
    public static void sendEventWithRSeat(String page, String block, String rSeat) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            org.velreren.android.pingback.contract.i.ClickPingback event = org.velreren.android.pingback.contract.i.ClickPingback.obtain();
            event.setRpage(page);
            event.setBlock(block);
            event.setType("3");
            // The seat value goes into the generic "r" parameter rather than through setRseat as
            // in sendEvent.
            event.setParam("r", rSeat);
            pingbackInstance.send(event);
        }
    }
}
