/*
 * Shows a pop-up of share and action items, sends each tap either to a caller-supplied listener or
 * to built-in handling, and drives the WeChat, QQ/Qzone and Weibo share helpers. Builder fills in
 * the dialog's share data, download URL and listener before showing it, and create refuses to
 * return a dialog that has no listener. onStart lazily creates the three share helpers and
 * registers the WeChat one, and onStop unregisters it, so the share paths rely on onStart having
 * run. Share results come back through callbacks that dismiss the dialog. ShareTarget
 * double-encodes an image URL and a target object, as JSON, for use as URL query values.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.mall.common.base.BasePopUpDialog;
import com.iqiyi.mall.common.util.AppInstallChecker;
import com.iqiyi.mall.common.util.ClipboardUtils;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.share.qq.QQShareUtil;
import com.iqiyi.mall.share.sina.WeiboUtil;
import com.iqiyi.mall.share.wx.OnResponseListener;
import com.iqiyi.mall.share.wx.WXShareUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.net.URLEncoder;

public class ShareDialog extends BasePopUpDialog implements View.OnClickListener {
    /**
     * Item codes passed to OnItemClickListener.onItemClick and to showItem; codes 0 to 4 also pick
     * the branch taken in shareItem.
     */
    public static final int ITEM_WECHAT = 0;
    public static final int ITEM_FRIENDS = 1;
    public static final int ITEM_QQ = 2;
    public static final int ITEM_QQZone = 3;
    public static final int ITEM_SINA = 4;
    public static final int ITEM_DOWNLOAD = 5;
    public static final int ITEM_COPY_URL = 6;
    public static final int ITEM_ORI = 7;
    public static final int ITEM_REPORT = 8;
    public static final int ITEM_EDITE_USER_INFO = 9;
    public static final int ITEM_DELETE = 10;
    public static final String ZY_SHARE_URL = "http://shop.example/zhanyan/zyShareIndex?target=%1$s&imgurl=%2$s";
    /**
     * Data for link shares and copy-URL; when null, shareItem returns at once and the copy-URL tap
     * copies nothing.
     */
    protected ShareInfo shareInfo;
    protected String downloadUrl;
    private TextView mShareWechatTv;
    private TextView mShareFriendsTv;
    private TextView mShareQQTv;
    private TextView mShareQQZoneTv;
    private TextView mShareSinaTv;
    private TextView mCopyUrlTv;
    private TextView mDownloadTv;
    private TextView mCancelTv;
    private TextView mViewOriTv;
    private TextView mReportTv;
    private TextView mDeleteTv;
    private TextView mEditUserInfoTv;
    private HorizontalScrollView mContainerHsv;
    /**
     * Required: create throws without it, and onClick calls it without a null check.
     */
    private OnItemClickListener mListener;

    /**
     * Created in onStart; isWxInstalled and shareItem use these without null checks, so they need
     * onStart to have run first.
     */
    private WXShareUtil wxShareUtil;
    private QQShareUtil qqShareUtil;
    private WeiboUtil weiboUtil;

    private ShareDialog(Context context) {
        super(context);
    }

    /**
     * Routes all twelve text views to onClick; the fields are assigned in initView, so that must
     * run before this.
     */
    public void addListener() {
        mShareWechatTv.setOnClickListener(this);
        mShareFriendsTv.setOnClickListener(this);
        mShareQQTv.setOnClickListener(this);
        mShareQQZoneTv.setOnClickListener(this);
        mShareSinaTv.setOnClickListener(this);
        mCopyUrlTv.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mViewOriTv.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mEditUserInfoTv.setOnClickListener(this);
    }

    /**
     * Forwards a Weibo result intent to the helper; does nothing if onStart has not yet created
     * it.
     */
    public void doWeboShareResult(Intent data, WbShareCallback callback) {
        if (weiboUtil != null) {
            weiboUtil.doResultIntent(data, callback);
        }
    }

    /**
     * Saves only an image already in Fresco's bitmap cache and never downloads it. An empty URL
     * returns with no toast, while a missing cache path shows the failure toast.
     */
    protected void downloadUrl() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        String savedPath = FrescoUtil.getBitmapCachePath(downloadUrl);
        boolean saveStatus = false;
        if (!TextUtils.isEmpty(savedPath)) {
            saveStatus = ImageUtils.saveToAlbum(mContext, savedPath);
        }
        ToastUtils.showText(mContext, saveStatus ? "图片已保存" : "保存失败");
    }

    @Override
    public void initView(View contentView) {
        mShareWechatTv = contentView.findViewById(R.id.tv_wechat);
        mShareFriendsTv = contentView.findViewById(R.id.tv_friends);
        mShareQQTv = contentView.findViewById(R.id.tv_qq);
        mShareQQZoneTv = contentView.findViewById(R.id.tv_qqzone);
        mShareSinaTv = contentView.findViewById(R.id.tv_wb);
        mShareSinaTv.setVisibility(View.GONE);
        mCopyUrlTv = contentView.findViewById(R.id.tv_copy_url);
        mDownloadTv = contentView.findViewById(R.id.tv_download);
        // The cancel id comes from the com.iqiyi.rainbow resource class, the same one the cancel
        // case in onClick matches.
        mCancelTv = contentView.findViewById(com.iqiyi.rainbow.R.id.tv_cancel);
        mViewOriTv = contentView.findViewById(R.id.tv_view_ori_image);
        mContainerHsv = contentView.findViewById(R.id.hsv_container);
        mReportTv = contentView.findViewById(R.id.tv_report);
        mDeleteTv = contentView.findViewById(R.id.tv_delete);
        mEditUserInfoTv = contentView.findViewById(R.id.tv_edit_user_info);

        mDownloadTv.setVisibility(View.GONE);
        mViewOriTv.setVisibility(View.GONE);
    }

    /**
     * Relies on wxShareUtil from onStart and shows a toast when WeChat is missing, so callers only
     * need the boolean.
     */
    public boolean isWxInstalled() {
        boolean isInstalled = wxShareUtil.isWXInstalled();
        if (!isInstalled) {
            ToastUtils.showText(getContext(), "应用未安装");
        }
        return isInstalled;
    }

    /**
     * Hides the horizontal scroll container; which items sit inside it is decided by the layout.
     */
    public void justShowShareItems() {
        mContainerHsv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Becomes true only for the four WeChat/QQ items, and only when the matching app is
        // installed.
        boolean onItemRes = false;
        // The values 0 to 3 assigned below equal ITEM_WECHAT through ITEM_QQZone, so they can go
        // straight to the listener and to shareItem.
        int shareType = -1;
        switch (v.getId()) {
            case com.iqiyi.rainbow.R.id.tv_cancel:
                break;
            case R.id.tv_report:
                mListener.onItemClick(this, ITEM_REPORT);
                break;
            case R.id.tv_delete:
                mListener.onItemClick(this, ITEM_DELETE);
                break;
            case R.id.tv_edit_user_info:
                mListener.onItemClick(this, ITEM_EDITE_USER_INFO);
                break;
            case R.id.tv_wechat:
                onItemRes = isWxInstalled();
                shareType = 0;
                break;
            case R.id.tv_friends:
                onItemRes = isWxInstalled();
                shareType = 1;
                break;
            case R.id.tv_qq:
                onItemRes = AppInstallChecker.isQQClientAvailable(mContext);
                shareType = 2;
                break;
            case R.id.tv_qqzone:
                onItemRes = AppInstallChecker.isQQClientAvailable(mContext);
                shareType = 3;
                break;
            case R.id.tv_wb:
                // Weibo is handled inline and onItemRes stays false, so the dialog is dismissed
                // right after the share starts, unlike the other share items.
                if (AppInstallChecker.isSinaInstalled(mContext)) {
                    if (!mListener.onItemClick(this, ITEM_SINA)) {
                        shareItem(ITEM_SINA);
                    }
                }
                break;
            case R.id.tv_copy_url:
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.url)) {
                    ClipboardUtils.copyText(mContext, shareInfo.url);
                    ToastUtils.showText(mContext, R.string.url_already_copyed);
                }
                break;
            case R.id.tv_download:
                // A listener returning true replaces the default save to the album.
                if (!mListener.onItemClick(this, ITEM_DOWNLOAD)) {
                    downloadUrl();
                }
                break;
            case R.id.tv_view_ori_image:
                mListener.onItemClick(this, ITEM_ORI);
                break;
            default:
                break;
        }
        // With the app installed this returns without dismissing, because the listener or the
        // share callbacks close the dialog. With the app missing, control falls through to
        // dismiss.
        if (onItemRes) {
            if (mListener.onItemClick(this, shareType)) {
                return;
            }
            shareItem(shareType);
            return;
        }
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (wxShareUtil == null) {
            wxShareUtil = new WXShareUtil(mContext);
        }
        wxShareUtil.register();
        wxShareUtil.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                callFinishShare();
                ShareDialog.this.dismiss();
            }

            @Override
            public void onCancel() {
                ShareDialog.this.dismiss();
            }

            @Override
            public void onFail(String msg) {
                ShareDialog.this.dismiss();
            }
        });
        if (qqShareUtil == null) {
            qqShareUtil = new QQShareUtil(mContext);
        }
        if (weiboUtil == null) {
            weiboUtil = new WeiboUtil(mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wxShareUtil != null) {
            wxShareUtil.unregister();
        }
    }

    public int providerLayoutId() {
        return R.layout.dialog_content_share;
    }

    /**
     * Takes effect only once onStart has created the helper, and the next onStart replaces it
     * again.
     */
    public void setWXOnResponseListener(OnResponseListener listener) {
        if (wxShareUtil != null) {
            wxShareUtil.setListener(listener);
        }
    }

    /**
     * Does nothing until onStart has created the helper; scene uses the same codes that shareItem
     * passes.
     */
    public void shareImageToWx(Bitmap bit, String title, String description, int scene) {
        if (wxShareUtil != null) {
            wxShareUtil.shareImageToWx(bit, title, description, scene);
        }
    }

    public void shareImageToWx(String imgPath, Bitmap bit, String title, String description, int scene) {
        if (wxShareUtil != null) {
            wxShareUtil.shareImageToWx(imgPath, bit, title, description, scene);
        }
    }

    /**
     * Does nothing until onStart has created the Weibo helper.
     */
    public void shareImgToWebo(Bitmap bitmap) {
        if (weiboUtil != null) {
            weiboUtil.shareImg(bitmap);
        }
    }

    /**
     * Builds a link share from shareInfo, using a fallback title when the title is empty. A cached
     * thumbnail is sent as a bitmap if there is one; otherwise the thumbnail URL and the launcher
     * icon resource id are sent. Codes outside 0 to 4 match no case and do nothing.
     */
    protected void shareItem(int i) {
        if (shareInfo == null) {
            return;
        }
        String shareTitle = shareInfo.title;
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "来自FOURTRY的潮流分享";
        }
        String shareContent = shareInfo.discription;
        String targetUrl = shareInfo.url;
        String thumbUrl = shareInfo.thumbUrl;
        Bitmap bit = null;
        // The thumbnail is read only from the Fresco cache and scaled to 100x100, so a thumbnail
        // that is not cached yet means bit stays null.
        Bitmap thumbBitmapForShare = FrescoUtil.getBitmapFromCache(shareInfo.thumbUrl);
        if (thumbBitmapForShare != null) {
            bit = ImageUtils.scaleBitmap(thumbBitmapForShare, 100, 100);
        }
        switch (i) {
            case ITEM_WECHAT:
                // scene 0: WeChat chat session
                if (bit != null) {
                    wxShareUtil.shareUrl(shareTitle, shareContent, targetUrl, bit, 0);
                } else {
                    wxShareUtil.shareUrl(shareTitle, shareContent, targetUrl, thumbUrl, 0, R.mipmap.ic_launcher);
                }
                break;
            case ITEM_FRIENDS:
                // scene 1: WeChat moments timeline
                if (bit != null) {
                    wxShareUtil.shareUrl(shareTitle, shareContent, targetUrl, bit, 1);
                } else {
                    wxShareUtil.shareUrl(shareTitle, shareContent, targetUrl, thumbUrl, 1, R.mipmap.ic_launcher);
                }
                break;
            case ITEM_QQ:
                // QQ and Qzone take the thumbnail URL directly; each callback dismisses, and only
                // onComplete also calls callFinishShare.
                qqShareUtil.shareUrlToQQ(shareTitle, shareContent, targetUrl, shareInfo.thumbUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        callFinishShare();
                        ShareDialog.this.dismiss();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ShareDialog.this.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        ShareDialog.this.dismiss();
                    }
                });
                break;
            case ITEM_QQZone:
                qqShareUtil.shareUrlToQQZone(shareTitle, shareContent, targetUrl, shareInfo.thumbUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        callFinishShare();
                        ShareDialog.this.dismiss();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ShareDialog.this.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        ShareDialog.this.dismiss();
                    }
                });
                break;
            case ITEM_SINA:
                // The text is webotitle, or the title when webotitle is empty, then a space and
                // the link. For example, title "Hi" with url "u" gives "Hi u".
                String finalWeboContent = shareTitle + " ";
                if (!StringUtils.isEmpty(shareInfo.webotitle)) {
                    finalWeboContent = shareInfo.webotitle + " ";
                }
                finalWeboContent = finalWeboContent + targetUrl;
                // Falls back to the URL form when there is no cached original, the original is
                // recycled, or scaling produced nothing.
                if (thumbBitmapForShare == null ||
                        thumbBitmapForShare.isRecycled() ||
                        bit == null) {
                    weiboUtil.shareUrl(finalWeboContent, shareContent, targetUrl, shareInfo.thumbUrl, R.mipmap.ic_launcher);
                } else {
                    weiboUtil.shareUrl(finalWeboContent, shareContent, targetUrl, thumbBitmapForShare, bit);
                }
                // Called right after the share is handed to Weibo, since no result callback is
                // passed here.
                callFinishShare();
                break;
        }
    }

    /**
     * Does nothing if onStart has not yet created the QQ helper.
     */
    public void shareLocalImgToQQ(String filePath, String filename, String description, IUiListener listener) {
        if (qqShareUtil != null) {
            qqShareUtil.shareLocalImgToQQ(filePath, filename, description, listener);
        }
    }

    public void shareLocalImgToQQZone(String filePath, String filename, String description, IUiListener listener) {
        if (qqShareUtil != null) {
            qqShareUtil.shareLocalImgToQQZone(filePath, filename, description, listener);
        }
    }

    /**
     * Handles only the six non-share codes; any other code, such as ITEM_WECHAT, leaves every view
     * unchanged.
     */
    public void showItem(int type, boolean show) {
        View v = null;
        switch (type) {
            case ITEM_COPY_URL:
                v = mCopyUrlTv;
                break;
            case ITEM_EDITE_USER_INFO:
                v = mEditUserInfoTv;
                break;
            case ITEM_DELETE:
                v = mDeleteTv;
                break;
            case ITEM_DOWNLOAD:
                v = mDownloadTv;
                break;
            case ITEM_ORI:
                v = mViewOriTv;
                break;
            case ITEM_REPORT:
                v = mReportTv;
                break;
        }
        if (v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void callFinishShare() {
    }

    /**
     * For the four WeChat/QQ items, returning true leaves the dialog open for the caller to close.
     * For report, delete, edit and original-image, the result is ignored and the dialog is
     * dismissed.
     */
    public interface OnItemClickListener {
        /**
         * @param which 分享选项
         * @return boolean true, 拦截默认操作，即自定义操作
         */
        boolean onItemClick(ShareDialog dialog, int which);
    }

    /**
     * Makes the dialog in its constructor, and each setter writes straight into it, so create and
     * show always return that same instance.
     */
    public static class Builder {
        private final ShareDialog dialog;

        public Builder(Context context) {
            dialog = new ShareDialog(context);
        }

        /**
         * Fails fast when no listener is set, because onClick calls the listener without a null
         * check.
         */
        public ShareDialog create() {
            if (dialog.mListener == null) {
                throw new RuntimeException("mListener == null");
            }
            return dialog;
        }

        public Builder justShowShareItems() {
            dialog.justShowShareItems();
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            dialog.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            dialog.mListener = listener;
            return this;
        }

        public Builder setShareInfo(ShareInfo shareInfo) {
            dialog.shareInfo = shareInfo;
            return this;
        }

        public ShareDialog show() {
            ShareDialog shareDialog = create();
            shareDialog.show();
            return shareDialog;
        }

        public Builder showItem(int type, boolean show) {
            dialog.showItem(type, show);
            return this;
        }
    }

    /**
     * Read by shareItem and the copy-URL tap; webotitle is used only for the Weibo text.
     */
    public static class ShareInfo implements Serializable {
        public String contentId;
        public String discription;
        public String thumbUrl;
        public String title;
        public String url;
        public String webotitle;
    }

    public static class ShareTarget implements Serializable {
        public String imgurl;
        public Target target;

        public ShareTarget(String imgurl, Target target) {
            this.imgurl = imgurl;
            this.target = target;
        }

        /**
         * Encodes twice, so "/" becomes "%2F" and then "%252F". A null imgurl makes encode throw,
         * and the catch then returns an empty string.
         */
        public String toEncoderImgUrlValue() {
            String encoderValue = "";
            try {
                encoderValue = URLEncoder.encode(imgurl, "utf-8");
                encoderValue = URLEncoder.encode(encoderValue, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return encoderValue;
        }

        /**
         * Serializes target with Gson and then encodes the JSON twice, in the same way as the
         * image URL; on an exception it returns whatever was encoded so far, or an empty string.
         */
        public String toEncoderTargetJson() {
            String encoderValue = "";
            try {
                encoderValue = URLEncoder.encode(new Gson().toJson(target), "utf-8");
                encoderValue = URLEncoder.encode(encoderValue, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return encoderValue;
        }
    }
}
