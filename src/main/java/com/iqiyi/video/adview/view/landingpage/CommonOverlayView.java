/*
 * Shows an ad's landing page in a web container, inside a panel added to the given container, with
 * a close button at its top end. show builds the panel hidden. loadAd configures and loads the
 * page and makes the panel visible, building the panel first if needed. dismiss and destroy remove
 * it again and clear both references, so a later call can build a new one. Only a close by the
 * viewer reaches the listener.
 */
package com.iqiyi.video.adview.view.landingpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.WebContainerView;

/**
 * An overlay ad's landing page shown in a panel over the player (sized by its config's scales of
 * the player, at its gravity) with a close button; closing it tells its listener.
 */
public class CommonOverlayView {
    /** Told when the landing page panel was closed. */
    public interface OverlayWebviewListener {
        void onLandAdWebviewClosed();
    }

    private final FragmentActivity activity;
    private final ViewGroup container;
    private final OverlayConfig config;
    private final OverlayWebviewListener listener;
    private FrameLayout panel;
    private WebContainerView webContainer;

    public CommonOverlayView(FragmentActivity activity, ViewGroup container, OverlayConfig config,
                             OverlayWebviewListener listener) {
        this.activity = activity;
        this.container = container;
        this.config = config;
        this.listener = listener;
    }

    /** Adds the (still empty, hidden) panel over the player. */
    public void show() {
        // A second show while a panel exists does nothing, which keeps one panel per view.
        if (panel != null) {
            return;
        }
        panel = new FrameLayout(activity);
        panel.setVisibility(View.GONE);
        webContainer = new WebContainerView(activity, activity);
        panel.addView(webContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.qiyi_sdk_player_ad_close);
        close.setContentDescription(activity.getString(R.string.close_ad));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        // 24 dp converted to pixels by the screen density, for example 72 px at density 3.
        int closeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        panel.addView(close, closeParams);
        // Sizes are read when show runs, so a container that is not laid out yet (size 0) gives
        // MATCH_PARENT on that axis.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(container.getWidth(), config.widthScale),
                size(container.getHeight(), config.heightScale));
        params.gravity = config.gravity;
        container.addView(panel, params);
    }

    private static int size(int parent, double scale) {
        // Example: parent 1080 and scale 0.5 give 540. A scale of 0 or less, or a parent of 0,
        // gives MATCH_PARENT.
        return scale > 0 && parent > 0 ? (int) (parent * scale) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** Loads the ad's landing page and shows the panel. */
    public void loadAd(CupidAD<CupidCreative> ad, String url) {
        // ad must not be null, since its tunnel and extras info are read below.
        if (panel == null) {
            show();
        }
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        builder.setLoadUrl(url);
        builder.setTunnel(ad.getTunnel());
        builder.setAdExtrasInfo(ad.getAdExtrasInfo());
        builder.setTitleBarVisible(false);
        webContainer.setWebViewConfiguration(builder.build());
        webContainer.loadUrl(url);
        panel.setVisibility(View.VISIBLE);
    }

    /** Closes the panel; the listener is told when the viewer closed it. */
    public void dismiss(boolean byUser) {
        if (panel == null) {
            return;
        }
        // The panel is destroyed before the listener is told, so it is already gone by the time
        // onLandAdWebviewClosed runs.
        destroy();
        if (byUser && listener != null) {
            listener.onLandAdWebviewClosed();
        }
    }

    /**
     * Returns at once when nothing is shown, so repeated calls are harmless.
     */
    public void destroy() {
        if (panel == null) {
            return;
        }
        container.removeView(panel);
        webContainer.destroy();
        panel = null;
        webContainer = null;
    }
}
