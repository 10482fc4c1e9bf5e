/*
 * Default supplier for AdClient. The view-holder factory and the component factory are created
 * once, with the object, and returned by final getters. The four widget binders are made on first
 * request and reused after that. The click listener is only stored, and getListener returns null
 * until setListener is called. Subclasses change the two factories by overriding
 * createActionProvider and createTracker.
 */
package com.iqiyi.video.adview.commonverlay.client;

import android.content.Context;

import com.iqiyi.video.adview.commonverlay.view.binder.widget.ButtonViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.ImageViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.LottieViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.MetaViewBinder;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdRelativeContainerViewModel.OnAdClickListener;
import com.iqiyi.video.adview.commonverlay.component.adapter.factory.ComponentFactory;
import com.iqiyi.video.adview.commonverlay.component.adapter.factory.DefaultComponentFactory;
import com.iqiyi.video.adview.commonverlay.holder.factory.AdViewHolderFactory;
import com.iqiyi.video.adview.commonverlay.holder.factory.DefaultAdViewHolderFactory;

public class DefaultAdComponentFactory implements AdComponentFactory {
    private LottieViewBinder viewFactory;
    private OnAdClickListener listener;
    private MetaViewBinder imageLoader;
    private ImageViewBinder bitmapHelper;
    private ButtonViewBinder adCache;
    /**
     * These initialisers run before the constructor body and call overridable methods, so an
     * override runs before any subclass field is initialised and must not read one.
     */
    private final DefaultComponentFactory tracker = createTracker();
    private final DefaultAdViewHolderFactory actionProvider = createActionProvider();

    public DefaultAdComponentFactory(Context context) {

    }

    @Override
    public final AdViewHolderFactory getConfigProvider() {
        return this.actionProvider;
    }

    @Override
    public LottieViewBinder getViewFactory() {
        if (null == this.viewFactory) {
            this.viewFactory = new LottieViewBinder();
        }
        return this.viewFactory;
    }

    @Override
    public OnAdClickListener getListener() {
        return listener;
    }

    @Override
    public MetaViewBinder getImageLoader() {

        if (null == this.imageLoader) {
            this.imageLoader = new MetaViewBinder();
        }
        return this.imageLoader;
    }

    @Override
    public ImageViewBinder getBitmapHelper() {
        if (bitmapHelper == null) {
            bitmapHelper = new ImageViewBinder();
        }
        return bitmapHelper;
    }

    @Override
    public ButtonViewBinder getAdCache() {
        if (null == this.adCache) {
            // The button binder receives the same cached MetaViewBinder that getImageLoader
            // returns, creating it first if needed.
            this.adCache = new ButtonViewBinder(getImageLoader());
        }
        return this.adCache;
    }

    @Override
    public final ComponentFactory getTracker() {
        return this.tracker;
    }

    @Override
    public void setListener(OnAdClickListener listener1) {
        listener = listener1;
    }

    protected DefaultAdViewHolderFactory createActionProvider() {
        return new DefaultAdViewHolderFactory();
    }

    protected DefaultComponentFactory createTracker() {
        return new DefaultComponentFactory();
    }
}
