/*
 * Process-wide static HashMap from string keys to string values.
 */
package app.download.webview;

import java.util.HashMap;
import java.util.Map;

public class DownloadParamCache
{
    public static Map<String, String> paramCache = new HashMap<String, String>();
}
