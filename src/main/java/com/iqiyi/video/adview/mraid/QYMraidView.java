/*
 * Bridges an MraidView's callbacks to an MraidAdItem. The view registers itself as its own MRAID
 * listener and relays the events that matter, tagged with the ad index and URL from the last
 * loadAd. Before loadAd runs, those tags are 0 and null. Click-like requests (expand, open,
 * showVideo and the send command "click") all report as onAdAction, and many other MRAID requests
 * are ignored.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.util.Log;

import com.iqiyi.video.adview.view.MraidView;
import com.iqiyi.video.qyplayersdk.cupid.mraid.MraidAdItem;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.Map;

public class QYMraidView extends MraidView implements MraidView.MraidListener {

    private final MraidAdItem listener;

    private int adIndex;

    private String adUrl;

    public QYMraidView(Context context, MraidAdItem listener) {
        super(context);
        // The view reports to this object, which relays each event to the given item.
        super.setMraidListener(this);
        this.listener = listener;
    }

    /**
     * Index and URL are stored before loading so that onReady and onFailure from this load carry
     * them.
     */
    public void loadAd(int adIndex, String adUrl) {
        this.adIndex = adIndex;
        this.adUrl = adUrl;
        loadUrl(adUrl);
    }

    @Override
    public void setProperties(Map<String, String> properties) {

    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Errors whose stack trace shows the WebView package missing or failing to load are
        // printed and swallowed, so this call does not fail on a device without a usable WebView;
        // any other Throwable is rethrown unchanged.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable t) {
            String errorMessage = Log.getStackTraceString(t);
            if (errorMessage.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || errorMessage.contains("java.lang.RuntimeException: Cannot load WebView")
                    || errorMessage.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                t.printStackTrace();
            } else {
                throw t;
            }
        }
    }

    @Override
    public void getDefaultPosition() {

    }

    @Override
    public void getMaxSize() {

    }

    @Override
    public void getScreenSize() {

    }

    @Override
    public void getCurrentPosition() {

    }

    @Override
    public void send(String url) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " send ", url);
        // Null and unknown commands are ignored; matching is exact and case-sensitive.
        if (null == url) {
            return;
        }

        if (url.equals("click")) {
            listener.onAdAction(adIndex, adUrl);
        } else if (url.equals("replay")) {
            listener.onReplay();
        } else if (url.equals("end")) {
            listener.onEnd();
        }
    }

    @Override
    public void expand(String url, int width, int height, boolean useCustomClose, boolean isModal) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " expand");
        listener.onAdAction(adIndex, adUrl);
    }

    @Override
    public void storePicture(String url) {

    }

    @Override
    public void open(String url) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " open");
        listener.onAdAction(adIndex, adUrl);
        // Reports the click first, then passes the requested URL, which can differ from the ad
        // URL.
        listener.onOpen(url, adIndex);
    }

    @Override
    public void showVideo(String url) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " showVideo");
        listener.onAdAction(adIndex, adUrl);
    }

    @Override
    public void close() {
        listener.onClose(adIndex);
    }

    @Override
    public void useCustomClose(boolean useCustomClose) {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onReady(MraidView mraidView) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " onReady");
        listener.onReady(adIndex, adUrl);
    }

    @Override
    public void onFailure(MraidView mraidView) {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", "{QYMraidView}", " onFailure");
        listener.onFailure(adIndex, adUrl);
    }
}
