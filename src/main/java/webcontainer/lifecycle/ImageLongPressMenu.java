/*
 * Shows a popup for a long-pressed image in a WebContainerView, offering a cancel entry plus save
 * and share entries that the container's long-press arguments switch on. Save passes the image URL
 * to the provider and reports a JSON result to the page callback. Share stores a ShareItem on the
 * container and dispatches a target.
 */
package webcontainer.lifecycle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.log.AppLog;

import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.ShareItem;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

public class ImageLongPressMenu {
    /**
     * Does nothing when the host is null or finishing. The popup takes focus and closes on outside
     * touches. A tap on its root layout, cancel or either action dismisses it.
     */
    public static void show(final WebContainerView container, final String imgUrl) {
        Activity localActivity = container.hostActivity;
        if ((localActivity == null) || (localActivity.isFinishing())) return;

        View localView = LayoutInflater.from(container.hostActivity).inflate(R.layout.webview_popwindow, null);
        final PopupWindow localPopupWindow = new PopupWindow(localView, -1, -1);

        localPopupWindow.setFocusable(true);
        localPopupWindow.setOutsideTouchable(true);

        localPopupWindow.setBackgroundDrawable(new ColorDrawable(2130706432));

        localView.findViewById(R.id.popwindow_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPopupWindow.isShowing()) localPopupWindow.dismiss();
            }
        });
        localPopupWindow.setAnimationStyle(R.style.top_menu_anim);
        localPopupWindow.showAtLocation(container.getProgressBar(), 80, 0, 0);
        // Each action shows only when long-press arguments exist and their flag holds a value
        // other than 1. A missing key defaults to 1, so entries stay hidden unless requested, and
        // with no arguments only cancel is offered.
        if ((container.getLongPressedEventArguments() != null) &&
                (container.getLongPressedEventArguments().optInt("isHideSave", 1) != 1)) {
            TextView localTextView = (TextView) localView.findViewById(R.id.save_img);

            localView.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
            localTextView.setVisibility(View.VISIBLE);
            localTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast and the result are sent right after the hand-off, without waiting
                    // for any save to finish.
                    saveImage(imgUrl);
                    ToastUtils.show(QyContext.getAppContext(), R.string.save_img_2_album);
                    if (container.getQYWebviewCoreCallback() != null) {
                        // Sends data {url} with result 1. If putting the URL throws JSONException,
                        // the same shape goes out with result 0.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("url",imgUrl);
                            container.getQYWebviewCoreCallback().sendResult(buildResult(data,1),true);
                        }catch(JSONException e){
                            AppLog.info("SaveBitmap2Album", e);
                            container.getQYWebviewCoreCallback().sendResult(buildResult(data,0),true);
                        }
                    }
                    localPopupWindow.dismiss();
                }
            });
        }
        if ((container.getLongPressedEventArguments() != null) &&
                (container.getLongPressedEventArguments().optInt("isHideShare", 1) != 1)) {
            localView.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
            TextView localTextView = (TextView) localView.findViewById(R.id.share_img);
            localTextView.setVisibility(View.VISIBLE);
            localTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(container, imgUrl);

                    localPopupWindow.dismiss();
                }
            });
        }
        localView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localPopupWindow.dismiss();
            }
        });
    }

    /**
     * Title and description use the same string. The item is set on the container before
     * "undefinition_block" is dispatched.
     */
    private static void shareImage(WebContainerView container, String url) {
        ShareItem localShareItem = new ShareItem();
        localShareItem.setTitle(QyContext.getAppContext().getString(R.string.share_img));
        localShareItem.setDesc(QyContext.getAppContext().getString(R.string.share_img));
        localShareItem.setImgUrl(url);
        localShareItem.setShareType(3);
        container.setWebViewShareItem(localShareItem);
        container.dispatchTarget("undefinition_block");
    }

    /**
     * Saving is left entirely to the provider's onUrlChanged. With no provider nothing is saved,
     * yet the caller still shows the toast and reports result 1.
     */
    private static void saveImage(String url) {
        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.onUrlChanged(url);
        }
    }

    /**
     * Passes the keys data and result, matched by position with their values, to JsonUtils.build.
     */
    private static JSONObject buildResult(JSONObject data, int result) {
        List keys = Arrays.asList("data", "result");
        List values = Arrays.asList(data, result);
        return JsonUtils.build(keys, values);
    }
}
