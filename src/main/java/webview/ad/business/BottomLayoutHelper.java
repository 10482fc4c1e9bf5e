/*
 * Configures the ad bottom bar from a CommonWebViewConfiguration: a download URL shows the
 * progress button, a try-play URL shows the title button, and with neither the button row is
 * hidden. Optional cover and link colours are applied, and the try-play button is wired to open
 * its URL through ActivityRouter and then remove an analytics key named after the page.
 */
package webview.ad.business;

import android.app.Activity;
import android.view.View;

import app.jsbridge.api.JsBridgeHandler;
import webcontainer.lifecycle.WebContainerManager;
import app.log.AppLog;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.video.router.router.ActivityRouter;

public class BottomLayoutHelper {
    public static void bindBottomLayout(final WebContainerView webContainerView, final CommonWebViewConfiguration config) {
        AdBottomLayout bottomLayout = webContainerView.getBottomLayout();
        if (bottomLayout == null) {
            return;
        }
        // With both URLs empty only the button row is hidden; the bar's own visibility is left as
        // it was.
        if (BaseUtils.isEmpty(config.downloadUrl) && BaseUtils.isEmpty(config.tryPlayUrl)) {
            bottomLayout.buttonContainer.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.buttonContainer.setVisibility(View.VISIBLE);
        if (!BaseUtils.isEmpty(config.downloadUrl)) {
            bottomLayout.progressButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.progressButton.setVisibility(View.GONE);
        }
        // -1 means no override for either colour.
        if (config.buttonCoverColor != -1) {
            bottomLayout.progressButton.setBackgroundCoverColor(config.buttonCoverColor);
        }
        if (config.linkTextColor != -1) {
            bottomLayout.leftLinkView.setTextColor(config.linkTextColor);
            bottomLayout.rightLinkView.setTextColor(config.linkTextColor);
        }
        if (!BaseUtils.isEmpty(config.tryPlayUrl)) {
            bottomLayout.titleButton.setVisibility(View.VISIBLE);
            // An empty tryPlayText falls back to the built-in default label.
            bottomLayout.titleButton.setmCurrentText(BaseUtils.isEmpty(config.tryPlayText) ? "在线试玩" : config.tryPlayText);
        } else {
            bottomLayout.titleButton.setVisibility(View.GONE);
        }
        // The click listener is set only when a try-play URL exists, so without one the title
        // button gets no listener here.
        if (config != null && !BaseUtils.isEmpty(config.tryPlayUrl) && bottomLayout != null && bottomLayout.titleButton != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.titleButton.setVisibility(View.VISIBLE);
            bottomLayout.titleButton.setmCurrentText(!BaseUtils.isEmpty(config.tryPlayText) ? config.tryPlayText : "在线试玩");
            bottomLayout.titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The host activity is read at click time; if it is null the click does
                    // nothing, so no navigation and no analytics change happen.
                    final Activity hostActivity = webContainerView.hostActivity;
                    if (hostActivity == null) {
                        return;
                    }
                    AppLog.info("BottomUI", new Object[]{config.tryPlayText, config.tryPlayUrl});
                    ActivityRouter.getInstance().start(hostActivity, config.tryPlayUrl);
                    // A null or empty page name gives an empty key; for example, pageName "detail"
                    // leads to removeKey("detail"), and nothing is removed when no analytics
                    // handler exists.
                    final String pageName = config == null ? "" : config.pageName;
                    final String extraInfo = BaseUtils.isEmpty(pageName) ? "" : pageName;
                    final JsBridgeHandler analytics = WebContainerManager.getInstance().getAnalytics();
                    if (analytics != null) {
                        analytics.removeKey(extraInfo);
                    }
                }
            });
        }
    }
}
