/*
 * Loads an image into a player drawee view through Fresco by giving the view a new controller
 * built for the path's URI, with animations set to play automatically.
 */
package org.teldetix.video.adapter.sdk.image;

import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import org.teldetix.video.image.PlayerImageLoader;
import org.teldetix.video.image.view.PlayerDraweView;

public class FrescoImageLoader extends PlayerImageLoader {
    @Override
    public void loadImage(PlayerDraweView playerDraweView, String path) {
        // The parent call runs first, even when the path or view is missing.
        super.loadImage(playerDraweView, path);

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (playerDraweView == null) {
            return;
        }

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(path).build();

        playerDraweView.setController(controller);
    }
}
