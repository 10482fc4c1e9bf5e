/*
 * Routes a Target, whose numeric bizId selects an action, to page launches, clipboard and share
 * actions, notifications and ActionCallback events. A Target reaches dispatchTarget either
 * directly or as JSON in the "target" query parameter of a URL, which handleTargetQuery decodes
 * with Gson before dispatching. Before the switch runs, handleLoginRequired can send a target to
 * the login screen and dispatch it again once login succeeds. openUrlWithCallback also recognizes
 * account-deletion result URLs and hands non-web schemes to other apps, returning whether it
 * consumed the URL. The single shared instance has no fields of its own; the static patterns and
 * webSchemes list are its only shared data.
 */
package com.iqiyi.mall.rainbow.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.ClipboardUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.local.PrefSettings;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.logininit.LoginInit;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;
import com.iqiyi.mall.rainbow.util.local.LocalCartSku;
import com.iqiyi.mall.share.wx.WXShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TargetRouter {
    /**
     * Matches the whole URL string: the fixed scheme, host and path, followed by a "target" query.
     * openUrlWithCallback sends such URLs to handleTargetQuery.
     */
    public static Pattern fourtryUrlPattern = Pattern.compile("^imall://com\\.iqiyi\\.imall/fourtry\\?target=.*$");
    /**
     * URLs matching this pattern carry the account-deletion result and are passed to
     * handleDeleteAccount. They also make openUrlWithCallback return true.
     */
    public static Pattern securityUrlPattern = Pattern.compile("^iqiyi-h5://mobile/h5_main_site/security\\?.*$");

    private TargetRouter() {}

    public static final TargetRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Handles bizId 1002. It copies three ids from the biz params into the extras of the recommend
     * feed list screen.
     */
    private void openRecommendFeedList(Context ctx, Target tgt){
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_ID", tgt.getBizParams().getContentId());
        bundle.putString("KEY_RECOMMEND_ID", tgt.getBizParams().getRecommendId());
        bundle.putString("KEY_RELATED_TYPE", tgt.getBizParams().getRelatedType());
        ActivityRouter.launchActivity(ctx, "/app/FT_ACTIVITY_RECOMMEND_FEED_LIST", bundle);
    }

    /**
     * Events that the handlers below raise. Which event a bizId triggers is set by each handler,
     * e.g. 10010 calls onCanceled, 10016 calls onFavorite and 10013 calls onShared.
     */
    public interface ActionCallback{
        void onHandled(Target tgt);
        void onCanceled();
        void onSaved(Target tgt);
        void onTargetSelected(Target tgt);
        void onValidated(Target tgt);
        void onParamError(Target tgt);
        void onShared(Target tgt);
        void onFavorite(Target tgt);
        void onCompleted(Target tgt);
        void onBack();
        void onDeleteAccountResult(boolean success);
        void onUrlRedirect(String url);
    }

    /**
     * With a null callback, every callback-driven handler skips its callback step.
     */
    public boolean dispatchTargetWithoutCallback(Context ctx, Target target){
        return dispatchTarget(ctx, target, null);
    }

    /**
     * Returns false only when the target or its bizId is null, or when bizId 6 fails to open its
     * URL. Every other path returns true, including unknown ids and targets sent to login.
     */
    public boolean dispatchTarget(Context ctx, Target target, ActionCallback callback){

        if (target == null || target.getBizId() == null) {
            return false;
        }

        int bizID = NumberUtils.parseInt(target.getBizId());
        LogUtils.DebugTick("bizID=" + bizID);

        // targets that need a logged-in user are re-dispatched after login
        if(handleLoginRequired(ctx, target)){
            return true;
        }

        switch (bizID){
            case 1:
            {
                openMainActivity(ctx, target);
                break;
            }
            case 2:
            {
                noOpM(ctx, target);
                break;
            }
            case 3:
            {
                noOpN(ctx, target);
                break;
            }
            case 4:
            {
                noOpO(ctx, target);
                break;
            }

            case 5:
            {
                openHomepageTab(ctx, target);
                break;
            }

            case 6:
            {
                // Case 6 is the only case whose own result becomes the return value.
                return openExternalUrl(ctx, target);
            }

            case 7:
            {
                openH5WithTitlebar(ctx, target);
                break;
            }

            case 8:
            {
                openH5WithoutTitlebar(ctx, target);
                break;
            }

            case 9:
            {
                openFlutterPage(ctx, target, callback);
                break;
            }

            case 1002:
            {
                openRecommendFeedList(ctx, target);
                break;
            }
            case 1004:
            {
                toggleCollection(ctx, target);
                break;
            }
            case 1008:
            {
                notifyTargetSelected(ctx, target, callback);
                break;
            }
            case 1009:
            {
                favoriteContent(ctx, target, callback);
                break;
            }

            case 1010:
            {
                openUserProfile(ctx, target, callback);
                break;
            }
            case 1011:
            {
                openUserPublished(ctx, target, callback);
                break;
            }

            // Id 10001 is accepted and does nothing.
            case 10001:
            {
                break;
            }
            case 10002:
            {
                notifyRefreshUrl(ctx, target, callback);
                break;
            }
            case 10003:
            {
                shareTarget(ctx, target, callback);
                break;
            }
            case 10004:
            {
                forwardToCallback(ctx, target, callback);
                break;
            }
            case 10005:
            {
                notifyCopied(target, callback);
                break;
            }
            case 10006:
            {
                notifyBack(ctx, target, callback);
                break;
            }

            case 10010:
            {
                notifyRefresh(ctx, target, callback);
                break;
            }
            case 10011:
            {
                copyText(ctx, target);
                break;
            }
            case 10012:
            {
                saveImage(ctx,target,callback);
                break;
            }
            case 10013:
            {
                validateParams(ctx, target, callback);
                break;
            }
            case 10014:
            {
                notifyParamError(ctx, target, callback);
                break;
            }

            case 10015:
            {
                saveLocalCart(ctx, target);
                break;
            }

            case 10016:
            {
                notifyCancel(ctx, target, callback);
                break;
            }

            case 10018:
            {
                showContentToast(ctx, target, callback);
                break;
            }

            case 10020:
            {
                shareMiniProgram(ctx, target, callback);
                break;
            }

            case 10021:
            {
                notifyHandled(ctx, target, callback);
                break;
            }

            case 20001:
            {
                postPackageId(ctx, target);
                break;
            }

            case 20002:
            {
                addTagAndNotify(ctx, target, callback);
                break;
            }

            case 20003:
            {
                clearRecentTags(ctx, target);
                break;
            }
            
            // Unknown ids are only logged and still produce true.
            default:{
                LogUtils.DebugTick("Unknown bizID=" + bizID);
            }
        }
        return true;
    }

    public boolean openUrlWithCallback(Activity context, String url, ActionCallback callback) {
        if (StringUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);
        boolean isActive = false;
        if (fourtryUrlPattern.matcher(uri.toString()).matches()) {
            isActive = true;
            handleTargetQuery(context, url, callback);
        } else if (securityUrlPattern.matcher(uri.toString()).matches()) {
            isActive = true;
            handleDeleteAccount(context, url, callback);
        } else {
            try {
                String scheme = uri.getScheme();
                // Schemes in webSchemes skip this block, so isActive stays false for them.
                if (uri != null && !TextUtils.isEmpty(uri.toString()) && !webSchemes.contains(scheme)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Passes this app's package name as the browser application id that Android
                    // defines for this extra.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    // Resolving first keeps startActivity from being called when no app can handle
                    // the URI.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        isActive = true;
                    } else {
                        // These two schemes count as handled even when no app resolves, so the
                        // method still reports the URL as consumed.
                        if ("weixin".equals(scheme)) {
                            isActive = true;
                        }
                        if ("alipays".equals(scheme)) {
                            isActive = true;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        if (isActive || securityUrlPattern.matcher(uri.toString()).matches())
            return true;
        else
            return false;
    }


    /**
     * Unlike openUrlWithCallback, this applies no pattern check. Any URL with a non-empty "target"
     * parameter is dispatched, without a callback.
     */
    public void openUrl(Context ctx, String url){

        handleTargetQuery(ctx, url, null);
    }

    /**
     * Handles bizId 10012. It shows a toast when the image URL is missing and, when a callback is
     * given, calls onParamError whatever the URL. Nothing is downloaded here.
     */
    public void saveImage(Context ctx, Target tgt, ActionCallback callback) {
        if (tgt == null || tgt.getBizParams() == null || StringUtils.isEmpty(tgt.getBizParams().getSaveimageurl()))
            ToastUtils.showText(ctx, "保存失败", 3000);

        if (callback != null) {
            callback.onParamError(tgt);
        }
    }

    /**
     * Handles bizId 10011. It copies the text to the clipboard and reports success or failure by
     * toast.
     */
    public void copyText(Context ctx, Target tgt){
        if (tgt == null || tgt.getBizParams() == null || StringUtils.isEmpty(tgt.getBizParams().getCopytext())) {
            ToastUtils.showText(ctx, "复制失败", 3000);
        } else {
            ClipboardUtils.copyText(ctx, tgt.getBizParams().getCopytext());
            ToastUtils.showText(ctx, "复制成功", 3000);
        }
    }

    /**
     * Handles bizId 10010 by calling onCanceled. The target is not read.
     */
    public void notifyRefresh(Context ctx, Target target, ActionCallback callback) {
        if (callback != null) {
            callback.onCanceled();
        }
    }

    /**
     * Handles bizId 10016 by passing the target to onFavorite.
     */
    private void notifyCancel(Context ctx, Target target, ActionCallback callback) {
        if (callback != null) {
            callback.onFavorite(target);
        }
    }

    /**
     * Handles bizId 10021. It calls onCompleted only when Target.isValidTargetBizParam accepts the
     * target.
     */
    public void notifyHandled(Context ctx, Target target, ActionCallback callback) {
        if (Target.isValidTargetBizParam(target) && callback != null) {
            callback.onCompleted(target);
        }
    }

    public void notifyBack(Context ctx, Target target, ActionCallback callback) {
        if (callback != null) {
            callback.onBack();
        }
    }

    /**
     * Handles bizId 10014. It shows a toast when the target or its params are null, then calls
     * onValidated in every case where a callback exists.
     */
    public void notifyParamError(Context ctx, Target target, ActionCallback callback) {
        if (target == null || target.getBizParams() == null) {
            ToastUtils.showText(ctx, "参数缺失", 3000);
        }
        if (callback != null) {
            callback.onValidated(target);
        }
    }

    /**
     * Handles bizId 10002 by passing refreshUrl to onUrlRedirect. The biz params are read only
     * when a callback is given.
     */
    public void notifyRefreshUrl(Context ctx, Target target, ActionCallback callback) {
        if (callback != null) {
            callback.onUrlRedirect(target.getBizParams().getRefreshUrl());
        }
    }

    /**
     * Handles bizId 1010 by opening the homepage for the uid. The callback is not used.
     */
    private void openUserProfile(Context ctx, Target tgt, ActionCallback callback) {
        if (Target.isValidTargetBizParam(tgt)) {
            ActivityNavigator.openUserHomepage(ctx, tgt.getBizParams().getUid());
        }
    }

    /**
     * Handles bizId 10013. It shows a toast when params are missing, then calls onShared whenever
     * a callback exists.
     */
    public void validateParams(Context ctx, Target target, ActionCallback callback) {
        if (target == null || target.getBizParams() == null) {
            ToastUtils.showText(ctx, "参数缺失", 3000);
        }
        if (callback != null) {
            callback.onShared(target);
        }
    }

    /**
     * Handles bizId 1011. It passes the uid under "key_rainbower_id" to the published-content
     * screen.
     */
    private void openUserPublished(Context ctx, Target tgt, ActionCallback callback) {
        if (Target.isValidTargetBizParam(tgt)) {
            String rid = tgt.getBizParams().getUid();
            Bundle args = new Bundle();
            args.putString("key_rainbower_id", rid);
            ActivityRouter.launchActivity(ctx, "/app/FT_ACTIVITY_USER_PUBLISHED_CONTENT", args);
        }
    }
    /**
     * Handles bizId 10004 by passing the target to onSaved.
     */
    private void forwardToCallback(Context ctx, Target tgt, ActionCallback callback) {
        if (callback != null) {
            callback.onSaved(tgt);
        }
    }

    /**
     * Handles bizId 1008. It calls onTargetSelected only for targets that pass
     * Target.isValidTargetBizParam.
     */
    private void notifyTargetSelected(Context ctx, Target tgt, ActionCallback callback) {
        if (Target.isValidTargetBizParam(tgt) && callback != null) {
            callback.onTargetSelected(tgt);
        }
    }

    /**
     * Handles bizId 1009 by opening the feed detail for contentId, with "" as the second argument.
     */
    private void favoriteContent(Context ctx, Target tgt, ActionCallback callback) {
        if (Target.isValidTargetBizParam(tgt)) {
            ActivityNavigator.openFeedDetail(ctx, tgt.getBizParams().getContentId(), "");
        }
    }

    /**
     * Handles bizId 10005 by calling onHandled. No copying happens here.
     */
    private void notifyCopied(Target tgt, ActionCallback callback) {
        if (callback != null) {
            callback.onHandled(tgt);
        }
    }

    /**
     * Handles bizId 1004. A collectionType of "2" maps to 0; any other value, including null, maps
     * to 1. For example, "1" opens the favorites of the current user id with 1.
     */
    private void toggleCollection(Context context, Target tgt) {
        if (Target.isValidTargetBizParam(tgt)) {
            boolean shouldCollect = !"2".equals(tgt.getBizParams().getCollectionType());
            ActivityNavigator.openFavorites(context, UserInfoGetter.getInstance().getUserId(), shouldCollect?1:0);
        }
    }

    /**
     * Ids 2, 3 and 4 route to these three empty methods, so they return true with no effect.
     */
    private void noOpM(Context ctx, Target target) {
        //do nothing
    }

    private void noOpN(Context ctx, Target target) {
        //do nothing
    }

    private void noOpO(Context ctx, Target target) {
        //do nothing
    }

    /**
     * Handles bizId 1. It launches the main activity and ignores the target.
     */
    private void openMainActivity(Context ctx, Target target) {
        ActivityRouter.launchActivity(ctx, "/app/ACTIVITY_MAIN");
    }

    /**
     * Handles bizId 5. The tab id goes both as an int extra and as the string path, e.g. tabid 3
     * becomes path "3". The anchor rides along.
     */
    private void openHomepageTab(Context ctx, Target target) {
        if (target.getBizParams() != null) {
            int tabid = target.getBizParams().getTabid();
            Bundle args = new Bundle();
            args.putInt("KEY_HOMEPAGE_TABID", tabid);
            args.putString("KEY_HOMEPAGE_ANCHOR", target.getBizParams().getAnchor());
            ActivityNavigator.openMainWithPath(ctx, tabid + "", args);
        }
    }

    /**
     * Handles bizId 6. The result comes from openUri alone. The check on the installed package
     * only shows a toast and does not change the returned value.
     */
    private boolean openExternalUrl(Context ctx, Target target) {
        if (target.getBizParams() != null && !StringUtils.isEmpty(target.getBizParams().getUrl())) {
            LogUtils.DebugTick("url=" + target.getBizParams().getUrl());
            boolean result = openUri(ctx, Uri.parse(target.getBizParams().getUrl()));
            String app = target.getBizParams().getPackageName();
            if (!TextUtils.isEmpty(app) && !AppUtils.isAppInstalled(ctx, app))
                ToastUtils.showText(ctx, "未安装该应用");
            return result;
        }
        return false;
    }

    /**
     * Handles bizId 7. It differs from openH5WithoutTitlebar only in hasTitlebar=true. The URL
     * goes both as an extra and as a launch argument.
     */
    private void openH5WithTitlebar(Context ctx, Target target) {
        if (target.getBizParams() != null && !StringUtils.isEmpty(target.getBizParams().getUrl())) {
            LogUtils.DebugTick("url=" + target.getBizParams().getUrl());
            Bundle args = new Bundle();
            args.putBoolean("hasTitlebar", true);
            args.putString("url", target.getBizParams().getUrl());
            args.putBoolean("H5_BGTRANSPARENT", target.getBizParams().isBgtransparent());
            args.putBoolean("statusBarStyleWhite", target.getBizParams().isStatusBarStyleWhite());
            ActivityRouter.launchActivity(ctx, "/app/ACTIVITY_H5", target.getBizParams().getUrl(), args);
        }
    }

    /**
     * Handles bizId 8. It builds the same extras as bizId 7, with hasTitlebar=false.
     */
    private void openH5WithoutTitlebar(Context ctx, Target target) {
        if (target.getBizParams() == null) {
            return;
        }

        String link = target.getBizParams().getUrl();
        if (!StringUtils.isEmpty(link)) {
            LogUtils.DebugTick("url=" + link);
            Bundle args = new Bundle();
            args.putBoolean("hasTitlebar", false);
            args.putString("url", link);
            args.putBoolean("H5_BGTRANSPARENT", target.getBizParams().isBgtransparent());
            args.putBoolean("statusBarStyleWhite", target.getBizParams().isStatusBarStyleWhite());
            ActivityRouter.launchActivity(ctx, "/app/ACTIVITY_H5", link, args);
        }
    }

    /**
     * Handles bizId 9. pageParams is copied into a nested Bundle only when it is non-empty. A
     * halfScreen value of "1" picks the half-screen route; any other value, or null, picks the
     * full-screen route.
     */
    private void openFlutterPage(Context context, Target target, ActionCallback callback) {
        if (!Target.isValidTargetBizParam(target)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("pageName", target.getBizParams().getPageName());
        HashMap<String, String> params = target.getBizParams().getPageParams();

        if (params != null && !params.isEmpty()) {
            Bundle pageparams = new Bundle();
            for (Map.Entry<String, String> pair : params.entrySet()) {
                pageparams.putString(pair.getKey(), pair.getValue());
            }
            args.putBundle("pageParams", pageparams);
        }


        if ("1".equals(target.getBizParams().getHalfScreen())) {
            ActivityRouter.launchActivity(context,
                    "/app/ACTIVITY_HALF_SCREEN_FLUTTER",
                    args);
        } else {
            ActivityRouter.launchActivity(context,
                    "/app/ACTIVITY_FLUTTER",
                    args);
        }
    }

    /**
     * Handles bizId 10015. It hands the SKU list and cover URL to LocalCartManager.mergeLocalCart,
     * which does the merging.
     */
    public void saveLocalCart(Context ctx, Target target){
        List<LocalCartSku> skus = target.getBizParams().getLocalSkus();
        String bg_url = target.getBizParams().getCover();
        LocalCartManager.getInstance().mergeLocalCart(skus, bg_url);
    }

    /**
     * Handles bizId 10020. The fields map as shown: path goes as the page URL, imageUrl as the
     * icon, webpageUrl as the image, and the launcher icon as a resource. The callback is not
     * used.
     */
    private void shareMiniProgram(Context ctx, Target target, ActionCallback callback) {
        if (Target.isValidTargetBizParam(target)) {
            String title = target.getBizParams().getTitle();
            String content = target.getBizParams().getDescription();
            String url = target.getBizParams().getPath();
            String iconurl = target.getBizParams().getImageUrl();
            String imageUrl = target.getBizParams().getWebpageUrl();
            new WXShareUtil(ctx).shareMiniProgramToWx(title, content, url, iconurl, imageUrl, R.mipmap.ic_launcher);
        }
    }

    /**
     * Handles bizId 10003. The callback is not used, so no share event is reported here.
     */
    public void shareTarget(Context ctx, Target target, ActionCallback callback) {
        showShareDialog(ctx, target);
    }

    private static class InstanceHolder {
        private static final TargetRouter INSTANCE = new TargetRouter();
    }

    /**
     * getQueryParameter decodes the percent-encoded "target" value before Gson parses it as JSON.
     * A parse or dispatch exception is caught and printed. The boolean from dispatchTarget is
     * dropped.
     */
    private void handleTargetQuery(Context ctx, String queryUrl, ActionCallback actionCallback) {
        if (ctx == null || StringUtils.isEmpty(queryUrl)) {
            return;
        }

        try {
            Uri uri = Uri.parse(queryUrl);
            String target = uri.getQueryParameter("target");
            if (!StringUtils.isEmpty(target)) {
                LogUtils.DebugTick("decode target=" + target);
                Gson gson = new Gson();
                Target tgt = gson.fromJson(target, Target.class);
                dispatchTarget(ctx, tgt, actionCallback);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the target or its params are null, so no dialog appears for such targets.
     */
    private void showShareDialog(Context ctx, Target target) {
        if (target == null || target.getBizParams() == null)
            return;

        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.title = target.getBizParams().getTitle();
        shareInfo.discription = target.getBizParams().getDescription();

        shareInfo.url = target.getBizParams().getUrl();
        shareInfo.thumbUrl = target.getBizParams().getImage();
        shareInfo.contentId = target.getBizParams().getContentId();
        shareInfo.webotitle = target.getBizParams().getWeibotitle();
        LogUtils.DebugTick("title=" + shareInfo.title + "\ndisc=" + shareInfo.discription + "\nurl=" + shareInfo.url +
                "\nthumburl=" + shareInfo.thumbUrl + "\ncontentid=" + shareInfo.contentId + "\nweibotile=" + shareInfo.webotitle);

        // The visibility of share item 6 comes from showCopy in the biz params.
        new ShareDialog.Builder(ctx).showItem(6, target.getBizParams().getShowCopy())
                .justShowShareItems()
                .setOnItemClickListener((shareDialog, position) -> {
                    // Position 8 opens the report screen and returns true. Its cast requires ctx
                    // to be an Activity.
                    if (position == 8) {
                        ActivityNavigator.openReport(
                                (Activity) ctx,
                                target.getBizParams().getContentId(),
                                target.getBizParams().isTipoffLiveVideo());

                        return true;
                    }

                    // Positions 0 to 3 only send a click pingback, each with its own event name.
                    if (position == 0) {
                        PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage,
                                "fourtry_faxian_xiangguan_sharelist",
                                "fourtry_faxian_xiangguan_sharelist_wxfriend");
                    }

                    if (position == 1) {
                        PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage,
                                "fourtry_faxian_xiangguan_sharelist",
                                "fourtry_faxian_xiangguan_sharelist_wxmoment");
                    }

                    if (position == 2) {
                        PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage,
                                "fourtry_faxian_xiangguan_sharelist",
                                "fourtry_faxian_xiangguan_sharelist_qq");
                    }
                    if (position == 3) {
                        PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage,
                                "fourtry_faxian_xiangguan_sharelist",
                                "fourtry_faxian_xiangguan_sharelist_qqzone");
                    }
                    // Every position other than 8 returns false, whether or not it sent a
                    // pingback.
                    return false;
                })
                .setShareInfo(shareInfo)
                .show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. Only
     * ActivityNotFoundException is caught, and it yields false.
     */
    private boolean openUri(Context ctx, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles bizId 20001. It broadcasts the package id under EVENT_ID_SEND_PACKAGE_ID only when
     * the id is non-empty.
     */
    private void postPackageId(Context ctx, Target target) {
        if (target.getBizParams() != null && !StringUtils.isEmpty(target.getBizParams().getPackageId())) {
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SEND_PACKAGE_ID, target.getBizParams().getPackageId());
        }
    }

    /**
     * Handles bizId 10018 by showing the target's content text as a toast.
     */
    private void showContentToast(Context ctx, Target target, ActionCallback callback) {
        if (Target.isValidTargetBizParam(target)) {
            ToastUtils.showText(ctx, target.getBizParams().getContent());
        }
    }

    /**
     * Handles bizId 20002. It builds a TagInfoBean from the tag id, title and icon, with the other
     * fields set to null, zero or the literal flags, and broadcasts it. onHandled is called even
     * when no tag was posted.
     */
    private void addTagAndNotify(Context ctx, Target target, ActionCallback callback) {
        if (target.getBizParams() != null && !StringUtils.isEmpty(target.getBizParams().getTagId())) {
            TagInfoBean tag = new TagInfoBean(target.getBizParams().getTagId(), null, null,
                    target.getBizParams().getTagTitle(),null, target.getBizParams().getTagIcon(),
                    0, 0, 0f, 0f,
                    false, true);

            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_ADD_TAG_ID, tag);
        }

        if (callback != null) {
            callback.onHandled(target);
        }
    }

    /**
     * Handles bizId 20003 by storing an empty string as the recent tag ids.
     */
    private void clearRecentTags(Context ctx, Target target) {
        PrefSettings.INSTANCE.setRECENTLY_USED_TAG_IDS("");
    }

    /**
     * Schemes that openUrlWithCallback never passes to another app. The list is static and
     * mutable, so additions affect every caller.
     */
    protected static List<String> webSchemes = new ArrayList<>();

    static {
        webSchemes.add("http");
        webSchemes.add("https");
        webSchemes.add("about");
        webSchemes.add("javascript");
    }

    /**
     * A deleteAccountSuccess value of "1" reports true; a missing or any other value reports
     * false.
     */
    private  void  handleDeleteAccount(Context context, String queryUrl, ActionCallback actionCallback){
        Uri uri = Uri.parse(queryUrl);
        String deleteAccountSuccess = uri.getQueryParameter("deleteAccountSuccess");
        if (actionCallback != null) {
            boolean result = "1".equals(deleteAccountSuccess);
            actionCallback.onDeleteAccountResult(result);
        }
    }

    /**
     * Returns true only when the target needs login and no user is logged in. In that case it
     * registers a listener and opens the SMS login screen.
     */
    private boolean handleLoginRequired(Context ctx, Target target) {
        if (target == null || target.getBizParams() == null || !target.getBizParams().isNeedLogin()) {
            return false;
        }
        if (UserInfoGetter.getInstance().hasLogin()) {
            return false;
        }

        LoginInit.setLoginListener(new LoginInit.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // Clears needLogin and unregisters the listener before dispatching again. The new
                // dispatch passes no callback, so callback-driven handlers skip their callback on
                // that pass.
                target.getBizParams().setNeedLogin("0");
                LoginInit.setLoginListener(null);
                dispatchTargetWithoutCallback(ctx, target);
            }
        });
        ActivityRouter.launchSmsLoginActivity(ctx);
        return true;
    }

}
