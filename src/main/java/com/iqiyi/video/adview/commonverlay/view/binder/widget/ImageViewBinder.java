/*
 * Binds an image element to a Fresco drawee view. After the shared layout and background steps, it
 * loads the URL either directly or as a tinted overlay. It then sets corner rounding, an optional
 * border and center-crop scaling on the view's hierarchy.
 */
package com.iqiyi.video.adview.commonverlay.view.binder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.template.element.ImageElement;
import com.iqiyi.video.adview.commonverlay.view.binder.ViewBinder;
import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.StyleValueParser;

import org.velreren.basecore.imageloader.AbstractImageLoader;

public class ImageViewBinder extends ViewBinder<ImageElement, AdImageView> {

    @Override
    public void bind(@NonNull Context context, @NonNull ImageElement element, @NonNull AdImageView view) {
        super.bind(context, element, view);

        String url = element.getUrl();
        // With no URL the view keeps only the base binding, and no image, rounding, border or
        // scale type is set.
        if (DisplayUtils.isEmptyString(url)) {
            return;
        }

        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;

        int topLeft = 0, topRight = 0, bottomRight = 0, bottomLeft = 0;
        // One value rounds all four corners alike, and four values go in the order top-left,
        // top-right, bottom-right, bottom-left. Null or any other length leaves every corner at 0.
        // Example: {"8"} gives parseDimension("8") for each corner.
        String[] roundingArr = element.getCornerRadius();
        if (roundingArr != null) {
            if (roundingArr.length == 1) {
                int round = StyleValueParser.parseDimension(roundingArr[0]);
                topLeft = topRight = round;
                bottomRight = bottomLeft = round;
            } else if (roundingArr.length == 4) {
                topLeft = StyleValueParser.parseDimension(roundingArr[0]);
                topRight = StyleValueParser.parseDimension(roundingArr[1]);
                bottomRight = StyleValueParser.parseDimension(roundingArr[2]);
                bottomLeft = StyleValueParser.parseDimension(roundingArr[3]);
            }
        }

        int borderWidth = element.getBorderWidth();
        int borderColor = element.getBorderColor();

        GenericDraweeHierarchy hierarchy = view.getHierarchy();

        // With a tint, the URI is never set on the drawee. The image appears only when the
        // separate download finishes and is placed as a tinted controller overlay.
        if (element.getTintColor() != 0) {
            loadTintedImage(view, url, element.getTintColor());
        } else {
            view.setImageURI(url);
        }

        RoundingParams params = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        // A border is drawn only when both width and color are non-zero.
        if (borderWidth != 0 && borderColor != 0) {
            params.setBorderWidth(borderWidth);
            params.setBorderColor(borderColor);
        }
        hierarchy.setRoundingParams(params);
        hierarchy.setActualImageScaleType(scaleType);
    }

    // 下载图片后着色，作为覆盖层显示
    private void loadTintedImage(AdImageView view, String url, int tintColor) {
        // The load is asynchronous, so the overlay can arrive after the rounding and scaling below
        // were set. A null bitmap or an error leaves the view without the overlay.
        org.velreren.basecore.imageloader.ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, tintColor);
                GenericDraweeHierarchy hierarchy = view.getHierarchy();
                hierarchy.setControllerOverlay(drawable);
            }

            @Override
            public void onErrorResponse(int i) {

            }
        });
    }


}
