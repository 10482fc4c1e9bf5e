/*
 * Defines what AdClient draws on to build ads: getConfigProvider gives view holders and getTracker
 * gives components for each layout node. The same object stores the click listener, and AdClient
 * passes it to every component. It also exposes four widget binders.
 */
package com.iqiyi.video.adview.commonverlay.client;

import com.iqiyi.video.adview.commonverlay.view.binder.widget.ButtonViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.ImageViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.LottieViewBinder;
import com.iqiyi.video.adview.commonverlay.view.binder.widget.MetaViewBinder;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdRelativeContainerViewModel;
import com.iqiyi.video.adview.commonverlay.component.adapter.factory.ComponentFactory;
import com.iqiyi.video.adview.commonverlay.holder.factory.AdViewHolderFactory;

public interface AdComponentFactory {
    AdViewHolderFactory getConfigProvider();

    void setListener(AdRelativeContainerViewModel.OnAdClickListener listener);

    LottieViewBinder getViewFactory();

    AdRelativeContainerViewModel.OnAdClickListener getListener();

    MetaViewBinder getImageLoader();

    ImageViewBinder getBitmapHelper();

    ButtonViewBinder getAdCache();

    ComponentFactory getTracker();
}
