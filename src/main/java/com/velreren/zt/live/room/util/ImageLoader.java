/*
 * Static helpers that point a Fresco SimpleDraweeView at a URL, a resource id or a blurred image
 * by building a new controller, and that adjust its hierarchy. loadImageWithPlaceholder reuses
 * setImageResource both for empty URLs and from its failure listener, so with a placeholder of 0
 * the view is left unchanged in those cases.
 */
package com.velreren.zt.live.room.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 功能: 加载图片工具类 fresco.
 */
public class ImageLoader {

    /**
     * 方法说明:设置图片路径.
     */
    public static void setImageUri(SimpleDraweeView attachedView, String url) {
        attachedView.setImageURI(url);
    }

    /**
     * 功能:资源id设置图片.
     */
    public static void setImageResource(SimpleDraweeView attachedView, int res) {
        // Zero is treated as no resource, so the view keeps whatever it showed before.
        if (res == 0) {
            return;
        }
        // The resource id is turned into a resource URI, so it goes through the same controller
        // path as network images; animated resources start playing on attach.
        attachedView.setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(attachedView.getContext())
                .setAutoPlayAnimations(true)
                .setUri(UriUtil.getUriForResourceId(res)).build());
    }


    public static void setBorderColor(SimpleDraweeView attachedView, @ColorInt int borderColor) {
        GenericDraweeHierarchy hierarchy = attachedView.getHierarchy();
        if (hierarchy != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            // Only hierarchies that already have rounding params get the border color; others pass
            // through unchanged.
            if (roundingParams != null) {
                roundingParams.setBorderColor(borderColor);
                // Setting the params back on the hierarchy is what makes it apply the changed
                // border.
                hierarchy.setRoundingParams(roundingParams);
            }
            attachedView.setHierarchy(hierarchy);
        }
    }


    public static void setBlurredImage(SimpleDraweeView simpleDraweeView, String imageUri, int iterations, int blurRadius) {
        try {
            // The blur runs as a postprocessor over the decoded image, with the iteration count
            // and radius passed straight to IterativeBoxBlurPostProcessor.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUri)).setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setCallerContext(simpleDraweeView.getContext()).setImageRequest(request).build();
            simpleDraweeView.setController(controller);
        } catch (Exception e) {
            // Any exception while building the request or controller is printed, and the view
            // keeps its previous controller.
            e.printStackTrace();
        }
    }

    public static void loadImageWithPlaceholder(final SimpleDraweeView view, String url, final int placeholderRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setImageResource(view, placeholderRes);
            return;
        }

        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On a failed load the view is switched to the placeholder resource, replacing the
                // failed controller.
                setImageResource(view, placeholderRes);
            }
        };
        // The hierarchy placeholder shows while the URL loads; it is only set when a nonzero
        // resource is given.
        if (view.getHierarchy() != null && placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(view.getContext())
                .setAutoPlayAnimations(true).setControllerListener(listener)
                .setUri(url)
                .build();
        view.setController(controller);
    }

}
