/*
 * Builds WeChat share requests for images, webpages and mini-program cards, and sends them through
 * the one IWXAPI created in the constructor. When an image is given as a URL, it is taken from the
 * Fresco cache if present. Otherwise it is downloaded with getImageStream on a worker thread and
 * scaled into a thumbnail, falling back to a drawable resource when the server does not return
 * HTTP 200. Results arrive only after register(), which registers the app and a ResponseReceiver
 * for ACTION_SHARE_RESPONSE broadcasts; the receiver maps each result code onto the listener from
 * setListener, and unregister() undoes both registrations.
 */
package com.iqiyi.mall.share.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXShareUtil {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Action and extra key of the broadcast that ResponseReceiver listens for; the extra holds an
     * int result code.
     */
    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    public static final String EXTRA_RESULT = "result";

    private final IWXAPI api;
    /**
     * Set by setListener and read by ResponseReceiver when a result broadcast arrives; while it is
     * null, results are only logged.
     */
    private OnResponseListener listener;
    private final Context context;
    /**
     * Created by register() and needed by unregister(); it stays null until register() runs.
     */
    private ResponseReceiver receiver;

    public WXShareUtil(Context context) {
        // The third argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        this.context = context;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless and ignores the quality value of 100, so the
     * byte count depends only on the pixels and their dimensions.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * A transaction id is the type prefix followed by the current millisecond count, so "img"
     * becomes img plus the millis; a null type yields the number alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens a GET connection with a 5-second connect timeout and returns the body stream only for
     * HTTP 200. Any other status disconnects and returns null, which the shareUrl and mini-program
     * callers treat as a signal to use their fallback icon. Malformed URLs and I/O errors
     * propagate as exceptions, and because this uses the network it must not run on the main
     * thread.
     */
    public static InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isWXInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Must be called before sharing for results to arrive: it registers the app ID and the
     * receiver for ACTION_SHARE_RESPONSE. It returns this, so it can be chained after the
     * constructor.
     */
    public WXShareUtil register() {
        api.registerApp(APP_ID);
        receiver = new ResponseReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
        context.registerReceiver(receiver, filter);
        return this;
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * @param imgUrl
     * @param title
     * @param description
     * @param wxSceneSession SendMessageToWX.Req.WXSceneSession = WXScene.SESSION ;  SendMessageToWX.Req.WXSceneTimeline = WXScene.TIMELINE;
     */
    public void shareImageToWx(String imgUrl, String title, String description, int wxSceneSession) {
        // The message is started here and finished on the worker thread, which downloads the
        // image, attaches it with a 100x100 thumbnail and then sends, so the request goes out
        // after this method returns.
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = description;

        // A holder array lets the Runnable assign the thumbnail.
        final Bitmap[] thumbBmp = new Bitmap[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getImageStream(imgUrl);
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    WXImageObject imgObj = new WXImageObject(bmp);
                    msg.mediaObject = imgObj;

                    thumbBmp[0] = ImageUtils.scaleBitmap(bmp, 100, 100);
                    // The full bitmap is recycled only after both the image object and the
                    // thumbnail have been made from it.
                    bmp.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure nothing is sent and no listener is notified.
                    return;
                }
                msg.thumbData = Bitmap2Bytes(thumbBmp[0]);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = wxSceneSession;
                api.sendReq(req);
            }
        }).start();

    }

    public void shareMiniProgramToWx(String title, String discription, String path, String imageUrl, String webpageUrl, int iconId) {
        // If the image is cached, a 200x200 thumbnail is made and the request is sent on the
        // caller's thread. On a cache miss the image is downloaded on a worker thread instead, and
        // the iconId resource is used when the server does not return 200.
        Bitmap bitmap = FrescoUtil.getBitmapFromCache(imageUrl);
        Bitmap thumbBitmap = null;
        if (bitmap != null) {
            thumbBitmap = ImageUtils.scaleBitmap(bitmap, 200, 200);
        }
        if (thumbBitmap != null) {
            shareMiniProgramToWx(title, discription, path, thumbBitmap, webpageUrl);
        } else {
            final Bitmap[] thumbBmp = new Bitmap[1];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream inputStream = getImageStream(imageUrl);
                        if (inputStream == null) {
                            thumbBmp[0] = BitmapFactory.decodeResource(context.getResources(), iconId);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            thumbBmp[0] = ImageUtils.scaleBitmap(bitmap, 200, 200);
                            bitmap.recycle();
                        }

                        // The private overload is called from the worker thread here, so in this
                        // path sendReq runs off the main thread.
                        shareMiniProgramToWx(title, discription, path, thumbBmp[0], webpageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Wraps a mini-program object in a message and always sends it to a WeChat chat session
     * (WXSceneSession), since there is no scene parameter; the thumbnail is optional.
     */
    private void shareMiniProgramToWx(String title, String discription, String path, Bitmap thumbBitmap, String webpageUrl) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        //低版本微信兼容用
        miniProgram.webpageUrl = webpageUrl;

        //正式版：0，测试版：1，体验版：2
        miniProgram.miniprogramType = 0;
        //小程序原始id
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";

        //小程序页面路径
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                // 小程序消息title
        msg.description = discription;    // 小程序消息desc

        // Without a thumbnail, the message is sent with no cover image.
        if (thumbBitmap != null) {
            msg.thumbData = WXShareUtil.Bitmap2Bytes(thumbBitmap);
        }      // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");                    // transaction
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;        //好友
        api.sendReq(req);
    }

    /**
     * @param bitmap         分享的图片
     * @param title
     * @param description
     * @param wxSceneSession SendMessageToWX.Req.WXSceneSession = WXScene.SESSION ;  SendMessageToWX.Req.WXSceneTimeline = WXScene.TIMELINE;
     */

    public void shareImageToWx(Bitmap bitmap, String title, String description, int wxSceneSession) {

        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;

        mediaMessage.title = title;
        mediaMessage.description = description;
        // Only the thumbnail is limited, to 32 KiB of pixel memory, by dividing both sides by
        // sqrt(bytes/32768); the image object above was already built from the unscaled bitmap.
        // For example, 200x200 ARGB_8888 is 160,000 bytes, so rate ≈ 2.21, giving 90x90 = 32,400
        // bytes.
        if (bitmap.getByteCount() > 32 * 1024) {
            double rate = Math.sqrt((double) bitmap.getByteCount() * 1.0 / (32 * 1024));
            Bitmap reMap = Bitmap.createScaledBitmap(bitmap, (int) ((double) bitmap.getWidth() / rate), (int) ((double) bitmap.getHeight() / rate), true);
            // When a scaled copy is made, the caller's bitmap is recycled, so callers should not
            // reuse it after this call.
            bitmap.recycle();
            bitmap = reMap;
        }
        mediaMessage.thumbData = Bitmap2Bytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        req.scene = wxSceneSession;
        api.sendReq(req);
    }

    /**
     * Sends a webpage link; the thumbnail is optional and is PNG-encoded as given, with no
     * scaling.
     */
    public void shareUrl(String title, String description, String webpageUrl, Bitmap thumbBitmap, int wxSceneSession) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;

        if (thumbBitmap != null) {
            mediaMessage.thumbData = Bitmap2Bytes(thumbBitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("Req");
        req.message = mediaMessage;
        req.scene = wxSceneSession;
        api.sendReq(req);
    }

    public void shareUrl(String title, String discription, String webpageUrl, String thumbUrl, int sence, int iconId) {

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        // If the thumbnail is cached, it is scaled to 100x100 and sent on the caller's thread. On
        // a miss it is downloaded on a worker thread, with the iconId resource used when the
        // response is not 200. Both branches share the webpage object, which the Runnable
        // captures.
        Bitmap bitmap = FrescoUtil.getBitmapFromCache(thumbUrl);
        Bitmap thumbBitmap = null;
        if (bitmap != null) {
            thumbBitmap = ImageUtils.scaleBitmap(bitmap, 100, 100);
        }
        if (thumbBitmap != null) {
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = discription;
            msg.thumbData = Bitmap2Bytes(thumbBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("Req");
            req.message = msg;
            req.scene = sence;
            api.sendReq(req);
        } else {
            final Bitmap[] thumbBmp = new Bitmap[1];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream inputStream = getImageStream(thumbUrl);
                        if (inputStream == null) {
                            thumbBmp[0] = BitmapFactory.decodeResource(context.getResources(), iconId);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            thumbBmp[0] = ImageUtils.scaleBitmap(bitmap, 100, 100);
                            bitmap.recycle();
                        }

                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = title;
                        msg.description = discription;
                        msg.thumbData = Bitmap2Bytes(thumbBmp[0]);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("Req");
                        req.message = msg;
                        req.scene = sence;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Undoes both registrations made by register(); exceptions from either call are caught and
     * only printed.
     */
    public void unregister() {
        try {
            api.unregisterApp();
            context.unregisterReceiver(receiver);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @param imagePath 图片路径，为空时使用 bitmap
     * @param bitmap
     * @param title
     * @param description
     * @param wxSceneSession SendMessageToWX.Req.WXSceneSession = WXScene.SESSION ;  SendMessageToWX.Req.WXSceneTimeline = WXScene.TIMELINE;
     */
    public void shareImageToWx(String imagePath, Bitmap bitmap, String title, String description, int wxSceneSession) {
        WXImageObject imgObj;
        // A null or empty path sends the bitmap itself; otherwise the file at imagePath is sent.
        // The thumbnail is made from bitmap in both cases, so bitmap is required either way.
        if (imagePath == null || imagePath.isEmpty()) {
            imgObj = new WXImageObject(bitmap);
        } else {
            imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
        }

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;

        mediaMessage.title = title;
        mediaMessage.description = description;

        Bitmap thumbBitmap = ImageUtils.scaleBitmap(bitmap, 100, 100);
        // The caller's bitmap is recycled once the thumbnail exists and must not be used
        // afterwards.
        bitmap.recycle();
        mediaMessage.thumbData = Bitmap2Bytes(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        req.scene = wxSceneSession;
        api.sendReq(req);
    }


    /**
     * 接收微信分享结果
     */
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is reported as success. ERR_USER_CANCEL
            // goes to onCancel, and every other code goes to onFail, with a specific message for
            // ERR_AUTH_DENIED and ERR_UNSUPPORT and a generic one for the rest.
            int result = intent.getIntExtra(EXTRA_RESULT, 0);
            Log.d("WXShare", "errCode: " + result);
            if (listener != null) {
                if (result == 0) {
                    listener.onSuccess();
                } else if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    String msg = "发送返回";
                    if (result == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        msg = "发送被拒绝";
                    } else if (result == BaseResp.ErrCode.ERR_UNSUPPORT) {
                        msg = "不支持错误";
                    }
                    listener.onFail(msg);
                }
            }
        }
    }

    /**
     * A Parcelable snapshot of a BaseResp: the constructor copies the common fields and caches
     * getType() and checkArgs() from the source, and the overrides return those cached values.
     */
    public static class Response extends BaseResp implements Parcelable {

        /**
         * Android rebuilds a Response from a Parcel through CREATOR, which delegates to the Parcel
         * constructor.
         */
        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel in) {
                return new Response(in);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };

        private int type;
        private boolean checkResult;

        public Response(BaseResp baseResp) {
            this.errCode = baseResp.errCode;
            this.errStr = baseResp.errStr;
            this.transaction = baseResp.transaction;
            this.openId = baseResp.openId;
            this.type = baseResp.getType();

            this.checkResult = baseResp.checkArgs();
        }

        @Override
        public boolean checkArgs() {
            return checkResult;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor exactly, because Parcel reads
            // are positional; checkResult travels as one byte, with 1 for true.
            dest.writeInt(this.errCode);
            dest.writeString(this.errStr);
            dest.writeString(this.transaction);
            dest.writeString(this.openId);
            dest.writeInt(this.type);
            dest.writeByte(this.checkResult ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields in the order writeToParcel writes them; any nonzero byte restores
         * checkResult as true.
         */
        protected Response(Parcel in) {
            this.errCode = in.readInt();
            this.errStr = in.readString();
            this.transaction = in.readString();
            this.openId = in.readString();
            this.type = in.readInt();
            this.checkResult = in.readByte() != 0;
        }
    }
}
