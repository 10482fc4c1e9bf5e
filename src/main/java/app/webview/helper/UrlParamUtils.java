/*
 * Holds static state for the current web page and rewrites query parameters in a URL string.
 */
package app.webview.helper;

import java.util.Stack;

import com.velreren.baselib.utils.BaseUtils;

/**
 * URL参数的辅助类
 */
public class UrlParamUtils {

    /**
     * Starts null; nothing in this class assigns it.
     */
    public static Stack<String> urlStack;
    public static String currentUrl = "";
    public static String currentTitle = "";
    public static String currentPageId = "";
    public static String currentSource = "";

    /**
     * The lookbehind matches a parameter only at the start of the string or right after ? or &, so
     * replacing "a" leaves "xa=1" alone. For example, "p?a=1&b=2" with new value "9" gives
     * "p?a=9&b=2", and an empty value gives "p?&b=2". Parameter names and the new value go
     * straight into the regex and its replacement, so regex or $ characters in them are
     * interpreted.
     */
    public static String replaceUrlParams(String url, String[] oldParamArray, String newParamValue) {
        if (BaseUtils.isEmpty(url)) {
            return url;
        }
        for (String oldParam : oldParamArray) {
            if (BaseUtils.isEmpty(newParamValue)) {
                url = url.replaceAll("(?<![^?&])(" + oldParam + "=[^&]*)", "");
            } else {
                url = url.replaceAll("(?<![^?&])(" + oldParam + "=[^&]*)", oldParam + "=" + newParamValue);
            }
        }
        return url;
    }

}
