/*
 * Renders a share card from a Target's title, QR URL and image URL, then draws the laid-out card
 * into a fixed-size bitmap. bindTarget fills the inflated layout and calls the render listener
 * once the picture is settled, whether it is missing, loaded, failed or cancelled. Only after that
 * signal does the caller take the image with createBitmap. The QR code is made synchronously, so
 * only the picture needs an asynchronous load.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.zxing.QRCodeUtil;

public class GashaponResultView extends ShareCardView {

    public GashaponResultView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindTarget(Target target, RenderListener listener) {
        // name
        TextView textName = (TextView) rootView.findViewById(R.id.tv_ip_name);
        textName.setText(target.getBizParams().getTitle());

        // qr
        Bitmap bmpQR = QRCodeUtil.createQRCodeBitmap(target.getBizParams().getQrUrl(), DeviceUtil.dip2px(27.5f),
                "UTF-8", "H", "0", Color.BLACK, Color.WHITE, null, null, 0f);

        // The QR bitmap built just above is set directly, without waiting on any load.
        ImageView picQR = (ImageView) rootView.findViewById(R.id.iv_ip_qr);
        picQR.setImageBitmap(bmpQR);

        // set image
        ImageView picture = (ImageView) rootView.findViewById(R.id.iv_ip_picture);
        // load url
        final String pictureUrl = target.getBizParams().getImageUrl();
        // A null or empty URL leaves the picture blank and finishes rendering at once, so the card
        // is still produced, just without an image.
        if (pictureUrl == null || pictureUrl.isEmpty()) {
            picture.setImageBitmap(null);
            listener.onRendered();
            return;
        }
        // Success arrives on the main thread through the loader's postCallback. Failure and
        // cancellation leave the picture unchanged but still call onRendered, so the caller goes
        // on to draw the card rather than waiting forever.
        ImageLoader.getInstance().loadImage(pictureUrl, new ImageLoader.ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap result) {
                picture.setImageBitmap(result);
                listener.onRendered();
            }

            @Override
            public void onFailure(Uri uri, Throwable e) {
                listener.onRendered();
            }

            @Override
            public void onCancelled(Uri uri) {
                listener.onRendered();
            }
        });
    }

    /**
     * Measures and lays out the view itself at exactly 230 x 330 dp converted to pixels, because
     * no parent does it here, then draws it onto a new ARGB_8888 bitmap of that size.
     */
    @Override
    protected Bitmap createBitmap() {
        final int width = DeviceUtil.dip2px(230f);
        final int height = DeviceUtil.dip2px(330f);

        int measuredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int measuredHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measure(measuredWidth, measuredHeight);
        // Layout must follow measure so the children have positions before draw; without these two
        // calls the card would draw at zero size.
        layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /**
     * Read by the ShareCardView constructor to inflate this card's layout.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.layout_gashapon_result;
    }
}
