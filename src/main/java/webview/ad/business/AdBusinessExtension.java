package webview.ad.business;

import android.os.Handler;

import app.log.AppLog;

import com.iqiyi.webcontainer.webview.WebContainerView;

import webview.ad.event.LoadEvent;
import webview.ad.event.LoadFinishedListener;

/**
 * Attaches ad business features to a web container:
 * 1. shortly after configuration it sets up the ad helpers and shows the presenter
 * 2. shortly after the page load finishes it lets the presenter submit its info
 */
public class AdBusinessExtension {

    /**
     * The web container this extension is attached to
     */
    private final WebContainerView webView;

    /**
     * Holder for ad data parsed from the configuration
     */
    private final AdExtraHolder configHolder;

    /**
     * Entity taken from the holder
     */
    private final AdExtraEntity extraEntity;

    /**
     * Feature object of load finished stage
     */
    private AppInfoPresenter loadFinishedListener;

    /**
     * Only reached through attach, which has already rejected a null configuration. extraEntity
     * stays null when the ad extras are empty or invalid JSON.
     */
    private AdBusinessExtension(final WebContainerView webView) {
        this.webView = webView;
        this.configHolder = AdExtraHolder.create(webView.getWebViewConfiguration());
        this.extraEntity = configHolder.getExtraEntity();
    }

    /**
     * Binds the holder and the bottom layout, then starts the business if there is an entity.
     */
    private void install() {
        // The download config and bottom layout are bound even when no entity was parsed.
        webView.downloadDependent.setDownloadConfig(configHolder);
        BottomLayoutHelper.bindBottomLayout(webView, webView.getWebViewConfiguration());
        if (extraEntity != null) {
            startBusiness();
        } else {
            AppLog.error("AdBusinessExtension", "AdExtraEntity is null.");
        }
    }

    /**
     * Got {@link AdExtraEntity}, create the presenter and schedule its work.
     */
    private void startBusiness() {
        // The presenter must exist before either delayed stage runs, since both stages call it.
        this.loadFinishedListener = new AppInfoPresenter(webView, extraEntity);
        scheduleConfiguration();
        listenPageFinished();
    }

    /**
     * Runs the configuration stage after a short delay.
     */
    private void scheduleConfiguration() {
        // Handler() binds to the calling thread's Looper, so attach must run on a thread that has
        // one. The 5 ms delay moves the stage to a later message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onConfigured();
            }
        }, 5);
    }

    /**
     * Listen page load finished event and run the page-finished stage after a short delay.
     */
    private void listenPageFinished() {
        // Each load-finished event posts its own submitInfo call, so repeated loads submit
        // repeatedly.
        webView.setPageLoadFinishedEventListener(new LoadFinishedListener() {
            @Override
            public void onLoadFinished(LoadEvent event) {
                long delay = 5;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPageFinished();
                    }
                }, delay);
            }
        });
    }

    /**
     * @param webView the web container to attach to
     * @return the 'ad business extension' object, or null if the web view or its configuration is missing
     */
    public static AdBusinessExtension attach(final WebContainerView webView) {
        // Returning null here means no listener or delayed stage is registered for this container.
        if (webView == null || webView.getWebViewConfiguration() == null) {
            AppLog.debug("AdBusinessExtension",
                    "QYWebviewCorePanel or CommonWebViewConfiguration is null, " +
                            "skip enabling AdBusinessExtension.");
            return null;
        }

        AdJsBridge.register();
        AdBusinessExtension extension = new AdBusinessExtension(webView);
        extension.install();
        return extension;
    }

    private void onPageFinished() {
        AppLog.verbose("AdBusinessExtension", "delayRunAfterPageFinished");
        loadFinishedListener.submitInfo();
    }

    private void onConfigured() {
        AppLog.verbose("AdBusinessExtension", "delayRunAfterConfiguration");
        // Runs on the handler's thread after the delay. show() runs only after both helpers are
        // set up.
        WebViewAdHelper.setupTrueViewAd(webView, webView.getWebViewConfiguration(), extraEntity);
        WebViewAdHelper.setupDownloadOverride(webView, webView.getWebViewConfiguration(), extraEntity);
        loadFinishedListener.show();
    }
}
