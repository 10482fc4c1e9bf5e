package com.iqiyi.mall.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.mall.common.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Builds parameter Bundles for the Tencent SDK's shareToQQ and posts each call to the activity's
 * UI thread. Local image shares use req_type 5 with imageLocalUrl, and URL shares use req_type 1
 * with targetUrl and imageUrl. The QQ-zone variants put cflag as the int 1, while the plain QQ
 * variants put it as an empty string. The stored context must be an Activity, because every method
 * casts it for runOnUiThread and shareToQQ.
 */
public class QQShareUtil {
    /**
     * Must be an Activity; a plain Context fails the casts when a share method runs.
     */
    private Context context;
    private Tencent mTencent;

    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public QQShareUtil(Context context) {
        this.context = context;
        // The SDK instance is built with the application context, while the share calls themselves
        // use the activity.
        mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());

    }


    /**
     * Safe to call from any thread, since the share call is posted to the UI thread.
     */
    public void shareLocalImgToQQ(final String title, final String summary, final String imageLocalUrl, final IUiListener myIUiListener) {
        final Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 5);

        params.putString("title", title);
        //图片的信息描述
        params.putString("summary", summary);
        // A path to an image file on the device rather than a web URL.
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", AppConfig.getInstance().getAppName());
        // Unlike the QQ-zone variant, cflag here is an empty string, not the int 1.
        params.putString("cflag", "");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, myIUiListener);
            }
        });
    }

    public void shareLocalImgToQQZone(final String title, final String summary, final String imageLocalUrl, final IUiListener myIUiListener) {
        final Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 5);

        params.putString("title", title);
        //图片的信息描述
        params.putString("summary", summary);
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", AppConfig.getInstance().getAppName());
        // The int 1 here is what separates this method's Bundle from shareLocalImgToQQ; otherwise
        // the two are identical.
        params.putInt("cflag", 1);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, myIUiListener);
            }
        });
    }

    /**
     * Shares a link card: targetUrl is the page opened, and imageUrl is a remote thumbnail.
     */
    public void shareUrlToQQ(final String title, final String summary, final String targetUrl, final String imageUrl, final IUiListener myIUiListener) {
        final Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        //内容地址
        params.putString("targetUrl", targetUrl);
        //分享图片链接
        params.putString("imageUrl", imageUrl);
        //图片的信息描述
        params.putString("summary", summary);
        params.putString("appName", AppConfig.getInstance().getAppName());
        params.putString("cflag", "");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, myIUiListener);
            }
        });
    }

    /**
     * Same Bundle as shareUrlToQQ except cflag, which is put as the int 1.
     */
    public void shareUrlToQQZone(final String title, final String summary, final String targetUrl, final String imageUrl, final IUiListener myIUiListener) {


        final Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        //内容地址
        params.putString("targetUrl", targetUrl);
        //分享图片链接
        params.putString("imageUrl", imageUrl);
        //图片的信息描述
        params.putString("summary", summary);

        params.putString("appName", AppConfig.getInstance().getAppName());
        //qq空间分享所以需要新增这个参数，用于判断的依据

        params.putInt("cflag", 1);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, myIUiListener);
            }
        });
    }



}
