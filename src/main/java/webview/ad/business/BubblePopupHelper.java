/*
 * Shows a short-lived bubble popup with an animated image next to the bottom bar's title button.
 * showBubble does nothing unless showType is 1; it builds the popup at once, shows it 300 ms later
 * at an offset worked out from the button and the bubble view, and 5000 ms after the call runs
 * dismissBubble. Both timers are posted on the title button.
 */
package webview.ad.business;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.webview.WebContainerView;

import app.webview.helper.CommonWebViewUtils;

public class BubblePopupHelper {
    private final WebContainerView webview;
    /**
     * Holds the popup from the latest showBubble call; dismissBubble acts only on this one.
     */
    public PopupWindow bubblePopup;
    
    public BubblePopupHelper(final WebContainerView webview) {
        this.webview = webview;
    }
    
    public void showBubble(long showType, final String imageUrl) {
        if (showType != 1) {
            return;
        }
        final View bubbleView = LayoutInflater.from(webview.hostActivity).inflate(R.layout.webview_bubble, null);
        // The popup is focusable but not touchable, so it takes no touches of its own.
        bubblePopup = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bubblePopup.setFocusable(true);
        bubblePopup.setOutsideTouchable(false);
        bubblePopup.setTouchable(false);
        bubblePopup.setAnimationStyle(R.style.PopupAnimation);
        bubbleView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webview.bottomLayout.titleButton.postDelayed(new Runnable() {
            public void run() {
                // The host activity is checked again when the delayed show runs, because it may
                // have finished in the 300 ms since the call.
                Activity activity = webview.hostActivity;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                int[] offSet = CommonWebViewUtils.calculateOffset(webview.bottomLayout.titleButton, bubbleView);
                bubblePopup.showAtLocation(webview.bottomLayout.titleButton, 
                Gravity.TOP, 
                offSet[0], 
                offSet[1]);
                SimpleDraweeView drawView = (SimpleDraweeView) bubbleView.findViewById(R.id.gif_pop);
                // The image is attached after the popup is shown and plays its animation
                // automatically.
                Uri parse = Uri.parse(imageUrl);
                if (parse != null) {
                    DraweeController controller = 
                    Fresco.newDraweeControllerBuilder()
                    .setUri(parse)
                    .setAutoPlayAnimations(true)
                    .build();
                    drawView.setController(controller);
                }
            }
        }, 300);
        //延迟5秒
        webview.bottomLayout.titleButton.postDelayed(new Runnable() {
            // Runs 5000 ms after showBubble, about 4700 ms after the bubble appears, and dismisses
            // whatever bubblePopup holds at that moment.
            public void run() {
                dismissBubble();
            }
        }, 5000);
    }
    
    /**
     * Does nothing when no popup exists, when it is not showing, or when the host activity is gone
     * or finishing.
     */
    public void dismissBubble() {
        if (bubblePopup != null && bubblePopup.isShowing()) {
            Activity activity = webview.hostActivity;
            if (activity != null && !activity.isFinishing()) {
                bubblePopup.dismiss();
            }
        }
    }
}
