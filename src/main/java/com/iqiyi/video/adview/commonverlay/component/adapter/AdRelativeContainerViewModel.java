/*
 * Model for a container node. Once its root exists, it fills the views the holder collected with
 * the node's texts, images, Lottie images and buttons, then paints the background, sets the size
 * and forwards clicks by node name. Each binder comes from the AdComponentFactory given to
 * setListener, so setListener is needed before start whenever there are elements to bind. Elements
 * and views are paired by index: views with no matching element are hidden, and extra elements are
 * dropped. Layout params are RelativeLayout params unless the parent component is an
 * AdFlexboxViewModel.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;
import com.iqiyi.video.adview.commonverlay.client.AdComponentFactory;
import com.iqiyi.video.adview.commonverlay.holder.AdContainerViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.template.element.ButtonElement;
import com.iqiyi.video.adview.commonverlay.template.element.ImageElement;
import com.iqiyi.video.adview.commonverlay.template.element.TextElement;
import com.iqiyi.video.adview.commonverlay.style.BackgroundDrawer;

import java.util.List;

/**
 * AdRelativeContainerViewModel
 * Binds the child views of a container and its background, size and click
 */
public class AdRelativeContainerViewModel<VH extends AdContainerViewHolder> extends AbsAdViewModel<FlexLayout, VH> {

    public AdRelativeContainerViewModel(@NonNull Context context) {
        super(context);
    }

    /**
     * Set by setListener. It supplies the binder for each element kind and the click listener that
     * is read at click time.
     */
    protected AdComponentFactory componentFactory;

    @Override
    public void setListener(AdComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }


    @Override
    protected void onBind(@NonNull FlexLayout data, @NonNull VH viewHolder) {
        super.onBind(data, viewHolder);
    }


    @Override
    protected void onViewCreated(@NonNull View root) {
        super.onViewCreated(root);

        // Content is bound first, then the background, then the params and the click handler. The
        // view lists come from the holder's scan of the inflated root.
        bindMetaViews(getData().getMetas(), viewHolder.getMetaViews());
        bindImageViews(getData().getImages(), viewHolder.getImageViews());
        // Lottie views are fed from the same image list as plain image views, and each view list
        // is indexed from 0 on its own.
        bindLottieViews(getData().getImages(), viewHolder.getLottieViews());
        // The button elements come from the node's getTexts list.
        bindButtons(getData().getTexts(), viewHolder.getButtonViews());
        bindStyle(getData(), root);

        root.setLayoutParams(createLayoutParams());

        // The listener is looked up on the factory at each click, so a listener set on the factory
        // later still receives clicks. A null listener drops the click.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRelativeContainerViewModel.OnAdClickListener clickListener = componentFactory.getListener();
                if (clickListener != null) {
                    clickListener.onClick(getData().getName(), v);
                }
            }
        });
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        // Reads the bound node directly. Negative sizes become WRAP_CONTENT but 0 is kept, so
        // width -1 gives WRAP_CONTENT and width 0 gives a zero-wide view.
        int width = data.getWidth();
        int height = data.getHeight();

        width = width < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width ;
        height = height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // getListener holds the parent set by setParent. Under a flexbox parent, the relative
        // params are copied into FlexboxLayout params.
        if (getListener() instanceof AdFlexboxViewModel) {
            params = new FlexboxLayout.LayoutParams(params);
        }

        return params;
    }

    private void bindLottieViews(List<ImageElement> images, List<AdLottieImageView> lotties) {
        if (images == null || lotties == null) {
            return;
        }


        // Pairs by index up to the shorter list. With 3 images and 2 views, indexes 0 and 1 are
        // bound and image 2 is dropped. With 1 image and 3 views, view 0 is bound and the loop
        // below hides views 1 and 2.
        int imageCount = Math.min(images.size(), lotties.size());
        int posInParent = 0;
        for (int i = 0; i < imageCount; i++) {
            posInParent = i;
            ImageElement image = images.get(i);

            AdLottieImageView imageView = lotties.get(i);
            // A null view has nothing to show or hide, so its element is skipped. A null element
            // hides its view instead.
            if (imageView == null) {
                continue;
            }

            if (image == null) {
                imageView.setVisibility(View.GONE);
                continue;
            }

            imageView.setVisibility(View.VISIBLE);
            bindLottie(posInParent, image, imageView);
        }

        for (int i = imageCount; i < lotties.size(); i++) {
            AdLottieImageView view = lotties.get(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindImageViews(List<ImageElement> images, List<AdImageView> imageViews) {
        if (images == null || imageViews == null) {
            return;
        }


        // Same pairing as bindLottieViews: the shorter list sets how many pairs are bound, and the
        // extra views are hidden.
        int imageCount = Math.min(images.size(), imageViews.size());
        int posInParent = 0;
        for (int i = 0; i < imageCount; i++) {
            posInParent = i;
            ImageElement image = images.get(i);

            AdImageView imageView = imageViews.get(i);
            if (imageView == null) {
                continue;
            }

            if (image == null) {
                imageView.setVisibility(View.GONE);
                continue;
            }

            imageView.setVisibility(View.VISIBLE);
            bindImage(posInParent, image, imageView);
        }

        for (int i = imageCount; i < imageViews.size(); i++) {
            AdImageView imageView = imageViews.get(i);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void bindMetaViews(List<TextElement> metas, List<AdMetaView> metaViews) {
        if (metas == null || metaViews == null) {
            return;
        }

        // Text elements pair with AdMetaView instances in scan order, so the second TextElement
        // binds the second AdMetaView found depth-first in the root.
        int metaCount = Math.min(metas.size(), metaViews.size());
        int posInParent = 0;
        for (int i = 0; i < metaCount; i++) {
            posInParent = i;
            TextElement meta = metas.get(i);

            AdMetaView metaView = metaViews.get(i);
            if (metaView == null) {
                continue;
            }

            if (meta == null) {
                metaView.setVisibility(View.GONE);
                continue;
            }

            metaView.setVisibility(View.VISIBLE);
            bindMeta(posInParent, meta, metaView);
        }

        for (int i = metaCount; i < metaViews.size(); i++) {
            AdMetaView metaView = metaViews.get(i);
            if (metaView != null) {
                metaView.setVisibility(View.GONE);
            }
        }
    }

    private void bindMeta(int posInParent, TextElement meta, AdMetaView metaView) {
        // Each single-element binder hands the context, element and view to one helper taken from
        // componentFactory.
        componentFactory.getImageLoader().bind(context,meta,metaView);
    }

    private void bindImage(int posInParent, ImageElement image, AdImageView imageView) {
        componentFactory.getBitmapHelper().bind(context,image,imageView);
    }

    private void bindLottie(int posInParent, ImageElement image, AdLottieImageView imageView) {
        componentFactory.getViewFactory().bind(context,image,imageView);
    }

    private void bindButtons(List<ButtonElement> buttons, List<AdButtonView> buttonViews) {
        if (buttons == null || buttonViews == null) {
            return;
        }

        // Buttons follow the same rule: bound up to the shorter list, null elements hidden, extra
        // views hidden.
        int buttonCount = Math.min(buttons.size(), buttonViews.size());
        int posInParent = 0;
        for (int i = 0; i < buttonCount; i++) {
            posInParent = i;
            ButtonElement button = buttons.get(i);

            AdButtonView buttonView = buttonViews.get(i);
            if (buttonView == null) {
                continue;
            }

            if (button == null) {
                buttonView.setVisibility(View.GONE);
                continue;
            }

            buttonView.setVisibility(View.VISIBLE);
            bindButton(posInParent, button, buttonView);
        }

        for (int i = buttonCount; i < buttonViews.size(); i++) {
            AdButtonView buttonView = buttonViews.get(i);
            if (buttonView != null) {
                buttonView.setVisibility(View.GONE);
            }
        }
    }

    private void bindButton(int posInParent, ButtonElement button, AdButtonView buttonView) {
        componentFactory.getAdCache().bind(context,button,buttonView);
    }

    /**
     * With no background set, the root keeps the background it already has. Otherwise every style
     * field, both image sources included, goes to BackgroundDrawer in one call.
     */
    private void bindStyle(FlexLayout data, View root) {
        FlexLayout.Background style = data.getBackground();
        if (style == null ) {
            return;
        }

        int borderWidth = style.getBorderWidth();
        int borderColor = style.getBorderColor();
        String[] bgColors = style.getBgColors();
        String[] cornerRadius = style.getCornerRadius();
        int tintColor = style.getTintColor();
        String url = style.getUrl();
        String localSrc = style.getLocalSrc();

        BackgroundDrawer.applyBackground(root, borderWidth, borderColor, bgColors, cornerRadius, tintColor, url, localSrc);
    }

    /**
     * Receives the clicked container's node name and the clicked view.
     */
    public interface OnAdClickListener {
        void onClick(String name, View view);
    }
}
