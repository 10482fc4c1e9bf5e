package com.iqiyi.mall.rainbow.ui.tag.detail;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BlurImageHelper {
    /**
     * Exceptions are only printed, so on failure the view keeps its previous image. The old
     * controller is passed on for Fresco to reuse.
     */
    public static void loadBlurredImage(SimpleDraweeView view, Uri image, int iterations, int blurRadius) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(image)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController()).setImageRequest(request).build();
            view.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri resourceUri(Context context, int resourceId) {
        return Uri.parse("res://" + context.getPackageName() + "/" + resourceId);
    }
}
