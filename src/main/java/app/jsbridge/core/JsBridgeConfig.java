package app.jsbridge.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Process-wide bridge state held in static fields. sUserAgent (the web view user agent last saved) starts empty and sEnabled starts false
 * until their setters run.
 */
public class JsBridgeConfig
{
    private static String sUserAgent = "";
    /**
     * This starts with the "JSBRIDGE_" prefix, so "JSBRIDGE_ACTION_ID_INIT_BD" also begins with
     * "JSBRIDGE_".
     */
    private static String sActionIdPrefix = "JSBRIDGE_ACTION_ID_";
    public static int INVALID_ID = -1;
    public static int MODE_FIRST = 1;
    private static boolean sEnabled = false;
    public static int MODE_NONE = 0;
    public static int MODE_SECOND = 2;
    public static List<String> sOverallIdList;
    public static int MODE_THIRD = 3;
    public static List<String> sRequestedKeys;
    public static List<String> sFailedKeys;
    public static List<String> sAnsweredKeys;
    private static String sPrefix = "JSBRIDGE_";

    static
    {
        // sOverallIdList is a plain ArrayList. The other three lists are wrapped with
        // Collections.synchronizedList.
        sOverallIdList = new ArrayList<>();
        sFailedKeys = Collections.synchronizedList(new ArrayList<String>());
        sRequestedKeys = Collections.synchronizedList(new ArrayList<String>());
        sAnsweredKeys = Collections.synchronizedList(new ArrayList<String>());
    }

    public static void setKeys(final Set<String> set)
    {
    }

    public static void setUserAgent(final String sUserAgent)
    {
        JsBridgeConfig.sUserAgent = sUserAgent;
    }

    public static String getActionIdPrefix()
    {
        return sActionIdPrefix;
    }

    public static String getUserAgent()
    {
        return sUserAgent;
    }

    public static String getPrefix()
    {
        return sPrefix;
    }

    public static boolean isEnabled()
    {
        return sEnabled;
    }

    public static void setEnabled(final boolean sEnabled)
    {
        JsBridgeConfig.sEnabled = sEnabled;
    }
}
