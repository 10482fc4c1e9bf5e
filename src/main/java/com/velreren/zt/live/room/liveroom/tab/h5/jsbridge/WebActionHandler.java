/*
 * Handles JavaScript bridge actions that act outside the page: opening a web page, starting a
 * payment cashier, showing a popup web page, jumping by parameters, launching another app or the
 * store, and sharing. handle picks a branch by action code and returns true for every code it
 * knows. The payment branches keep the callback id in callbackId, and the page gets its "result"
 * reply only when sendPendingResult is called later; destroy drops any pending id. Some actions
 * reply at once, while the popup, jump, store and share actions never reply.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.h5.WebPopupFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebActionHandler extends BaseJsHandler
{
    /**
     * Single slot for the callback id of the last payment request waiting for a result; a second
     * request overwrites the first, so only the latest one is answered.
     */
    private String callbackId;

    @Override
    public boolean handle(int action, String handlerId, WebView webView, JSONObject data)
    {
        if (action == 20000)
        {
            // optString gives an empty string when "url" is missing, which openWebPage answers
            // with "url is empty".
            String url = data.optString("url");
            openWebPage(url, handlerId);

            return true;
        }
        else if (action == 20003)
        {
            QLPayConfig config = new QLPayConfig(QLPayConfig.CashierType.VIP);
            LoginHelper.toPay(getContext(), config);
            // The VIP cashier keeps the callback id whether or not the user is logged in.
            callbackId = handlerId;
            return true;
        }
        else if (action == 20006)
        {
            QLPayConfig config = new QLPayConfig(QLPayConfig.CashierType.COMMON_QD);
            LoginHelper.toPay(getContext(), config);
            // The common cashier keeps the id only when logged in, so a logged-out request never
            // receives "result".
            if (LoginHelper.isLogin())
            {
                callbackId = handlerId;
            }
            return true;
        }
        else if (action == 20007)
        {
            String url = data.optString("url");
            // optInt gives 0 when "width" is missing, and showPopupH5 turns that into its 375 dp
            // landscape default.
            int width = data.optInt("width");
            showPopupH5(url, width);
            return true;
        }
        else if (action == 20009)
        {
            JSONObject params = data.optJSONObject("params");
            // Missing or non-object params skip the jump silently; the action still counts as
            // handled.
            if (params != null)
            {
                JumpDataHolder.getInstance().jump(getContext(), params.toString());
            }
            return true;
        }
        else if (action == 21000)
        {
            // Replies "1" when something was launched and "0" otherwise.
            launchAppOrDownload(handlerId, data.optString("url"), data.optString("package"));
            return true;
        }
        else if (action == 21001)
        {
            // No reply is sent for this action, even when both attempts fail.
            openUriOrMarket(data.optString("download"), data.optString("package"));
            return true;
        }
        else if (action == 21002)
        {
            shareContent(data.optString("title"), data.optString("des"), data.optString("url"), data.optString("icon"));
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Sends "result" at most once per stored id and then clears it, so repeated calls do nothing
     * until another payment action stores a new id; isEmpty also covers null.
     */
    public void sendPendingResult()
    {
        if (!TextUtils.isEmpty(callbackId))
        {
            sendEvent(callbackId, "result");
            callbackId = null;
        }
    }

    @Override
    public void destroy()
    {
        callbackId = null;
    }

    private void openWebPage(String url, String handlerId)
    {
        if (TextUtils.isEmpty(url))
        {
            sendEvent(handlerId, "url is empty");
        }
        else
        {
            // Builds an implicit intent with this custom action; startActivity throws when no
            // activity handles it, and the catch turns that into "start activity failed".
            Intent intent = new Intent("zt.live.liveroom.internal.VIEWWEB");
            intent.setData(Uri.parse(url));
            intent.putExtra("enable_jsbridge", false);
            try
            {
                getContext().startActivity(intent);
                // "success" is sent only after startActivity returned without throwing.
                sendEvent(handlerId, "success");
            }
            catch (Exception e)
            {
                sendEvent(handlerId, "start activity failed");
            }
        }
    }

    void openUriOrMarket(String download, String packageName)
    {
        boolean success = false;
        if (!TextUtils.isEmpty(download))
        {
            try
            {
                Uri uri = Uri.parse(download);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
                success = true;
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        // The store fallback runs when the download URI was empty or its activity could not be
        // started.
        if (!success && !TextUtils.isEmpty(packageName))
        {
            try
            {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
            catch (Exception e)
            {
            }
        }
    }

    private void showPopupH5(String url, int width)
    {
        // A support FragmentManager is needed to show the popup; with any other context nothing is
        // shown and no error is reported.
        if (!(getContext() instanceof FragmentActivity))
        {
            return;
        }

        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        WebPopupFragment fragment;

        if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE)
        {
            // In landscape, width is in dp and defaults to 375 when it is 0 or negative, then is
            // converted to pixels; width 0 becomes dp2px(375).
            width = width > 0 ? width : 375;
            int w = DensityUtils.dp2px(width);
            fragment = WebPopupFragment.newInstance(url, w, - 1, 5,
                    ResourceUtils.getAnimationStyle(getContext(), ResourceUtils.DirectType.RIGHT_TO_LEFT), R.color.color_e6171717);

            fragment.setHalfBarEnabled(false);
            fragment.setFullPopup(true);
        }
        else if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT)
        {
            fragment = WebPopupFragment.newInstance(url, true);
            // In portrait the popup height is set from the room's slot count.
            fragment.setHeight(LiveRoomManager.getInstance().getSlotCount());
        }
        else
        {
            fragment = WebPopupFragment.newInstance(url, true);
        }

        fragment.setCloseListener(new WebPopupFragment.CloseListener()
        {
            @Override
            public void onClose(WebPopupFragment fragment)
            {
                // dismissAllowingStateLoss lets the popup close even after the activity has saved
                // its state, where a plain dismiss would throw.
                fragment.dismissAllowingStateLoss();
            }
        });

        fragment.show(manager, "_POPUP_H5_");
    }

    /**
     * Replies exactly once with "1" or "0". A URL is tried first, but only when some activity
     * resolves it; otherwise the installed package's launch intent is used.
     */
    void launchAppOrDownload(String handleId, String url, String packageName)
    {
        String ret = "0";

        if (!TextUtils.isEmpty(url))
        {
            try
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking resolution first avoids relying on the exception from startActivity to
                // detect a URL scheme no installed app handles.
                if (canResolveIntent(getContext().getPackageManager(), intent))
                {
                    getContext().startActivity(intent);
                    ret = "1";
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        if (ret.equals("0") && !TextUtils.isEmpty(packageName))
        {
            try
            {
                PackageManager packageManager = getContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, which leaves ret at "0".
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null)
                {
                    getContext().startActivity(intent);
                    ret = "1";
                }
            }
            catch (Exception e)
            {
            }
        }

        sendEvent(handleId, ret);
    }

    private boolean canResolveIntent(PackageManager packageManager, Intent intent)
    {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents, the same
        // set startActivity can pick from.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Builds one share entry per channel, all with the same title and description, in the order
     * qq, wechat, wechatMoments, qzone and weibo. Page URL and cover are set once on the shared
     * ShareInfo.
     */
    private void shareContent(String title, String des, String pageUrl, String cover)
    {
        ShareInfo.ShareChanelInfo qq = new ShareInfo.ShareChanelInfo();
        qq.setChannel("qq").setDescription(des).setTitle(title);

        ShareInfo.ShareChanelInfo wechat = new ShareInfo.ShareChanelInfo();
        wechat.setChannel("wechat").setDescription(des).setTitle(title);

        ShareInfo.ShareChanelInfo wechatMoments = new ShareInfo.ShareChanelInfo();
        wechatMoments.setChannel("wechatMoments").setDescription(des).setTitle(title);

        ShareInfo.ShareChanelInfo qzone = new ShareInfo.ShareChanelInfo();
        qzone.setChannel("qzone").setDescription(des).setTitle(title);

        ShareInfo.ShareChanelInfo weibo = new ShareInfo.ShareChanelInfo();
        weibo.setChannel("weibo").setDescription(des).setTitle(title);

        List<ShareInfo.ShareChanelInfo> infos = new ArrayList<>();
        infos.add(qq);
        infos.add(wechat);
        infos.add(wechatMoments);
        infos.add(qzone);
        infos.add(weibo);

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setPageUrl(pageUrl);
        shareInfo.setCover(cover);
        shareInfo.setChanelInfos(infos);

        FragmentActivity activity = null;
        if (getContext() != null)
        {
            activity = (FragmentActivity) getContext();
        }

        // Portrait is the default; the room's actual screen mode is used only inside
        // SimpleLiveRoomActivity.
        ScreenMode screenType = ScreenMode.PORTRAIT;
        if (activity instanceof SimpleLiveRoomActivity)
        {
            screenType = LiveRoomManager.getInstance().getScreenMode();
        }
        JumpDataHolder.getInstance().share(screenType, activity, shareInfo);
    }
}
