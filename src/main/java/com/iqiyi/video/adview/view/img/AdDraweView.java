/*
 * Loads an ad image into a Fresco drawee in one of two ways. One way uses a listener that receives
 * the final image's width and height, or a failure. The other applies rounding options before the
 * URI is set.
 */
package com.iqiyi.video.adview.view.img;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;

import org.velreren.basecore.widget.QiyiDraweeView;

/** An ad image that can tell when it has loaded and how large it is. */
public class AdDraweView extends QiyiDraweeView {
    public AdDraweView(Context context) {
        super(context);
    }

    public AdDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, final ImageLoadListener listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // The listener is not called when Fresco reports a final image without
                        // info.
                        if (listener != null && imageInfo != null) {
                            listener.onLoadSuccess(new ImageLoadResult(imageInfo.getWidth(), imageInfo.getHeight()));
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            // Every failure is reported as -1; the throwable is not passed on.
                            listener.onLoadFailed(-1);
                        }
                    }
                })
                .build());
    }

    /** Loads the image drawn with these options (ImageOptionsBuilder). */
    public void loadImage(String url, RoundingParams options) {
        // Rounding is set on the hierarchy first, so the image from setImageURI is drawn with it.
        getHierarchy().setRoundingParams(options);
        setImageURI(url);
    }
}
