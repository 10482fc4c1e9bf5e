package com.iqiyi.mall.rainbow.analytics;

import java.util.Map;

import org.velreren.android.pingback.contract.i.e_2;
import org.velreren.android.pingback.contract.i.g;
import org.velreren.android.pingback.contract.i.i;
import org.velreren.android.pingback.contract.j.d_2;

/**
 * Page names for the page arguments below. myHomeSecondPage equals myHomePage, so events from the
 * two cannot be told apart.
 */
public class PingbackSender {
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
        // Every sender here checks the instance first. Calls made before PingbackBootstrap.init,
        // or outside the main process, are dropped silently.
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            org.velreren.android.pingback.contract.j.b_2 showPVPingback = org.velreren.android.pingback.contract.j.b_2.i();
            pingbackInstance.send(showPVPingback);
        }
    }

    /*
     * 发送带平台名称的pingback
     * */
    public static void sendPlatformPage() {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            d_2 platform = d_2.i();
            platform.b(PingbackBootstrap.getPlatformName());
            pingbackInstance.send(platform);
        }
    }

    /*
     * 发送自定义事件
     * */
    public static void sendCustomEvent(String event, Map<String, String> map) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            g event1 = g.i();
            event1.c(event);
            // A new request ID is generated for each call, so identical events sent twice are
            // still distinct.
            event1.b(PingbackBootstrap.generateRequestId());
            event1.a(map);
            pingbackInstance.send(event1);
        }
    }

    /*
     * 发送点击Event
     * */
    public static void sendClickEvent(String page, String block, String rseat) {
        // Same as sendEvent with an empty rType.
        sendEvent(page, block, rseat, "");
    }

    /*
     * 发送展示Event
     * */
    public static void sendShowEvent(String page, String block) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            i event = i.i();
            event.c(page);
            event.b(PingbackBootstrap.generateRequestId());
            event.d(block);
            pingbackInstance.send(event);
        }
    }

    /*
     * 发送Event
     * */
    public static void sendEvent(String page, String block, String rseat, String rType) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            e_2 event = e_2.i();
            event.e(page);
            event.b(block);
            event.f(rseat);
            // sendEvent and sendEventWithExtras both pass this fixed "3", so keep them in step.
            event.c("3");
            event.d(rType);
            pingbackInstance.send(event);
        }
    }

    /**
     * Same fields as sendEvent plus the extra map. Change both methods together.
     */
    public static void sendEventWithExtras(String page, String block, String rseat, String rType, Map<String, String> map) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            e_2 event = e_2.i();
            event.e(page);
            event.b(block);
            event.f(rseat);
            event.c("3");
            event.d(rType);
            event.a(map);
            pingbackInstance.send(event);
        }
    }


    /*
     * 发送事件
     * */
    public static void sendSimpleEvent(String page, String block) {
        // Sends an empty string as the value for key "r".
        sendEventWithRSeat(page, block, "");
    }

    /*
     * 发送r事件
     * */
    public static void sendEventWithRSeat(String page, String block, String rSeat) {
        if (null != PingbackBootstrap.getPingbackInstance()) {
            org.velreren.android.pingback.PingbackManager pingbackInstance = PingbackBootstrap.getPingbackInstance();
            org.velreren.android.pingback.contract.i.c_2 event = org.velreren.android.pingback.contract.i.c_2.i();
            event.d(page);
            event.b(block);
            event.c("3");
            // rSeat is stored under key "r" as given, including an empty string.
            event.a("r", rSeat);
            pingbackInstance.send(event);
        }
    }
}
