package app.reminder.event;

import java.util.ArrayList;
import java.util.List;

/**
 * What one web page load went through, kept per URL by WebContainerManager and sent as the
 * WebView APM pingback: entry, times (in ms, as text), errors, download steps and the scheme it
 * jumped to.
 */
public class PageRecord {
    public String url;
    public String sourceUrl;
    public String entryScheme;
    /** "source||subSource" of the page's business. */
    public String entrance;
    public String businessTag;
    public String adType;
    public String startTime;
    public String endTime;
    /** Links the page was sent on to, each added as "url,". */
    public String redirectUrls = "";
    public List<String> apiList = new ArrayList<>();
    public String requestResult;
    public String resourceLoadTime;
    public String jsTime;
    public String totalTime;
    public String dnsTime;
    public String tcpTime;
    public String requestTime;
    public String responseTime;
    public String domTime;
    public String whiteScreenTime;
    public String loadTime;
    public String initTime;
    public String webviewInitTime;
    public String longResourceTime;
    public String firstScreen;
    public String httpError;
    public List<String> htmlErrors = new ArrayList<>();
    public String reloadFlag;
    public String reloadFail;
    public String retryTimes;
    public String targetScheme;
    /** 1 when a resource came from the offline package. */
    public long hitCache;
    public int hitSmartCache;
    public int hitNumber;
    public String downloadUrl;
    /** Download steps, each added as ",step". */
    public String downloadLog = "";
    public String downloadError = "";
}
