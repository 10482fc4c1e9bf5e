/*
 * Wraps the Weibo SDK for one Activity. The constructor installs the SDK and creates the SSO and
 * share handlers that the other instance methods use. The share methods build a WeiboMultiMessage
 * from text and an optional image, shrinking images above 2 MiB with scaleLargeImage, and pass it
 * to the share handler. The URL-based variant first downloads the image on a worker thread through
 * WXShareUtil.getImageStream. Share results reach a callback only when the host passes the
 * returned Intent to doResultIntent, and authorize runs through the same SsoHandler that
 * getSsoHandler exposes.
 */
package com.iqiyi.mall.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.share.wx.WXShareUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

public class WeiboUtil {

    /**
     * Both handlers are created once in the constructor and bound to the Activity passed there;
     * the null checks in the methods below guard against them being absent.
     */
    protected WbShareHandler mShareHandler;
    protected SsoHandler mSsoHandler;
    /**
     * Used to load resource bitmaps, such as the default app icon and the fallback iconId, while
     * building messages.
     */
    protected Context context;

    private static final String APP_ID = "YOUR_WEIBO_APP_KEY";

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * The context must be an Activity, because both handlers are built with a cast to Activity and
     * any other Context throws ClassCastException. WbSdk.install runs first so the SDK is
     * configured before the handlers are created.
     */
    public WeiboUtil(Context context) {
        WbSdk.install(context, new AuthInfo(context, APP_ID, REDIRECT_URL, ""));
        mSsoHandler = new SsoHandler((Activity) context);
        mShareHandler = new WbShareHandler((Activity) context);
        mShareHandler.registerApp();

        LogUtil.enableLog();
        this.context = context;
    }

    /**
     * Builds a plain text object: content becomes the body text, title the title and url the
     * action link.
     */
    private TextObject getTextObj(String title, String content, String url) {
        TextObject textObject = new TextObject();
        textObject.text = content;
        textObject.title = title;
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * Builds a webpage card from the title, description and link; the thumbnail is optional.
     */
    private WebpageObject getWebpageObj(String title, String desc, String url, Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call gives every webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        // 设置缩略图，没有时使用默认应用图标
        mediaObject.setThumbImage(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), android.R.mipmap.sym_def_app_icon) : bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * 打开微博客户端中该uid对应的用户profile页
     *
     * @param activity
     * @param uid
     */
    public static void openUserInfoPage(Activity activity, String uid) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        String url = "sinaweibo://userinfo?uid=" + uid;
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Starts Weibo authorization through the SSO handler, and the listener receives the outcome;
     * nothing happens if the handler is null.
     */
    public void authorize(WbAuthListener authListener) {
        if (mSsoHandler != null) {
            mSsoHandler.authorize(authListener);
        }
    }

    /**
     * The host must forward the Intent it receives after a share, so the share handler can parse
     * it and call back mShareListener.
     */
    public void doResultIntent(Intent data, WbShareCallback mShareListener) {
        // 分享结果回调
        if (mShareHandler != null) {
            mShareHandler.doResultIntent(data, mShareListener);
        }
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    /**
     * 根据大小等比压缩图片
     *
     * @param bitmap
     * @return
     */
    public Bitmap scaleLargeImage(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Images above 2 MiB (2,097,152 bytes) have both sides divided by sqrt(bytes/limit), which
        // divides the pixel count by the byte ratio. For example, a 4000x3000 ARGB_8888 bitmap is
        // 48,000,000 bytes, so rate = sqrt(22.89) ≈ 4.78, giving 836x627 = 2,096,688 bytes, just
        // under the limit. Smaller bitmaps are returned as the same object.
        if (bitmap.getByteCount() > 2097152) {
            double rate = Math.sqrt((double) bitmap.getByteCount() * 1.0 / 2097152);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((double) bitmap.getWidth() / rate), (int) ((double) bitmap.getHeight() / rate), true);
        }
        return bitmap;
    }

    /**
     * 分享图片
     */
    public void shareImg(Bitmap bitmap) {
        // Sends the bitmap as it is, without the 2 MiB scaling that shareUrl applies; a null
        // bitmap or a null handler makes the call do nothing.
        if (mShareHandler == null || bitmap == null) return;
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;
        mShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 分享网页
     */
    public void shareUrl(String title, String desc, String url, Bitmap imageBitmap, Bitmap thumbBitmap) {
        if (mShareHandler == null) return;
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A recycled bitmap is skipped, so the message then carries only the text object.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap = scaleLargeImage(imageBitmap);
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(imageBitmap);

            weiboMessage.imageObject = imageObject;
        }
        // The title goes into text, url becomes the action link and desc the description.
        TextObject textObject = new TextObject();
        textObject.text = title;
        textObject.actionUrl = url;
        textObject.description = desc;
        weiboMessage.textObject = textObject;
        // 发送请求消息到微博，唤起微博分享界面
        mShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 分享网页
     */
    public void shareUrl(String title, String desc, String url, String image, int iconId) {
        if (mShareHandler == null) return;

        // Single-element arrays let the anonymous Runnable assign these bitmaps, because it can
        // only capture effectively final locals.
        Bitmap[] cover = new Bitmap[1];
        Bitmap[] thumbBmp = new Bitmap[1];
        // Download, decoding and sending all run on a new thread because Android forbids network
        // access on the main thread, so this method returns before the share is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = WXShareUtil.getImageStream(image);
                    // A null stream means the server did not answer 200, so the iconId resource is
                    // used as the image instead.
                    if (inputStream == null) {
                        cover[0] = BitmapFactory.decodeResource(context.getResources(), iconId);
                        thumbBmp[0] = cover[0];
                    } else {
                        cover[0] = BitmapFactory.decodeStream(inputStream);

                        thumbBmp[0] = ImageUtils.scaleBitmap(cover[0], 100, 100);
                    }
                    // 1. 初始化微博的分享消息
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    if (cover[0] != null && !cover[0].isRecycled()) {
                        // The same 2 MiB limit applies here; under the limit, imageBitmap is
                        // cover[0] itself.
                        Bitmap imageBitmap = scaleLargeImage(cover[0]);
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageObject(imageBitmap);
                        weiboMessage.imageObject = imageObject;
                    }
                    TextObject textObject = new TextObject();
                    textObject.text = title;
                    textObject.actionUrl = url;
                    textObject.description = desc;
                    weiboMessage.textObject = textObject;
                    // 发送请求消息到微博，唤起微博分享界面
                    mShareHandler.shareMessage(weiboMessage, false);
                    cover[0].recycle();
                } catch (Exception e) {
                    // Any failure in download, decoding or sending is only printed, and no
                    // callback reports it.
                    e.printStackTrace();
                } finally {
                    // The stream is closed on every path, including after an exception.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

}
