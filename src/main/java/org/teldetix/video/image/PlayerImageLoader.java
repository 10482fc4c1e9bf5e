/*
 * Base image loader whose loadImage does nothing, so only an overriding loader actually loads
 * images.
 */
package org.teldetix.video.image;

import org.teldetix.video.image.view.PlayerDraweView;

public class PlayerImageLoader {

    public void loadImage(PlayerDraweView imageView, String url){}
}
