/*
 * A single process-wide instance, created on first getInstance through the nested holder class,
 * keeps one PlayerImageLoader and forwards loadImage calls to it. setLoader has to run first,
 * because loader starts out null.
 */
package org.teldetix.video.image;

import org.teldetix.video.image.view.PlayerDraweView;

public class PlayerImageLoaderHolder {

    private PlayerImageLoader loader;

    public void setLoader(PlayerImageLoader loader)
    {
        this.loader = loader;
    }

    private PlayerImageLoaderHolder() {
    }

    public static PlayerImageLoaderHolder getInstance() {
        return InstanceHolder.instance;
    }

    public void loadImage(PlayerDraweView imageView, String url)
    {
        // Uses whatever loader was last set, with no null check.
        loader.loadImage(imageView, url);
    }

    private static class InstanceHolder {
        static PlayerImageLoaderHolder instance = new PlayerImageLoaderHolder();
    }


}
