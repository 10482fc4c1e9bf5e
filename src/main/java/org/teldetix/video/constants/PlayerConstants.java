/*
 * Holds player-wide constants and static lookup tables. The tables map numeric codes to Chinese
 * display labels for subtitles, audio languages and playback speeds, and map site keys to numeric
 * id strings. A static initializer fills every table once, when the class loads. The class also
 * offers a check for whether a package is installed, through the global player context.
 */
package org.teldetix.video.constants;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class PlayerConstants
{
  public static final int LIVE_PLAY = 3;
  public static final int GET_ALBUME_AFTER_PLAY = 256;
  /**
   * Starts as null and is not set anywhere in this class.
   */
  public static List<String> installedAppNames = null;

  /**
   * Both auth markers hold the same text, ".php?".
   */
  public static final String F4V_URL_AUTH = ".php?";

  public static final String TS_VIDEO_AUTH = ".php?";

  /**
   * Plain HashMaps whose references are final but whose contents can still be changed. A code with
   * no entry gives null from get.
   */
  public static final Map<Integer, String> subtitleMap = new HashMap();

  public static final Map<Integer, String> languagesMap = new HashMap();

  public static final Map<Integer, String> speedMap = new HashMap();

  public static final Map<String, String> siteMap = new HashMap();

  /**
   * Returns true only when the package manager finds the package. NameNotFoundException gives
   * false, and so does any runtime failure, such as a null global context.
   */
  public static boolean checkInstalledApp(String packageName) {
    try {
      // Only success or failure of the call matters here; the returned info is discarded.
      PlayerGlobalStatus.playerGlobalContext.getPackageManager().getPackageInfo(packageName, 1);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    } catch (RuntimeException e) {
      return false;
    }

    return true;
  }

  static
  {
    // Codes 1 to 7 are single subtitle languages. Codes 8 to 17 are paired labels that combine a
    // Chinese form with a second language.
    subtitleMap.put(Integer.valueOf(1), "中文简体");
    subtitleMap.put(Integer.valueOf(2), "中文繁体");
    subtitleMap.put(Integer.valueOf(3), "英文");
    subtitleMap.put(Integer.valueOf(4), "韩文");
    subtitleMap.put(Integer.valueOf(5), "日文");
    subtitleMap.put(Integer.valueOf(6), "法文");
    subtitleMap.put(Integer.valueOf(7), "俄文");
    subtitleMap.put(Integer.valueOf(8), "中英文");
    subtitleMap.put(Integer.valueOf(9), "中韩文");
    subtitleMap.put(Integer.valueOf(10), "中日文");
    subtitleMap.put(Integer.valueOf(11), "中法文");
    subtitleMap.put(Integer.valueOf(12), "中俄文");
    subtitleMap.put(Integer.valueOf(13), "繁英文");
    subtitleMap.put(Integer.valueOf(14), "繁韩文");
    subtitleMap.put(Integer.valueOf(15), "繁日文");
    subtitleMap.put(Integer.valueOf(16), "繁法文");
    subtitleMap.put(Integer.valueOf(17), "繁俄文");

    // Codes 1 to 6 are main languages, and the longer list starts at 101.
    languagesMap.put(Integer.valueOf(1), "普通话");
    languagesMap.put(Integer.valueOf(2), "粤语");
    languagesMap.put(Integer.valueOf(3), "英语");
    languagesMap.put(Integer.valueOf(4), "法语");
    languagesMap.put(Integer.valueOf(5), "韩语");
    languagesMap.put(Integer.valueOf(6), "日语");
    // Keys run from 101 to 169 with gaps, such as 110, 116, 120 and 165, so a lookup of a skipped
    // code returns null.
    languagesMap.put(Integer.valueOf(101), "南非荷兰语");
    languagesMap.put(Integer.valueOf(102), "阿尔巴尼亚语");
    languagesMap.put(Integer.valueOf(103), "阿拉伯语");
    languagesMap.put(Integer.valueOf(104), "亚美尼亚语");
    languagesMap.put(Integer.valueOf(105), "阿塞拜疆语");
    languagesMap.put(Integer.valueOf(106), "白俄罗斯语");
    languagesMap.put(Integer.valueOf(107), "波斯尼亚语");
    languagesMap.put(Integer.valueOf(108), "保加利亚语");
    languagesMap.put(Integer.valueOf(109), "缅甸语");
    languagesMap.put(Integer.valueOf(111), "加泰罗尼亚语");
    languagesMap.put(Integer.valueOf(112), "克罗地亚语");
    languagesMap.put(Integer.valueOf(113), "捷克语");
    languagesMap.put(Integer.valueOf(114), "丹麦语");
    languagesMap.put(Integer.valueOf(115), "荷兰语");
    languagesMap.put(Integer.valueOf(117), "爱沙尼亚语");
    languagesMap.put(Integer.valueOf(118), "波斯语");
    languagesMap.put(Integer.valueOf(119), "芬兰语");
    languagesMap.put(Integer.valueOf(121), "盖尔语");
    languagesMap.put(Integer.valueOf(122), "德语");
    languagesMap.put(Integer.valueOf(123), "希腊语");
    languagesMap.put(Integer.valueOf(124), "古吉拉特语");
    languagesMap.put(Integer.valueOf(125), "希伯来语");
    languagesMap.put(Integer.valueOf(126), "印地语");
    languagesMap.put(Integer.valueOf(127), "匈牙利语");
    languagesMap.put(Integer.valueOf(128), "冰岛语");
    languagesMap.put(Integer.valueOf(129), "印度尼西亚语");
    languagesMap.put(Integer.valueOf(130), "意大利语");
    languagesMap.put(Integer.valueOf(132), "高棉语");
    languagesMap.put(Integer.valueOf(134), "老挝语");
    languagesMap.put(Integer.valueOf(135), "拉脱维亚语");
    languagesMap.put(Integer.valueOf(136), "立陶宛语");
    languagesMap.put(Integer.valueOf(137), "马其顿语");
    languagesMap.put(Integer.valueOf(138), "马来西亚语");
    languagesMap.put(Integer.valueOf(140), "蒙古语");
    languagesMap.put(Integer.valueOf(141), "挪威语");
    languagesMap.put(Integer.valueOf(142), "波兰语");
    languagesMap.put(Integer.valueOf(143), "葡萄牙语");
    languagesMap.put(Integer.valueOf(144), "旁遮普语");
    languagesMap.put(Integer.valueOf(145), "罗马尼亚语");
    languagesMap.put(Integer.valueOf(146), "俄语");
    languagesMap.put(Integer.valueOf(147), "塞尔维亚语");
    languagesMap.put(Integer.valueOf(148), "信德语");
    languagesMap.put(Integer.valueOf(149), "斯洛伐克语");
    languagesMap.put(Integer.valueOf(150), "斯洛文尼亚语");
    languagesMap.put(Integer.valueOf(151), "索马里语");
    languagesMap.put(Integer.valueOf(152), "西班牙语");
    languagesMap.put(Integer.valueOf(153), "斯瓦西里语");
    languagesMap.put(Integer.valueOf(154), "瑞典语");
    languagesMap.put(Integer.valueOf(155), "泰米尔语");
    languagesMap.put(Integer.valueOf(156), "鞑靼语");
    languagesMap.put(Integer.valueOf(157), "泰语");
    languagesMap.put(Integer.valueOf(158), "土耳其语");
    languagesMap.put(Integer.valueOf(159), "乌克兰语");
    languagesMap.put(Integer.valueOf(160), "乌尔都语");
    languagesMap.put(Integer.valueOf(161), "越南语");
    languagesMap.put(Integer.valueOf(162), "威尔士语");
    languagesMap.put(Integer.valueOf(163), "意第绪语");
    languagesMap.put(Integer.valueOf(164), "约鲁巴语");
    languagesMap.put(Integer.valueOf(166), "四川话");
    languagesMap.put(Integer.valueOf(167), "陕西话");
    languagesMap.put(Integer.valueOf(168), "闽南语");
    languagesMap.put(Integer.valueOf(169), "上海话");

    // Code 170 is the catch-all label.
    languagesMap.put(Integer.valueOf(170), "其他");

    // Speed keys are the rate times 100: 75 means 0.75x, 100 is normal speed, and 300 means 3x.
    speedMap.put(Integer.valueOf(75), "0.75倍速");

    speedMap.put(Integer.valueOf(100), "正常速度");

    speedMap.put(Integer.valueOf(125), "1.25倍速");

    speedMap.put(Integer.valueOf(150), "1.5倍速");

    speedMap.put(Integer.valueOf(200), "2倍速");

    speedMap.put(Integer.valueOf(300), "3倍速");

    // Values are strings "1" to "22", not integers. Keys are case-sensitive, and one of them
    // starts with a capital letter.
    siteMap.put("pptv", "1");
    siteMap.put("sohu", "2");
    siteMap.put("youku", "3");
    siteMap.put("tudou", "4");
    siteMap.put("qq", "5");
    siteMap.put("letv", "6");
    siteMap.put("baidu", "7");
    siteMap.put("sina", "8");
    siteMap.put("imgo", "9");
    siteMap.put("m1905", "10");
    siteMap.put("kankan", "11");
    siteMap.put("funshion", "12");
    siteMap.put("wasu", "13");
    siteMap.put("cntv", "14");
    siteMap.put("ifeng", "15");
    siteMap.put("56", "16");
    siteMap.put("Baomihua", "17");
    siteMap.put("17173", "18");
    siteMap.put("ku6", "19");
    siteMap.put("cztv", "20");
    siteMap.put("bilibili", "21");
    siteMap.put("acfun", "22");
  }
}
